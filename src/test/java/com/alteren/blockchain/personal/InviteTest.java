package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alteren.blockchain.R;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.InviteActivity;
import com.alteren.blockchain.ui.personal.InviteDialogActivity;
import com.alteren.blockchain.ui.personal.InvitePersonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** Invite, reached from the My tab: the poster, the code and its link, sharing, the invited people. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void inviteShowsTheCodeCopiesItsLinkAndShares() throws Exception {
        PersonalTabTest.login();
        server = serve("v1/member-center.html", PersonalTabTest.MEMBER,
                "v1/recommend-friend.html", "{\"status\":1,\"data\":{\"invite_code\":\"AB12\",\"invite_num\":4,"
                        + "\"member_invite_sweet\":30,\"slide\":[\"https://img.example/poster1.png\"]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.four_btn).performClick();
        assertTrue(waitFor(() -> texts(main).contains("Mia")));
        main.findViewById(R.id.rl_invite).performClick();
        Activity invite = next(main);
        assertTrue(invite instanceof InviteActivity);
        assertTrue(waitFor(() -> texts(invite).contains("我的邀请码：AB12")));

        invite.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(HttpHelper.getBaseUrl() + "v1/member-receive-sweet.html?code=AB12",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(InviteDialogActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("https://img.example/poster1.png", share.getStringExtra("image"));

        invite.findViewById(R.id.tv_invite_num).performClick();
        assertEquals(InvitePersonActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }
}

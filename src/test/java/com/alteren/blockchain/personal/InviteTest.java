/*
 * Walks the invite flow from MainActivity's My tab against a BackendServer serving member-center,
 * recommend-friend, invite-record and follow. One test checks, in order, the shown code and the
 * copied link built from HttpHelper's base URL. It then checks the poster screen saving its image
 * and announcing it to the media scanner. Last come the invited-people list grouped by month, and
 * its invitation button sending a follow. Each step starts from the screen the previous step
 * opened, taken with next, and @After stops the server.
 */
package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.sent;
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
import android.support.v7.widget.RecyclerView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.InviteActivity;
import com.alteren.blockchain.ui.personal.InviteDialogActivity;
import com.alteren.blockchain.ui.personal.InvitePersonActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        HomeTest.login();
        server = serve("v1/member-center.html", PersonalTabTest.MEMBER,
                "v1/recommend-friend.html", "{\"status\":1,\"data\":{\"invite_code\":\"AB12\",\"invite_num\":4,"
                        + "\"member_invite_sweet\":30,\"slide\":[\"https://img.example/poster1.png\"]}}",
                "v1/invite-record.html", "{\"status\":1,\"data\":[{\"member_id\":31,\"member_name\":\"Nia\",\"fans_num\":\"3\","
                        + "\"created\":\"2026-12-02\"},{\"member_id\":32,\"member_name\":\"Oto\",\"fans_num\":\"0\",\"created\":\"2026-11-20\"}]}",
                "v1/follow.html", "{\"status\":1,\"message\":\"ok\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // four_btn switches MainActivity to the My tab; waiting for the member's name ensures
        // member-center has loaded before rl_invite is tapped.
        main.findViewById(R.id.four_btn).performClick();
        assertTrue(waitFor(() -> texts(main).contains("Mia")));
        main.findViewById(R.id.rl_invite).performClick();
        Activity invite = next(main);
        assertTrue(invite instanceof InviteActivity);
        assertTrue(waitFor(() -> texts(invite).contains("我的邀请码：AB12")));

        invite.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the base URL, then v1/member-receive-sweet.html, then code as a query
        // parameter, e.g. base + v1/member-receive-sweet.html?code=AB12.
        assertEquals(HttpHelper.getBaseUrl() + "v1/member-receive-sweet.html?code=AB12",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.btn_share).performClick();
        Activity poster = next(invite);
        assertTrue(poster instanceof InviteDialogActivity);
        // The poster screen receives the first slide URL as its image extra.
        assertEquals("https://img.example/poster1.png", poster.getIntent().getStringExtra("image"));
        poster.findViewById(R.id.linnera_save_img).performClick();
        // Takes the first broadcast the application sent; it must be a media-scan request whose
        // data path names a non-empty saved file, and the poster screen must then be finishing.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
        assertTrue(poster.isFinishing());

        invite.findViewById(R.id.tv_invite_num).performClick();
        Activity invited = next(invite);
        assertTrue(invited instanceof InvitePersonActivity);
        // The two records, dated in December and November 2026, come back under month labels and
        // with the fans count text of each member.
        assertTrue(waitFor(() -> texts(invited).containsAll(Arrays.asList("12月", "/2026年", "Nia", "11月", "Oto", "粉丝数3个"))));
        // The first month group's first inner row is member 31, so tapping its tv_invitation must
        // send follow with to_member_id 31.
        RecyclerView months = invited.findViewById(R.id.recyclerView);
        ((RecyclerView) months.getChildAt(0).findViewById(R.id.recyclerView_item)).getChildAt(0)
                .findViewById(R.id.tv_invitation).performClick();
        // sent returns the recorded requests for that path, in order.
        assertTrue(waitFor(() -> !sent(server, "v1/follow.html").isEmpty()));
        assertEquals("31", sent(server, "v1/follow.html").get(0).fields.get("to_member_id"));
    }
}

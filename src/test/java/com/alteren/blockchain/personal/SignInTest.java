/*
 * Checks daily sign-in against a stubbed backend, reached from the My tab of the main screen. The
 * test opens the sign-in screen and claims the day's reward. It then reads the reward dialog and
 * waits for the task list to reload. Finally it follows a task's button to the screen that the
 * task leads to.
 */
package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.onScreen;
import static com.alteren.blockchain.AppTestSupport.sent;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.InviteActivity;
import com.alteren.blockchain.ui.personal.SignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** Sign-in and tasks, reached from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Started by each test with its stubbed routes and stopped after it, so no stub outlives the
     * test.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void signingInShowsTheRewardAndATaskButtonOpensItsScreen() throws Exception {
        HomeTest.login();
        // Routes map a path to its canned reply. The task list has one invite task with 0 of 3
        // done today. The sign call awards 5.
        server = serve("v1/member-center.html", PersonalTabTest.MEMBER,
                "v1/bct-center", "{\"status\":1,\"data\":{\"member_info\":{\"display_day\":2,\"is_sign\":0,\"sign_cont_day\":\"2\","
                        + "\"sweet_num\":\"40\"},\"task_list\":[{\"id\":2,\"title\":\"邀请好友\",\"desc\":\"invite one\",\"award_num\":\"10\","
                        + "\"today_num\":0,\"limit_num\":3}]}}",
                "v1/member-sign.html", "{\"status\":1,\"data\":{\"award_num\":5}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.four_btn).performClick();
        // The member's name appearing means the My tab has finished loading from member-center.
        assertTrue(waitFor(() -> texts(main).contains("Mia")));
        main.findViewById(R.id.rl_sign).performClick();
        Activity sign = next(main);
        assertTrue(sign instanceof SignInActivity);
        // The streak count 2 in this text comes from the stubbed bct-center reply.
        assertTrue(waitFor(() -> texts(sign).contains("已连续签到2天")));

        // The phone-sized qualifier above matters here: the sign button must lie within the
        // visible screen before it is clicked.
        assertTrue(onScreen(sign.findViewById(R.id.qd_linnear)));
        sign.findViewById(R.id.qd_linnear).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The 5 in the message is award_num from the stubbed member-sign reply.
        assertEquals("签到成功获得5个BCT",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_qd)).getText().toString());

        // The reward reloads the tasks; the reload may bring the header back, so the scroll repeats.
        assertTrue(waitFor(() -> sent(server, "v1/bct-center").size() == 2));
        RecyclerView tasks = sign.findViewById(R.id.recyclerView_bottom);
        // The scroll is inside the condition so that it is retried after each reload, until the
        // task row with its button is laid out.
        assertTrue(waitFor(() -> {
            tasks.scrollToPosition(1);
            return tasks.findViewById(R.id.tv_finish) != null;
        }));
        View button = tasks.findViewById(R.id.tv_finish);

        button.performClick();
        // The task with id 2 leads to the invite screen, which is checked by the class name of the
        // next started activity.
        assertEquals(InviteActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
    }
}

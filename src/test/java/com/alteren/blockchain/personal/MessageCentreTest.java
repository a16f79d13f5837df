/*
 * Tests the message centre, reached from MainActivity's My tab or built directly, against a
 * BackendServer. The first test shows a like from member-message-list. It checks that tapping its
 * row starts CircleDetailActivity with the post id taken from message_json. The second switches
 * the ViewPager to the notices tab and checks each notice text beside its type label. It then
 * opens NoticeDetailsActivity and scrolls its ten-item first page to the end, expecting a second
 * v2/get-member-message request for page 2. @Before logs in and @After stops the server.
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
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.circle.CircleDetailActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.MessageActivity2;
import com.alteren.blockchain.ui.personal.NoticeDetailsActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The message centre: messages reached from the My tab, the notices tab and notices of one type page by page. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private BackendServer server;

    @Before
    public void setUp() {
        HomeTest.login();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void messageCentreShowsALikeAndOpensThePost() throws Exception {
        server = serve("v1/member-center.html", PersonalTabTest.MEMBER,
                "v1/member-message-list.html", "{\"status\":1,\"data\":{\"unread\":[],\"read\":[{\"nickname\":\"Ann\","
                        + "\"message_type\":4,\"created\":\"刚刚\",\"message_json\":{\"cate_type\":\"circle\",\"id\":\"6\"}}]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.four_btn).performClick();
        assertTrue(waitFor(() -> texts(main).contains("Mia")));
        main.findViewById(R.id.ll_message).performClick();
        Activity messages = next(main);
        assertTrue(messages instanceof MessageActivity2);
        assertTrue(waitFor(() -> texts(messages).contains("Ann 赞了你的动态")));

        // text_time sits inside the message row; climbing parents until the next one up is the
        // RecyclerView yields the row view itself, the one that carries the click.
        View row = messages.findViewById(R.id.text_time);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The row tap must start CircleDetailActivity with the id string from message_json.
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("6", opened.getStringExtra("id"));
    }

    @Test
    public void noticeTabShowsNoticesAndATypesListAsksForTheNextPage() throws Exception {
        // Ten notices, all message_type 3, form the first page; the test expects scrolling to its
        // end to ask for another page.
        StringBuilder page = new StringBuilder("{\"status\":1,\"data\":[");
        for (int i = 0; i < 10; i++) {
            page.append(i > 0 ? "," : "").append("{\"content\":\"notice ").append(i).append("\",\"created\":\"刚刚\",\"message_type\":3}");
        }
        // This key carries a query, matching the notices tab's member-message-list request for
        // type 2, whose unread and read lists each hold one notice.
        server = serve("v2/get-member-message.html", page.append("]}").toString(),
                "v1/member-message-list.html?type=2", "{\"status\":1,\"data\":{\"unread\":[{\"content\":\"new rules\",\"created\":\"刚刚\","
                        + "\"message_type\":1,\"message_json\":{\"cate_type\":\"circle\"}}],\"read\":[{\"content\":\"a campaign\",\"created\":\"昨天\","
                        + "\"message_type\":7,\"message_json\":{\"cate_type\":\"circle\"}}]}}");
        Activity centre = Robolectric.buildActivity(MessageActivity2.class).setup().get();
        ((ViewPager) centre.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Each notice's text must appear along with the label the screen shows for its
        // message_type, 平台公告 for type 1 and 活动通知 for type 7.
        assertTrue(waitFor(() -> texts(centre).containsAll(Arrays.asList("new rules", "平台公告", "a campaign", "活动通知"))));

        centre.findViewById(R.id.linnear_system).performClick();
        Activity notices = next(centre);
        assertTrue(notices instanceof NoticeDetailsActivity);
        assertTrue(waitFor(() -> texts(notices).contains("notice 0")));
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        // Scrolling to the last adapter position brings the list end into view, which should
        // trigger the page 2 request.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> sent(server, "v2/get-member-message.html").size() == 2));
        // The first request asks for page 1; the second asks for page 2 and keeps message_type 3
        // from the opened list.
        assertEquals("1", sent(server, "v2/get-member-message.html").get(0).fields.get("page"));
        assertEquals("2", sent(server, "v2/get-member-message.html").get(1).fields.get("page"));
        assertEquals("3", sent(server, "v2/get-member-message.html").get(1).fields.get("message_type"));
    }
}

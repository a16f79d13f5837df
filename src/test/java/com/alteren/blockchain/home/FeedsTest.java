/*
 * Robolectric UI tests of MainActivity's home feeds against a local BackendServer. Each test
 * starts the server through serve with pairs of path and JSON reply, builds the activity, selects
 * a feed tab with HomeTest.feed, and polls with waitFor because the loads finish asynchronously.
 * To change a reply partway through, a test stops the server and serves a new one. The requests
 * the server received are read back with last(server, path), and news builds the JSON item lists
 * the replies share.
 */
package com.alteren.blockchain.home;

import static com.alteren.blockchain.AppTestSupport.last;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static com.alteren.blockchain.home.HomeTest.feed;
import static com.alteren.blockchain.home.HomeTest.login;
import static com.alteren.blockchain.home.HomeTest.row;
import static com.alteren.blockchain.home.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.main.MainActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** The hot and followed feeds of the home tab, and the dismiss popup the feeds share. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /**
     * Holds the most recently started server; tests that swap replies stop the earlier one
     * themselves, so stop() only has to close this one.
     */
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds comma-separated JSON objects for ids from to to inclusive, each titled "news i" with
     * one thumb, and sets is_top 1 on the first only; news(1, 3) gives ids "1", "2" and "3" with
     * id "1" pinned.
     */
    static String news(int from, int to) {
        StringBuilder b = new StringBuilder();
        for (int i = from; i <= to; i++) {
            b.append(i > from ? "," : "").append("{\"id\":\"").append(i).append("\",\"member_id\":5,\"cate_id\":1,\"title\":\"news ")
                    .append(i).append("\",\"thumb\":[\"a.png\"]").append(i == from ? ",\"is_top\":1" : "").append("}");
        }
        return b.toString();
    }

    /** Offline the hot feed offers a retry; page 2 then adds to page 1 instead of replacing it. */
    @Test
    public void hotFeedRetriesAndAppendsPageTwo() throws Exception {
        // Starts a server and stops it at once, so the first hot-feed request gets no answer and
        // the feed shows its failure state.
        serve().stop();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = feed(main, 1);
        // Waits for the retry text of that failure state.
        assertTrue(waitFor(() -> texts(main).contains("网络异常，点击重试")));
        server = serve("v1/hot-news-videos.html", "{\"status\":1,\"data\":[" + news(1, 10) + "]}");
        // Clicking the retry view reloads page 1, and this time the new server answers with ten
        // items.
        main.findViewById(R.id.tv_refresh).performClick();
        assertTrue(waitFor(() -> row(list, "news 2") != null));
        server.stop();
        // Page 2 repeats news 10 and adds 11, so the expected size of 11 (10 + 2 - 1) means the
        // repeated item is not added a second time.
        server = serve("v1/hot-news-videos.html", "{\"status\":1,\"data\":[" + news(10, 11) + "]}");
        // Scrolling to the last item is what makes the feed request its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 11));
    }

    /** A pinned row has no dismiss button; "not like" removes the row and tells the server; feedback opens its screen. */
    @Test
    public void dismissPopupRemovesRowAndReports() throws Exception {
        // A saved login is in place before the activity is built, so the feed loads as a member.
        login();
        server = serve("v1/news-rec-index.html", "{\"status\":1,\"data\":{\"list\":[" + news(1, 10) + "]}}",
                "v1/news-not-like.html", "{\"status\":1,\"message\":\"ok\"}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = feed(main, 0);
        assertTrue(waitFor(() -> row(list, "news 3") != null));
        // news 1 is the pinned item from news(1, 10), and its dismiss button is not visible.
        assertFalse(row(list, "news 1").findViewById(R.id.img_cancle).isShown());
        row(list, "news 2").findViewById(R.id.img_cancle).performClick();
        // The popup opened by that click is fetched as the latest popup recorded by the
        // application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.text_not_like).performClick();
        assertTrue(waitFor(() -> last(server, "v1/news-not-like.html") != null && row(list, "news 2") == null));
        // The reported news_id is the string id of the dismissed row.
        assertEquals("2", last(server, "v1/news-not-like.html").fields.get("news_id"));
        row(list, "news 3").findViewById(R.id.img_cancle).performClick();
        // Feedback starts a screen but does not remove the row, so news 3 is still shown
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_feedback).performClick();
        assertEquals("FeedBackActivity", started(main));
        assertTrue(row(list, "news 3") != null);
    }

    /** With no follows the recommended accounts show; a batch follow of the selected ones brings the news list back. */
    @Test
    public void followedFeedBatchFollowLeavesTheEmptyState() throws Exception {
        login();
        // One recommended account, member 11, who is not yet followed.
        String rec = "\"follow_rec_list\":[{\"member_id\":11,\"nickname\":\"Ann\",\"fans_num\":\"12\",\"is_follow\":0}]";
        server = serve("v1/home-follow.html", "{\"status\":1,\"data\":{\"follow_list\":[]," + rec + "}}",
                "v1/follow-news.html", "{\"status\":1,\"data\":[]}", "v1/batch-follow.html", "{\"status\":1,\"message\":\"ok\"}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = feed(main, 2);
        final View empty = main.findViewById(R.id.linnear_no_attention);
        assertTrue(waitFor(() -> empty.isShown() && texts(main).contains("Ann")));
        // With nothing selected, pressing the batch-follow button sends no request, so last
        // returns null.
        main.findViewById(R.id.tv_right).performClick();
        assertNull(last(server, "v1/batch-follow.html"));
        RecyclerView grid = main.findViewById(R.id.recyclerView_gz_tj);
        // Selects the first recommended account in the grid before the button is pressed again.
        grid.getChildAt(0).performClick();
        main.findViewById(R.id.tv_right).performClick();
        server.stop();
        server = serve("v1/home-follow.html", "{\"status\":1,\"data\":{\"follow_list\":[{\"avatar\":\"\"}]," + rec + "}}",
                "v1/follow-news.html", "{\"status\":1,\"data\":[" + news(1, 1) + "]}", "v1/batch-follow.html", "{\"status\":1,\"message\":\"ok\"}");
        // This press goes to the replacement server, whose home-follow reply lists a follow and
        // whose news reply holds news 1, so the reload hides the empty state.
        main.findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> !empty.isShown() && row(list, "news 1") != null));
        // follow_data carries the selected member as a JSON array of to_member_id entries.
        assertEquals("[{\"to_member_id\":11}]", last(server, "v1/batch-follow.html").fields.get("follow_data"));
    }

    /** The followed feed's first page gets the accounts row as its third row; page 2 is added below. */
    @Test
    public void followedFeedAppendsPageTwo() throws Exception {
        login();
        // A non-empty follow_list shows the news list instead of the empty state.
        String follow = "{\"status\":1,\"data\":{\"follow_list\":[{\"avatar\":\"\"}],\"follow_rec_list\":[]}}";
        // The page=2 key gives the second page its own reply, separate from the first.
        server = serve("v1/home-follow.html", follow, "v1/follow-news.html", "{\"status\":1,\"data\":[" + news(1, 10) + "]}",
                "v1/follow-news.html?page=2", "{\"status\":1,\"data\":[" + news(11, 12) + "]}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = feed(main, 2);
        final BaseQuickAdapter rows = (BaseQuickAdapter) list.getAdapter();
        // Ten news items plus the inserted accounts row make 11 entries.
        assertTrue(waitFor(() -> rows.getData().size() == 11));
        // The entry at index 2 is the accounts row, which is marked by cate_id 333.
        assertEquals(333, ((com.alteren.blockchain.bean.Follow_news_Bean.DataBean) rows.getData().get(2)).getCate_id());
        list.scrollToPosition(rows.getItemCount() - 1);
        // The two extra news items bring the total from 11 to 13.
        assertTrue(waitFor(() -> rows.getData().size() == 13));
        // row only searches attached children, so the list is scrolled again to bring news 12 into
        // view.
        list.scrollToPosition(rows.getItemCount() - 1);
        assertTrue(waitFor(() -> row(list, "news 12") != null));
    }

    /** The recommended-accounts row (here after a one-item page) follows an account at once; unfollowing asks first. */
    @Test
    public void followedFeedFollowsFromTheAccountsRow() throws Exception {
        login();
        // Ann (11) is not followed and Bob (12) is, with a single item on the news page.
        server = serve("v1/home-follow.html", "{\"status\":1,\"data\":{\"follow_list\":[{\"avatar\":\"\"}],\"follow_rec_list\":["
                        + "{\"member_id\":11,\"nickname\":\"Ann\",\"fans_num\":\"12\",\"is_follow\":0},"
                        + "{\"member_id\":12,\"nickname\":\"Bob\",\"fans_num\":\"3\",\"is_follow\":1}]}}",
                "v1/follow-news.html", "{\"status\":1,\"data\":[" + news(1, 1) + "]}", "v1/follow.html", "{\"status\":1,\"message\":\"ok\"}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final BaseQuickAdapter rows = (BaseQuickAdapter) feed(main, 2).getAdapter();
        // Waits for the follow-button text that marks Ann's not-followed state.
        assertTrue(waitFor(() -> texts(main).contains("+关注")));
        // Keeps the current data list so that a reset of the feed can be detected by reference.
        final Object shown = rows.getData();
        // The first text_gz found belongs to Ann's card.
        main.findViewById(R.id.text_gz).performClick();
        assertTrue(waitFor(() -> last(server, "v1/follow.html") != null));
        assertEquals("11", last(server, "v1/follow.html").fields.get("to_member_id"));
        // The follow resets the feed; once it is back, Bob (followed) asks for confirmation before the unfollow is sent.
        assertTrue(waitFor(() -> rows.getData() != shown && texts(main).contains("+关注")));
        // Scrolled again until Bob shows: a late reload of the feed can bring the accounts row back to its start.
        assertTrue(waitFor(() -> {
            ((RecyclerView) ((View) main.findViewById(R.id.text_gz).getParent()).getParent()).scrollToPosition(1);
            // The loop ends once the followed-state text is on screen, which means Bob's card is
            // attached.
            return texts(main).contains("已关注");
        }));
        // The accounts list is the grandparent view of any follow button.
        RecyclerView accounts = (RecyclerView) ((View) main.findViewById(R.id.text_gz).getParent()).getParent();
        // The last attached child of the accounts list is Bob's card.
        accounts.getChildAt(accounts.getChildCount() - 1).findViewById(R.id.text_gz).performClick();
        // The last follow request still carries 11, so nothing is sent before the confirmation.
        assertEquals("11", last(server, "v1/follow.html").fields.get("to_member_id"));
        // Pressing the latest dialog's tv_right confirms, and that sends the request for member
        // 12.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> "12".equals(last(server, "v1/follow.html").fields.get("to_member_id"))));
    }

    /** Pulling the no-follows page down reloads it and its spinner stops with the new recommendations. */
    @Test
    public void followedFeedEmptyStateRefreshStopsItsSpinner() throws Exception {
        // Both replies are empty, so the no-follows page with its own pull-to-refresh is shown.
        login();
        server = serve("v1/home-follow.html", "{\"status\":1,\"data\":{\"follow_list\":[],\"follow_rec_list\":[]}}",
                "v1/follow-news.html", "{\"status\":1,\"data\":[]}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed(main, 2);
        // refreshLayout2 is the SwipeRefreshLayout of the no-follows page.
        final android.support.v4.widget.SwipeRefreshLayout pull = main.findViewById(R.id.refreshLayout2);
        assertTrue(waitFor(() -> pull.isShown() && !pull.isRefreshing()));
        server.stop();
        server = serve("v1/home-follow.html", "{\"status\":1,\"data\":{\"follow_list\":[],\"follow_rec_list\":"
                + "[{\"member_id\":12,\"nickname\":\"Dan\",\"fans_num\":\"1\",\"is_follow\":0}]}}",
                "v1/follow-news.html", "{\"status\":1,\"data\":[]}");
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is read from the mListener field by reflection and called directly.
        pull.setRefreshing(true);
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Dan appearing at the same time as the spinner stops shows that the reload itself ended
        // the refresh.
        assertTrue(waitFor(() -> texts(main).contains("Dan") && !pull.isRefreshing()));
    }
}

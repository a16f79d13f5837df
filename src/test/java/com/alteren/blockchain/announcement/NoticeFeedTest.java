/*
 * Robolectric tests that drive the announcement screens end to end against a BackendServer, which
 * each test starts through serve with pairs of endpoint path and canned JSON reply. Each test
 * builds a real activity and presses list rows through their BaseQuickAdapter listeners instead of
 * touch events. It follows the screens each click starts with next, and polls with waitFor until
 * the screen text or a recorded request shows the expected effect. Requests are checked by
 * endpoint and form field, so each assertion pins which id, nav_id, keyword or token a screen
 * sent.
 */
package com.alteren.blockchain.announcement;

import static com.alteren.blockchain.AppTestSupport.asked;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.sent;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alteren.blockchain.prefs.UserPreferences;
import org.robolectric.RuntimeEnvironment;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.announcement.AnnouncementdetailsActivity;
import com.alteren.blockchain.ui.announcement.NoticeHomepageActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The notice feed (started from the search home's announcement entry) and its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFeedTest {
    /**
     * Endpoint of the like call; the first and last tests both check it, and the last one tells
     * several of its requests apart by from_id and to_member_id.
     */
    private static final String PRAISE = "v1/laud.html";
    /**
     * Set by each test through serve and shut down in stop.
     */
    private BackendServer server;

    /**
     * Runs after every test, passing or failing, so each test gets its own fresh server.
     */
    @After
    public void stop() {
        server.stop();
    }

    /**
     * One-row feed reply: notice id 11 on platform nav_id 2, not yet subscribed; the tests expect
     * the id to reach the detail request and the nav_id to reach the subscription calls.
     */
    private static final String FEED = "{\"data\":[{\"id\":\"11\",\"nav_id\":2,\"name\":\"Exch\",\"title\":\"Listing notice\",\"created\":\"1h\",\"subscribe\":0}]}";

    @Test
    public void feedRowOpensDetailWithItsIdSubscribesAndShares() throws Exception {
        // The detail reply carries one comment with id 21, which must later show up as from_id in
        // the like request and as id in the thread request.
        server = serve("v2/subscribe-index.html", FEED, "v2/subscribe-allSubscribe.html", "{\"status\":1}",
                "v2/subscribe-detail.html", "{\"data\":{\"title\":\"Listing notice\",\"name\":\"Exch\",\"nav_id\":2,\"subscribe\":0,\"content\":\"text\",\"created\":\"2026-12-17 10:00:00\",\"comment_list\":["
                        + "{\"id\":21,\"notice_id\":\"11\",\"member_id\":4,\"content\":\"nice\",\"created\":\"1h\",\"member\":{\"nickname\":\"bob\"}}]}}");
        // setup takes the activity through create, start and resume; the feed's load is then
        // awaited instead of assumed.
        final Activity feed = Robolectric.buildActivity(NoticeHomepageActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(feed).contains("Listing notice")));
        // Taking the adapter's listeners directly runs a row's click handling without layout or
        // touch events.
        BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) feed.findViewById(R.id.recyclerView)).getAdapter();
        // The view argument is null, so the row click is expected to use only position 0, the
        // single feed row with id 11.
        rows.getOnItemClickListener().onItemClick(rows, null, 0);
        final Activity detail = next(feed);
        assertTrue(detail instanceof AnnouncementdetailsActivity);
        // The detail request must carry id 11 taken from the clicked row, which shows the id
        // travels to the detail screen.
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-detail.html", "id", "11") && texts(detail).contains("Exch")));
        // This button on the detail screen subscribes to the notice's platform, so nav_id 2 from
        // the detail reply is expected.
        detail.findViewById(R.id.tv_invitation).performClick();
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-allSubscribe.html", "nav_id", "2")));
        BaseQuickAdapter comments = (BaseQuickAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        // A child click on comment position 0 is the like on comment 21.
        comments.getOnItemChildClickListener().onItemChildClick(comments, null, 0);
        assertTrue(waitFor(() -> asked(server, PRAISE, "from_id", "21")));
        detail.findViewById(R.id.iv_share).performClick();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, here the share
        // sheet opened by iv_share.
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Checks one label of the sheet against its expected text.
        assertEquals("QQ好友", ((android.widget.TextView) share.findViewById(R.id.tv4)).getText().toString());
        share.findViewById(R.id.ll_share_qq).performClick();
        // Robolectric records the external activity the share target starts instead of launching
        // it.
        android.content.Intent qq = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        // The intent must use the mqqapi share scheme and carry a link to the notice detail page
        // for id 11.
        assertTrue(qq.getDataString().startsWith("mqqapi://share/to_fri") && qq.getExtras().toString().contains("noticedetail?id=11"));
        // A plain item click on the comment opens its thread; the started screen is not inspected,
        // only its request.
        comments.getOnItemClickListener().onItemClick(comments, null, 0);
        next(detail);
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-comment-detail.html", "id", "21")));
    }

    @Test
    public void feedRowSubscribesItsPlatformAndTheDialogUnsubscribes() throws Exception {
        // Feed plus subscribe and unsubscribe replies, both answering status 1.
        server = serve("v2/subscribe-index.html", FEED, "v2/subscribe-allSubscribe.html", "{\"status\":1}", "v2/subscribe-unsubscribe.html", "{\"status\":1}");
        // Stores a token before the feed is built, so the subscription calls in this test run with
        // it in place.
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        final Activity feed = Robolectric.buildActivity(NoticeHomepageActivity.class).setup().get();
        final BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) feed.findViewById(R.id.recyclerView)).getAdapter();
        // Waits on the adapter's data rather than on text, since the later assertions read that
        // data.
        assertTrue(waitFor(() -> rows.getData().size() == 1));
        // A detached view carrying id text_dl is enough here; the child-click handler is expected
        // to choose its action by the clicked view's id.
        View button = new View(feed);
        button.setId(R.id.text_dl);
        rows.getOnItemChildClickListener().onItemChildClick(rows, button, 0);
        // Subscribing must both send nav_id 2 and flip the row's subscribe flag from 0 to 1 in the
        // adapter's data.
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-allSubscribe.html", "nav_id", "2")
                && ((com.alteren.blockchain.bean.Subscribe_index_Bean.DataBean) rows.getData().get(0)).getSubscribe() == 1));
        // The same button on a now subscribed row asks for confirmation in a dialog instead of
        // calling at once.
        rows.getOnItemChildClickListener().onItemChildClick(rows, button, 0);
        // tv_left confirms the unsubscribe in that dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        // Unsubscribing sends nav_id 2 and resets the row's flag to 0.
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-unsubscribe.html", "nav_id", "2")
                && ((com.alteren.blockchain.bean.Subscribe_index_Bean.DataBean) rows.getData().get(0)).getSubscribe() == 0));
    }

    @Test
    public void platformPageRowOpensDetailAndMySubscriptionsLoad() throws Exception {
        // The platform page reply lists one notice, id 15, under the es key.
        server = serve("v2/subscribe-index.html", FEED, "v1/batch-history.html", "{\"status\":1}",
                "v2/subscribe-terrace.html", "{\"data\":{\"es\":[{\"id\":\"15\",\"title\":\"Maintenance\",\"created\":\"2h\"}]}}");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        final Activity feed = Robolectric.buildActivity(NoticeHomepageActivity.class).setup().get();
        final BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) feed.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> rows.getData().size() == 1));
        // The id img_head routes the child click to the platform page instead of subscribing.
        View head = new View(feed);
        head.setId(R.id.img_head);
        rows.getOnItemChildClickListener().onItemChildClick(rows, head, 0);
        Activity platform = next(feed);
        // The platform page requests its notices by the row's nav_id 2.
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-terrace.html", "nav_id", "2")));
        BaseQuickAdapter notices = (BaseQuickAdapter) ((RecyclerView) platform.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> !notices.getData().isEmpty()));
        notices.getOnItemClickListener().onItemClick(notices, null, 0);
        next(platform);
        // Notice 15 opened from the platform page reaches the same detail endpoint with its own
        // id.
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-detail.html", "id", "15")));
        // The feed's right toolbar button opens my subscriptions, which must request both its
        // lists with the stored token.
        feed.findViewById(R.id.ll_tbr_right).performClick();
        Activity mine = next(feed);
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-mySubscribe.html", "token", "tk") && asked(server, "v2/subscribe-wantNew.html", "token", "tk")));
        // linnera_selector opens the notice search screen.
        mine.findViewById(R.id.linnera_selector).performClick();
        Activity search = next(mine);
        EditText query = search.findViewById(R.id.edit_query);
        query.setText("Exch");
        // Simulates the keyboard's done action, which submits the search.
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // One search asks for recommendations filtered by keyword and also sends the keyword to
        // history with search_type 12.
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-wantNew.html", "keyword", "Exch") && asked(server, "v1/batch-history.html", "search_type", "12")));
    }

    @Test
    public void mySubscriptionsShowBothListsSubscribeAllRecommendedAndDeleteOne() throws Exception {
        // One subscribed platform (nav_id 2) and two recommended ones (5 and 6).
        server = serve("v2/subscribe-mySubscribe.html", "{\"data\":[{\"nav_id\":2,\"name\":\"Exch\",\"subscribe\":1}]}",
                "v2/subscribe-wantNew.html", "{\"data\":[{\"nav_id\":5,\"name\":\"Coinex\",\"subscribe\":0},{\"nav_id\":6,\"name\":\"Bitz\",\"subscribe\":0}]}",
                "v2/subscribe-allSubscribe.html", "{\"status\":1}", "v2/subscribe-unsubscribe.html", "{\"status\":1}");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        // As the feed's right toolbar button starts it.
        final Activity mine = Robolectric.buildActivity(com.alteren.blockchain.ui.announcement.MysubscriptionActivity.class).setup().get();
        final RecyclerView recommended = mine.findViewById(R.id.recyclerView_tj);
        // Both lists must render: Exch from the subscribed list and Coinex among exactly two
        // recommended items.
        assertTrue(waitFor(() -> texts(mine).containsAll(java.util.Arrays.asList("Exch", "Coinex")) && recommended.getAdapter().getItemCount() == 2));
        mine.findViewById(R.id.tv_all_dl).performClick();
        // Subscribe-all joins the recommended nav_ids with a comma in list order, so 5 and 6 give
        // "5,6".
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-allSubscribe.html", "nav_id", "5,6")));
        // Its answer reloads the recommendations.
        assertTrue(waitFor(() -> sent(server, "v2/subscribe-wantNew.html").size() == 2));
        final BaseQuickAdapter subscribed = (BaseQuickAdapter) ((RecyclerView) mine.findViewById(R.id.recyclerView)).getAdapter();
        View delete = new View(mine);
        // linnear_deleate routes the child click to removing the subscribed row.
        delete.setId(R.id.linnear_deleate);
        subscribed.getOnItemChildClickListener().onItemChildClick(subscribed, delete, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        // After the unsubscribe reply the row leaves the adapter, so the only subscription is gone
        // and the list is empty.
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-unsubscribe.html", "nav_id", "2") && subscribed.getData().isEmpty()));
    }

    @Test
    public void noticeSearchResultSubscribesAndTheServersHistorySearchesAgain() throws Exception {
        // Search results, subscribe, history write and history read replies; the history holds one
        // entry titled ETH.
        server = serve("v2/subscribe-wantNew.html", "{\"data\":[{\"nav_id\":5,\"name\":\"Coinex\",\"subscribe\":0}]}",
                "v2/subscribe-allSubscribe.html", "{\"status\":1}", "v1/batch-history.html", "{\"status\":1}",
                "v1/member-search-history.html", "{\"data\":[{\"title\":\"ETH\",\"history_id\":\"4\"}]}");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        // As the search bar of my subscriptions starts it.
        final Activity search = Robolectric.buildActivity(com.alteren.blockchain.ui.announcement.SearchNoticeActivity.class).setup().get();
        EditText query = search.findViewById(R.id.edit_query);
        query.setText("Coin");
        // Submitting "Coin" fetches matching platforms; the assertion below also expects the
        // history read with search_type 12.
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        final BaseQuickAdapter results = (BaseQuickAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView_search)).getAdapter();
        assertTrue(waitFor(() -> results.getData().size() == 1 && texts(search).contains("Coinex")
                && asked(server, "v1/member-search-history.html", "search_type", "12")));
        View button = new View(search);
        // tv_invitation on a result row subscribes that result.
        button.setId(R.id.tv_invitation);
        results.getOnItemChildClickListener().onItemChildClick(results, button, 0);
        // The subscribe call carries the result's nav_id 5.
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-allSubscribe.html", "nav_id", "5")));
        // Clearing the query brings back the history list, which the next lines read.
        query.setText("");
        final BaseQuickAdapter history = (BaseQuickAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView_his)).getAdapter();
        assertTrue(waitFor(() -> history.getData().size() == 1 && texts(search).contains("ETH")));
        // Clicking a history entry searches again with its title as keyword.
        history.getOnItemClickListener().onItemClick(history, null, 0);
        assertTrue(waitFor(() -> asked(server, "v2/subscribe-wantNew.html", "keyword", "ETH")));
    }

    /** A reply to an announcement comment, written in the composer, goes to the announcement endpoint with the comment's id. */
    @Test
    public void replyToACommentIsPostedOnTheAnnouncement() throws Exception {
        // Token set first, before the server and the detail screen exist.
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        // Replies for the thread (reply 31 by member 6 to member 4), posting a comment, likes, and
        // the detail with comment 21 by member 4.
        server = serve("v2/subscribe-comment-detail.html", "{\"status\":1,\"data\":[{\"id\":31,\"member_id\":6,\"to_member_id\":4,\"content\":\"me too\","
                        + "\"member\":{\"nickname\":\"carol\"},\"parent\":{}}]}", "v2/subscribe-comment.html", "{\"status\":1,\"message\":\"ok\"}", PRAISE, "{\"status\":1}",
                "v2/subscribe-detail.html", "{\"data\":{\"title\":\"Listing notice\",\"name\":\"Exch\",\"nav_id\":2,\"content\":\"text\",\"created\":\"2026-12-17 10:00:00\",\"comment_list\":["
                        + "{\"id\":21,\"notice_id\":\"11\",\"member_id\":4,\"content\":\"nice\",\"created\":\"1h\",\"member\":{\"nickname\":\"bob\"}}]}}");
        // The detail screen is started directly with id 11 as a string extra under the key "id".
        final Activity detail = Robolectric.buildActivity(AnnouncementdetailsActivity.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), AnnouncementdetailsActivity.class).putExtra("id", "11")).setup().get();
        final BaseQuickAdapter comments = (BaseQuickAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> comments.getData().size() == 1));
        comments.getOnItemClickListener().onItemClick(comments, null, 0);
        Activity thread = next(detail);
        // Clicking the thread's main comment opens the composer aimed at comment 21.
        thread.findViewById(R.id.ll_main).performClick();
        final Activity composer = next(thread);
        ((EditText) composer.findViewById(R.id.et_comment)).setText("agreed");
        // Publishing sends the comment; the composer is expected to finish with RESULT_OK.
        composer.findViewById(R.id.tv_publish).performClick();
        assertTrue(waitFor(() -> composer.isFinishing()));
        // The post must go to the announcement comment endpoint with notice 11, parent comment 21
        // and reply_type 2.
        assertTrue(asked(server, "v2/subscribe-comment.html", "content", "agreed") && asked(server, "v2/subscribe-comment.html", "notice_id", "11")
                && asked(server, "v2/subscribe-comment.html", "parent_id", "21") && asked(server, "v2/subscribe-comment.html", "reply_type", "2"));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(composer).getResultCode());

        // Each like goes to the author of what is liked: carol's reply to carol, then, after replying to carol, bob's comment to bob.
        final BaseQuickAdapter replies = (BaseQuickAdapter) ((RecyclerView) thread.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> replies.getData().size() == 1));
        // A child click at reply position 0 likes carol's reply 31.
        replies.getOnItemChildClickListener().onItemChildClick(replies, null, 0);
        assertTrue(waitFor(() -> asked(server, PRAISE, "from_id", "31")));
        // Clicking the reply makes it the reply target; the header like pressed next must still go
        // to comment 21.
        replies.getOnItemClickListener().onItemClick(replies, null, 0);
        thread.findViewById(R.id.ll_praise).performClick();
        assertTrue(waitFor(() -> asked(server, PRAISE, "from_id", "21")));
        // Each like request must pair its from_id with that item's author: 31 with member 6, 21
        // with member 4.
        assertTrue(asked(server, PRAISE, "from_id", "31", "to_member_id", "6") && asked(server, PRAISE, "from_id", "21", "to_member_id", "4"));
    }
}

package com.alteren.blockchain.announcement;

import static com.alteren.blockchain.AppTestSupport.next;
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
import standin.backend.BackendServer.RecordedRequest;

/** The notice feed (started from the search home's announcement entry) and its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFeedTest {
    private static final String PRAISE = "v1/laud.html";
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static final String FEED = "{\"data\":[{\"id\":\"11\",\"nav_id\":2,\"name\":\"Exch\",\"title\":\"Listing notice\",\"created\":\"1h\",\"subscribe\":0}]}";

    private boolean asked(String path, String field, String value) {
        for (RecordedRequest r : server.getRequests()) {
            if (r.path.equals(path) && value.equals(r.fields.get(field))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void feedRowOpensDetailWithItsIdAndSubscribes() throws Exception {
        server = serve("v2/subscribe-index.html", FEED, "v2/subscribe-allSubscribe.html", "{\"status\":1}",
                "v2/subscribe-detail.html", "{\"data\":{\"title\":\"Listing notice\",\"name\":\"Exch\",\"nav_id\":2,\"subscribe\":0,\"content\":\"text\",\"created\":\"2026-12-17 10:00:00\",\"comment_list\":["
                        + "{\"id\":21,\"notice_id\":\"11\",\"member_id\":4,\"content\":\"nice\",\"created\":\"1h\",\"member\":{\"nickname\":\"bob\"}}]}}");
        final Activity feed = Robolectric.buildActivity(NoticeHomepageActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(feed).contains("Listing notice")));
        BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) feed.findViewById(R.id.recyclerView)).getAdapter();
        rows.getOnItemClickListener().onItemClick(rows, null, 0);
        final Activity detail = next(feed);
        assertTrue(detail instanceof AnnouncementdetailsActivity);
        assertTrue(waitFor(() -> asked("v2/subscribe-detail.html", "id", "11") && texts(detail).contains("Exch")));
        detail.findViewById(R.id.tv_invitation).performClick();
        assertTrue(waitFor(() -> asked("v2/subscribe-allSubscribe.html", "nav_id", "2")));
        BaseQuickAdapter comments = (BaseQuickAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        comments.getOnItemChildClickListener().onItemChildClick(comments, null, 0);
        assertTrue(waitFor(() -> asked(PRAISE, "from_id", "21")));
        comments.getOnItemClickListener().onItemClick(comments, null, 0);
        next(detail);
        assertTrue(waitFor(() -> asked("v2/subscribe-comment-detail.html", "id", "21")));
    }

    @Test
    public void platformPageRowOpensDetailAndMySubscriptionsLoad() throws Exception {
        server = serve("v2/subscribe-index.html", FEED, "v1/batch-history.html", "{\"status\":1}",
                "v2/subscribe-terrace.html", "{\"data\":{\"es\":[{\"id\":\"15\",\"title\":\"Maintenance\",\"created\":\"2h\"}]}}");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        final Activity feed = Robolectric.buildActivity(NoticeHomepageActivity.class).setup().get();
        final BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) feed.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> rows.getData().size() == 1));
        View head = new View(feed);
        head.setId(R.id.img_head);
        rows.getOnItemChildClickListener().onItemChildClick(rows, head, 0);
        Activity platform = next(feed);
        assertTrue(waitFor(() -> asked("v2/subscribe-terrace.html", "nav_id", "2")));
        BaseQuickAdapter notices = (BaseQuickAdapter) ((RecyclerView) platform.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> !notices.getData().isEmpty()));
        notices.getOnItemClickListener().onItemClick(notices, null, 0);
        next(platform);
        assertTrue(waitFor(() -> asked("v2/subscribe-detail.html", "id", "15")));
        feed.findViewById(R.id.ll_tbr_right).performClick();
        Activity mine = next(feed);
        assertTrue(waitFor(() -> asked("v2/subscribe-mySubscribe.html", "token", "tk") && asked("v2/subscribe-wantNew.html", "token", "tk")));
        mine.findViewById(R.id.linnera_selector).performClick();
        Activity search = next(mine);
        EditText query = search.findViewById(R.id.edit_query);
        query.setText("Exch");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(waitFor(() -> asked("v2/subscribe-wantNew.html", "keyword", "Exch") && asked("v1/batch-history.html", "search_type", "12")));
    }

    /** A reply to an announcement comment, written in the composer, goes to the announcement endpoint with the comment's id. */
    @Test
    public void replyToACommentIsPostedOnTheAnnouncement() throws Exception {
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        server = serve("v2/subscribe-comment-detail.html", "{\"status\":1,\"data\":[]}", "v2/subscribe-comment.html", "{\"status\":1,\"message\":\"ok\"}",
                "v2/subscribe-detail.html", "{\"data\":{\"title\":\"Listing notice\",\"name\":\"Exch\",\"nav_id\":2,\"content\":\"text\",\"created\":\"2026-12-17 10:00:00\",\"comment_list\":["
                        + "{\"id\":21,\"notice_id\":\"11\",\"member_id\":4,\"content\":\"nice\",\"created\":\"1h\",\"member\":{\"nickname\":\"bob\"}}]}}");
        final Activity detail = Robolectric.buildActivity(AnnouncementdetailsActivity.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), AnnouncementdetailsActivity.class).putExtra("id", "11")).setup().get();
        final BaseQuickAdapter comments = (BaseQuickAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> comments.getData().size() == 1));
        comments.getOnItemClickListener().onItemClick(comments, null, 0);
        Activity thread = next(detail);
        thread.findViewById(R.id.ll_main).performClick();
        final Activity composer = next(thread);
        ((EditText) composer.findViewById(R.id.et_comment)).setText("agreed");
        composer.findViewById(R.id.tv_publish).performClick();
        assertTrue(waitFor(() -> composer.isFinishing()));
        assertTrue(asked("v2/subscribe-comment.html", "content", "agreed") && asked("v2/subscribe-comment.html", "notice_id", "11")
                && asked("v2/subscribe-comment.html", "parent_id", "21") && asked("v2/subscribe-comment.html", "reply_type", "2"));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(composer).getResultCode());
    }
}

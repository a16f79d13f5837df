/*
 * Drives the post-detail screen end to end in Robolectric against a local backend that answers
 * fixed JSON per path. Each test logs in, serves the detail reply (plus the hot feed, comment or
 * reply lists it needs), drives the UI, and then inspects the recorded requests to check the ids
 * sent for likes, comments and replies. Results between activities are delivered by hand, by
 * peeking the started intent first and then passing it to receiveResult, because the tests need
 * the opener to react to what the child set.
 */
package com.alteren.blockchain.circle;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.onScreen;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.circle.CircleDetailActivity;
import com.alteren.blockchain.ui.circle.SquareReplyActivity;
import com.alteren.blockchain.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.BackendServer;

/** A post's detail with its comments, opened from the hot feed, and a comment's replies. */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailTest {
    /**
     * Post 6 by member 4 (already followed, so is_follow is 1) with one comment, id 31 by member 5
     * (Ann). The forwarded-post test rewrites this text with exact replace calls, so the
     * "circle_type":1 and "forward_info":{} substrings must stay as written.
     */
    static final String DETAIL = "{\"status\":1,\"data\":{\"detail\":{\"id\":\"6\",\"member_id\":4,\"is_follow\":1,"
            + "\"content\":\"followed author\",\"created\":\"1分钟前\",\"laud_num\":2,\"comment_num\":1,\"circle_type\":1,"
            + "\"images\":[],\"forward_content\":[],\"forward_info\":{},\"member\":{\"nickname\":\"Bob\"}},"
            + "\"list\":[{\"id\":\"31\",\"member_id\":5,\"content\":\"nice one\",\"created\":\"刚刚\",\"laud_num\":0,"
            + "\"member\":{\"nickname\":\"Ann\",\"member_id\":5}}]}}";
    private BackendServer server;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts signed in.
        HomeTest.login();
    }

    @After
    public void stop() {
        // The field stays null if serve threw before assigning it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void detailShowsCommentsAndItsFollowStateIsKept() throws Exception {
        // serve takes path/body pairs; the feed holds only the followed post, so its row is child
        // 0.
        server = serve("v1/square-rec.html", "{\"status\":1,\"data\":[" + CircleTabTest.post("6", 4, 1, "followed author") + "]}",
                "v1/circle-detail.html", DETAIL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.three_btn).performClick();
        assertTrue(waitFor(() -> CircleTabTest.hotList(main) != null && CircleTabTest.hotList(main).getChildCount() > 0));
        RecyclerView feed = CircleTabTest.hotList(main);
        feed.getChildAt(0).performClick();
        // Peeked before next(main) so the request intent is still available for receiveResult
        // after the detail closes.
        ShadowActivity.IntentForResult opened = shadowOf(main).peekNextStartedActivityForResult();
        Activity detail = next(main);
        assertTrue(detail instanceof CircleDetailActivity);
        assertTrue(waitFor(() -> texts(detail).contains("nice one")));
        assertTrue(texts(detail).contains("已关注"));
        // The detail is fetched by the id of the tapped post.
        assertEquals("6", last("circle-detail.html").fields.get("id"));

        detail.onBackPressed();
        // Hands the detail's result back to the feed, which must still show the row as followed
        // afterwards.
        shadowOf(main).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(waitFor(() -> "已关注".equals(((TextView) feed.getChildAt(0).findViewById(R.id.tv_follow)).getText().toString())));
    }

    @Test
    public void commentOpensItsRepliesWhereALikeAndAReplyReachTheirTargets() throws Exception {
        // The single reply 41 is from member 6 (Cy) to member 5 (Ann) and quotes the parent
        // comment.
        server = serve("v1/circle-detail.html", DETAIL, "v1/comment-circle.html", "{\"status\":1,\"data\":{\"is_award\":0}}", "v1/circle-comment-detail.html",
                "{\"status\":1,\"data\":[{\"id\":41,\"member_id\":6,\"to_member_id\":5,\"content\":\"a reply\",\"created\":\"刚刚\","
                        + "\"member\":{\"nickname\":\"Cy\"},\"to_member\":{\"nickname\":\"Ann\"},\"parent\":{\"content\":\"nice one\"}}]}");
        Activity detail = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("id", "6")).setup().get();
        assertTrue(waitFor(() -> texts(detail).contains("nice one")));
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        comments.getChildAt(0).performClick();
        Activity replies = next(detail);
        assertTrue(replies instanceof SquareReplyActivity);
        // The row text is the reply content, then "//@", the target's nickname and the parent's
        // content: "a reply" + "//@" + "Ann" + "：" + "nice one".
        assertTrue(waitFor(() -> texts(replies).contains("a reply//@Ann：nice one")));
        // The reply list is fetched by the tapped comment's id, 31.
        assertEquals("31", last("circle-comment-detail.html").fields.get("id"));

        // After a reply is made the target, the root comment's like still goes to its author.
        ((RecyclerView) replies.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // This like is sent after row 41 was tapped, yet from_id stays 31 and to_member_id stays
        // 5, the author of the root comment.
        replies.findViewById(R.id.iv_praise).performClick();
        assertTrue(waitFor(() -> last("laud.html") != null));
        assertEquals("31", last("laud.html").fields.get("from_id"));
        assertEquals("5", last("laud.html").fields.get("to_member_id"));

        // A reply to that reply is sent under the root comment, and the replies are asked for again.
        EditText input = replies.findViewById(R.id.et_comment);
        // Row 41 is now the target, so the send below is a reply to it.
        input.setText("me too");
        ((View) input.getParent()).findViewById(R.id.tv_comment).performClick(); // reply rows use the same id
        // The send has finished once the input is cleared.
        assertTrue(waitFor(() -> input.getText().length() == 0));
        BackendServer.RecordedRequest reply = last("comment-circle.html");
        assertEquals("me too", reply.fields.get("content"));
        assertEquals("6", reply.fields.get("obj_id"));
        // This "6" is member_id of reply 41 (Cy). It only happens to equal obj_id, which is the
        // post id.
        assertEquals("6", reply.fields.get("to_member_id"));
        assertEquals("41", reply.fields.get("parent_id"));
        assertEquals("31", reply.fields.get("root_id"));
        assertEquals("2", reply.fields.get("reply_type"));
        // A second reply-list request shows that the list was reloaded after the send.
        assertTrue(waitFor(() -> server.getRequests().stream().filter(r -> r.path.endsWith("circle-comment-detail.html")).count() == 2));
    }

    /**
     * The fixed screen size keeps the write bar inside the visible area, which the onScreen check
     * needs.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void commentOnThePostIsSentAndTheDetailReloads() throws Exception {
        server = serve("v1/circle-detail.html", DETAIL, "v1/comment-circle.html", "{\"status\":1,\"data\":{\"is_award\":0}}");
        Activity detail = Robolectric.buildActivity(CircleDetailActivity.class, new Intent().putExtra("id", "6")).setup().get();
        assertTrue(waitFor(() -> texts(detail).contains("nice one")));
        assertTrue(onScreen(detail.findViewById(R.id.ll_write)));
        detail.findViewById(R.id.ll_write).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(detail).peekNextStartedActivityForResult();
        Activity composer = next(detail);
        ((EditText) composer.findViewById(R.id.et_comment)).setText("great post");
        composer.findViewById(R.id.tv_publish).performClick();
        // The composer closes itself once the comment is accepted.
        assertTrue(waitFor(composer::isFinishing));
        BackendServer.RecordedRequest comment = last("comment-circle.html");
        assertEquals("great post", comment.fields.get("content"));
        assertEquals("6", comment.fields.get("obj_id"));
        // A comment on the post itself goes to the post's author, member 4, with reply_type 1,
        // while a reply (in the previous test) uses 2.
        assertEquals("4", comment.fields.get("to_member_id"));
        assertEquals("1", comment.fields.get("reply_type"));

        shadowOf(detail).receiveResult(opened.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        // Passing the composer's result back makes the detail fetch itself a second time.
        assertTrue(waitFor(() -> server.getRequests().stream().filter(r -> r.path.endsWith("circle-detail.html")).count() == 2));
    }

    @Test
    public void forwardedPostOpensItsOwnDetail() throws Exception {
        // Turns post 6 into a forward (circle_type 3) of post 2, with forward_info for the quoted
        // block.
        server = serve("v1/circle-detail.html", DETAIL.replace("\"circle_type\":1", "\"circle_type\":3,\"forward_id\":\"2\"")
                .replace("\"forward_info\":{}", "\"forward_info\":{\"nickname\":\"Cy\",\"content\":\"the first word\",\"images\":[]}"));
        Activity detail = Robolectric.buildActivity(CircleDetailActivity.class, new Intent().putExtra("id", "6")).setup().get();
        assertTrue(waitFor(() -> texts(detail).contains("nice one")));
        detail.findViewById(R.id.ll_zhuan_circle).performClick();
        Intent forwarded = shadowOf(detail).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), forwarded.getComponent().getClassName());
        // Tapping the quoted block opens another detail for the source post's id, not for 6.
        assertEquals("2", forwarded.getStringExtra("id"));
    }

    /**
     * Returns the newest request whose path ends in "/" + path, or null if there is none. The
     * slash makes the whole last segment match instead of just its tail.
     */
    private BackendServer.RecordedRequest last(String path) {
        BackendServer.RecordedRequest found = null;
        for (BackendServer.RecordedRequest request : server.getRequests()) {
            if (request.path.endsWith("/" + path)) {
                found = request;
            }
        }
        return found;
    }
}

/*
 * Exercises the circle tab of MainActivity in Robolectric: its hot, latest and followed feeds and
 * the actions on a feed row, against a local backend that answers fixed JSON per path.
 * openCircleTab starts every test with the same served pairs (the hot feed, the followed feed and
 * an accepted like) plus any extra pairs the test passes. The tests locate rows by their visible
 * text through inRow and find, tap the controls, and then check the UI, the dialogs shown, the
 * next started intent, or the fields of the recorded requests. hotList is shared with
 * CircleDetailTest, and so is the post JSON builder.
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
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.circle.CircleFragment;
import com.alteren.blockchain.ui.circle.HotCircleFragment;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.alteren.blockchain.ui.circle.VideoPlayActivity;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.connect.share.QQShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** The circle tab in MainActivity: hot, latest and followed feeds and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class CircleTabTest {
    /**
     * A generic success reply, served for the like, follow and delete endpoints.
     */
    static final String OK = "{\"status\":1,\"message\":\"ok\"}";
    private BackendServer server;
    private MainActivity main;

    /**
     * Builds one feed item, with the author nickname always Ann and laud_num fixed at 2, so a like
     * should show 3. The content is spliced into JSON unescaped, so it must not contain quotes or
     * backslashes.
     */
    static String post(String id, int memberId, int isFollow, String content) {
        return "{\"id\":\"" + id + "\",\"member_id\":" + memberId + ",\"is_follow\":" + isFollow
                + ",\"content\":\"" + content + "\",\"created\":\"1分钟前\",\"laud_num\":2,\"circle_type\":1,"
                + "\"comment\":[],\"images\":[],\"forward_content\":[],\"forward_info\":{},"
                + "\"member\":{\"nickname\":\"Ann\",\"member_id\":" + memberId + "}}";
    }

    @Before
    public void setUp() {
        HomeTest.login();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Opens the tab with the hot feed holding the given post first (the screen shows one row). */
    private void openCircleTab(String first, String... more) throws Exception {
        // Six fixed slots hold three path/body pairs (hot feed, followed feed, like), and each
        // entry of more is appended after them in order.
        String[] bodies = new String[6 + more.length];
        bodies[0] = "v1/square-rec.html";
        // The hot feed is first followed by post 7, so when first is post 7 too the row text
        // repeats, and find picks the earlier shown one.
        bodies[1] = "{\"status\":1,\"data\":[" + first + "," + post("7", 5, 0, "hello circle") + "]}";
        bodies[2] = "v1/square-follow.html";
        bodies[3] = "{\"status\":1,\"data\":[" + post("3", 4, 1, "from a followed one") + "]}";
        bodies[4] = "v1/laud.html";
        bodies[5] = OK;
        System.arraycopy(more, 0, bodies, 6, more.length);
        server = serve(bodies);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.three_btn).performClick();
        // hotList is null until the page's view exists, so both null and an empty list count as
        // not ready yet.
        assertTrue(waitFor(() -> hotList(main) != null && hotList(main).getChildCount() > 0));
    }

    /** The hot feed's list (the circle tab's first page). */
    static RecyclerView hotList(MainActivity main) {
        // Walks the tab fragments, then the circle tab's pages. The exact class comparison skips
        // any subclass of HotCircleFragment.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CircleFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page.getClass() == HotCircleFragment.class) {
                        return page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
        }
        return null;
    }

    /** The shown view with that id inside the row showing that text. */
    private View inRow(String text, int id) {
        // The text must be shown, or row is null and the loop throws. The loop climbs ancestors
        // until one contains the id, so the first match inside the row wins.
        View row = find(main.getWindow().getDecorView(), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    private static View find(View view, String text) {
        // Depth-first search that skips hidden subtrees entirely and matches the whole text
        // exactly, returning the first hit in child order.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Latest matching request, or null. The leading slash keeps the match to the whole last path
     * segment.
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

    /**
     * Same matching as last, but returns the earliest request.
     */
    private BackendServer.RecordedRequest first(String path) {
        for (BackendServer.RecordedRequest request : server.getRequests()) {
            if (request.path.endsWith("/" + path)) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void hotFeedShowsPostsAndLikeCountsUp() throws Exception {
        openCircleTab(post("7", 5, 0, "hello circle"));
        // The hot page asks the feed endpoint with type=hot. On failure the message lists every
        // request.
        assertTrue(server.getRequests().toString(), server.getRequests().stream()
                .anyMatch(r -> r.path.endsWith("/square-rec.html") && "hot".equals(r.fields.get("type"))));
        inRow("hello circle", R.id.ll_praise).performClick();
        // laud_num starts at 2 in post, so one like must show 3.
        assertTrue(waitFor(() -> "3".equals(((TextView) inRow("hello circle", R.id.tv_praise_num)).getText().toString())));
        BackendServer.RecordedRequest like = last("laud.html");
        assertEquals("7", like.fields.get("from_id"));
        // from_id is the post, scene_type 1 marks a post like, and to_member_id is the post
        // author.
        assertEquals("1", like.fields.get("scene_type"));
        assertEquals("5", like.fields.get("to_member_id"));
    }

    @Test
    public void latestTabAsksForEveryPost() throws Exception {
        openCircleTab(post("7", 5, 0, "hello circle"));
        View tab = find(main.getWindow().getDecorView(), "最新");
        // The tab label itself is not clickable, so this climbs to the first clickable ancestor.
        // It assumes one exists.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The latest feed is the same endpoint with no type field at all, plus the session token.
        assertTrue(waitFor(() -> server.getRequests().stream().anyMatch(
                r -> r.path.endsWith("square-rec.html") && r.fields.get("type") == null && "t-1".equals(r.fields.get("token")))));
    }

    @Test
    public void followedTabShowsFollowedPosts() throws Exception {
        openCircleTab(post("7", 5, 0, "hello circle"));
        View tab = find(main.getWindow().getDecorView(), "关注");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        assertTrue(waitFor(() -> texts(main).contains("from a followed one")));
        // The followed feed is fetched with the same token the latest-feed test expects.
        assertEquals("t-1", last("square-follow.html").fields.get("token"));
    }

    @Test
    public void unfollowAsksFirstThenSends() throws Exception {
        openCircleTab(post("6", 4, 1, "followed author"), "v1/follow.html", OK);
        // Post 6 is already followed (is_follow 1), so tapping the follow label should ask before
        // unfollowing.
        inRow("followed author", R.id.tv_follow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AttentionDialog);
        // Nothing is sent until the dialog is confirmed.
        assertTrue(server.getRequests().toString(), last("follow.html") == null);
        dialog.findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> last("follow.html") != null));
        // The unfollow targets the post author, member 4.
        assertEquals(server.getRequests().toString(), "4", last("follow.html").fields.get("to_member_id"));
    }

    @Test
    public void ownPostIsDeletedAfterConfirming() throws Exception {
        openCircleTab(post("8", 9, 0, "my own post"), "v1/circle-delete.html", OK);
        inRow("my own post", R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // The hot feed held two posts, and the deleted one is removed locally, leaving 1.
        assertTrue(waitFor(() -> ((BaseQuickAdapter) hotList(main).getAdapter()).getData().size() == 1));
        assertEquals("8", last("circle-delete.html").fields.get("id"));
    }

    @Test
    public void authorAndForwardOpenTheirScreens() throws Exception {
        openCircleTab(post("7", 5, 0, "hello circle"));
        inRow("hello circle", R.id.tv_name).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        // The author id travels as an int extra named uid.
        assertEquals(5, profile.getIntExtra("uid", 0));

        inRow("hello circle", R.id.ll_share).performClick();
        // In the share dialog, the circle entry starts a forward.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_circle).performClick();
        Intent forward = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishCircleActivity.class.getName(), forward.getComponent().getClassName());
        // A forward opens the publish screen as circle_type 3 with the source post id.
        assertEquals(3, forward.getIntExtra("circle_type", 0));
        assertEquals("7", forward.getStringExtra("forward_id"));
    }

    @Test
    public void shareToQqCarriesThePostLink() throws Exception {
        openCircleTab(post("7", 5, 0, "hello circle"));
        inRow("hello circle", R.id.ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).performClick();
        Intent qq = shadowOf(main).getNextStartedActivity();
        // The link carries the post id 7. The title is the nickname, a full-width colon, then the
        // content.
        assertEquals("https://m.sharelink.example/quanzidetail?id=7&code=c", qq.getStringExtra(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("Ann：hello circle", qq.getStringExtra(QQShare.SHARE_TO_QQ_TITLE));
    }

    @Test
    public void sharedArticleOpensTheArticle() throws Exception {
        // forward_type 4 with forward_id a12 turns the row into an article share, shown by its
        // forward_info title.
        openCircleTab(post("7", 5, 0, "read this").replace("\"forward_info\":{}",
                "\"forward_type\":4,\"forward_id\":\"a12\",\"forward_info\":{\"title\":\"an article\"}"));
        inRow("an article", R.id.ll_zhuan).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // The article screen gets the forward_id as its id.
        assertEquals("a12", article.getStringExtra("id"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void videoPostPlaysFullScreenAndATapCloses() throws Exception {
        // circle_type 4 with video_url makes a video row, whose cover opens the player.
        openCircleTab(post("9", 5, 0, "a clip").replace("\"circle_type\":1", "\"circle_type\":4,\"video_url\":\"https://v.example/clip.mp4\""));
        inRow("a clip", R.id.iv_video_main).performClick();
        Activity player = next(main);
        assertTrue(player instanceof VideoPlayActivity);
        assertEquals("https://v.example/clip.mp4", player.getIntent().getStringExtra("url"));
        assertTrue(onScreen(player.findViewById(R.id.relativeLayout)));
        player.findViewById(R.id.relativeLayout).performClick();
        // One tap on the player's layout finishes it.
        assertTrue(player.isFinishing());
    }
}

/*
 * Robolectric tests of the video tab, the video detail screen, the video search and comment
 * replies. Each test runs against a local BackendServer that serve builds from pairs of path and
 * JSON reply. Most tests log in through HomeTest.login, start MainActivity or a video activity,
 * and click through the views. They then check what is on screen and which requests and fields
 * reached the server. The server field lets the @After method stop whichever server a test or
 * openComments started, and the detail field hands the activity opened by openComments back to its
 * callers.
 */
package com.alteren.blockchain.video;

import static com.alteren.blockchain.AppTestSupport.onScreen;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.VideoBean;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.main.MainActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The video tab: a category's list, and praising a video, which leaves its collect state alone. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Assigned by each test or by openComments so stop can shut it down after the test, whether it
     * passed or failed.
     */
    private BackendServer server;

    @After
    public void stop() {
        // Stays null when a test fails before serve has returned, so the check keeps teardown from
        // throwing over the real failure.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Depth-first search from view for the first RecyclerView that is shown and whose adapter is a
     * BaseQuickAdapter; returns null when none matches. Requiring isShown skips lists in hidden
     * tabs or panels, so the result depends on which page is in front. Among several matching
     * lists, the first in child order wins.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            return (RecyclerView) view;
        }
        // Only a ViewGroup has children to descend into; any other view that failed the match
        // above ends its branch with null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Serves one category and one video that is already collected (is_favorite 1), not yet praised
     * (is_laud 0) and has 2 praises, then praises it from its row. To pass, the bean must flip to
     * is_laud 1, laud_num must go from 2 to 3, is_favorite must stay 1, and the praise request
     * must carry the video's member_id 4 as to_member_id.
     */
    @Test
    public void videoTabListsACategoryAndPraiseKeepsTheCollectState() throws Exception {
        HomeTest.login();
        server = serve("v1/video-index-cate.html", "{\"status\":1,\"data\":[{\"cate_id\":3,\"name\":\"行情\"}]}",
                "v1/es-video.html", "{\"status\":1,\"data\":[{\"id\":\"9\",\"member_id\":4,\"title\":\"video one\",\"video_url\":\"v.mp4\","
                        + "\"is_favorite\":1,\"is_laud\":0,\"laud_num\":2}]}",
                "v1/laud.html", "{\"status\":1,\"message\":\"ok\"}");
        // setup drives the activity through create, start and resume, so its views and fragments
        // exist before the tab click.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // two_btn switches MainActivity to the video tab, which sends the category and video list
        // requests served above.
        main.findViewById(R.id.two_btn).performClick();
        // Both the video title and the served category name must appear, so the list and the
        // category bar have both been filled.
        assertTrue(waitFor(() -> texts(main).contains("video one") && texts(main).contains("行情")));
        final RecyclerView videos = list(main.getWindow().getDecorView());
        // The checks below read this same bean from the adapter's data, so they pass only if the
        // praise handler updates that object in place.
        final VideoBean video = (VideoBean) ((BaseQuickAdapter) videos.getAdapter()).getData().get(0);
        // ll_praise is looked up inside the first row, so the click reaches that row's praise
        // control and not one in another row.
        videos.getChildAt(0).findViewById(R.id.ll_praise).performClick();
        assertTrue(waitFor(() -> video.getIs_laud() == 1));
        assertEquals(1, video.getIs_favorite());
        assertEquals(3, video.getLaud_num());
        // The last recorded request is read as the praise, so nothing else may be sent after it;
        // its to_member_id must equal the video's member_id 4 as a string.
        assertEquals("4", server.getRequests().get(server.getRequests().size() - 1).fields.get("to_member_id"));
    }

    /** A row opens the video detail, which loads the video by id, records the watch when logged in, shows its intro and related videos. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void videoRowOpensTheDetailWithIntroAndComments() throws Exception {
        HomeTest.login();
        // The detail reply carries the intro text in desc and one related video in list;
        // history-create is served so the watch record gets an answer.
        server = serve("v1/video-index-cate.html", "{\"status\":1,\"data\":[{\"cate_id\":3,\"name\":\"行情\"}]}",
                "v1/es-video.html", "{\"status\":1,\"data\":[{\"id\":\"9\",\"member_id\":4,\"title\":\"video one\",\"video_url\":\"v.mp4\"}]}",
                "v1/video-detail.html", "{\"status\":1,\"data\":{\"video_detail\":{\"title\":\"video one detail\",\"desc\":\"about it\","
                        + "\"video_url\":\"http://v.example/v.mp4\",\"created\":\"1700000000\",\"member_id\":4},"
                        + "\"list\":[{\"id\":\"10\",\"title\":\"related video\",\"video_url\":\"r.mp4\",\"member\":{}}]}}",
                "v1/history-create.html", "{\"status\":1,\"message\":\"ok\"}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.two_btn).performClick();
        assertTrue(waitFor(() -> texts(main).contains("video one")));
        // Clicking the row itself, not a child control, opens the detail; next returns the
        // activity that MainActivity started.
        list(main.getWindow().getDecorView()).getChildAt(0).performClick();
        final android.app.Activity detail = com.alteren.blockchain.AppTestSupport.next(main);
        assertEquals("VideoDetailActivity", detail.getClass().getSimpleName());
        // Matching the string form of the recorded requests ties the detail request to the clicked
        // video's id 9, with detail_type 2 and page 1.
        assertTrue(waitFor(() -> server.getRequests().toString().contains("detail_type=2, page=1, video_id=9")));
        assertTrue(texts(detail).contains("简介") && texts(detail).contains("评论"));
        // The watch record carries from_id 9 and scene_type 1; it is expected here because login
        // ran before the screen opened.
        assertTrue(server.getRequests().toString().contains("history-create.html fields={from_id=9, scene_type=1"));
        // The intro tab: its "简介" opens the screen's intro panel; a related video opens in place of this one.
        android.support.v4.app.Fragment intro = null;
        // The loop keeps the last IntroduceFragment in the manager's list; its view is then
        // searched for the related-videos list.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.alteren.blockchain.ui.video.IntroduceFragment) {
                intro = f;
            }
        }
        final View introView = intro.getView();
        // Searching from the intro fragment's own view limits the match to RecyclerViews inside
        // that tab.
        final RecyclerView related = list(introView);
        // The related list fills asynchronously; one item matches the single entry served in list.
        assertTrue(waitFor(() -> ((BaseQuickAdapter) related.getAdapter()).getData().size() == 1));
        // text_jj sits in the intro tab, but rl_jj belongs to the activity, so the panel is looked
        // up on detail and must show the desc text after its label.
        introView.findViewById(R.id.text_jj).performClick();
        assertTrue(detail.findViewById(R.id.rl_jj).isShown());
        assertTrue(texts(detail).toString().contains("视频简介：about it"));
        // Scrolling to the last position lays out the related row, so HomeTest.row can find it and
        // onScreen can hold.
        related.scrollToPosition(related.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> texts(detail).contains("related video")));
        assertTrue(onScreen(HomeTest.row(related, "related video")));
        HomeTest.row(related, "related video").performClick();
        // The intent the detail screen started must carry id 10, the related video's id, and have
        // the FLAG_ACTIVITY_CLEAR_TOP bit set.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("10", next.getStringExtra("id"));
        assertTrue((next.getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The detail screen holds audio focus and the screen wake lock while in front, gives both back when left, and frees the lock at the end. */
    @Test
    public void videoDetailHoldsAudioFocusWhileShownAndReleasesItsWakeLock() throws Exception {
        // No login here: the detail is started directly with id 9 and an empty related list, so
        // video-detail.html is the only path served.
        server = serve("v1/video-detail.html", "{\"status\":1,\"data\":{\"video_detail\":{\"title\":\"video one detail\","
                + "\"video_url\":\"http://v.example/v.mp4\",\"created\":\"1700000000\",\"member_id\":4},\"list\":[]}}");
        android.content.Intent start = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.alteren.blockchain.ui.video.VideoDetailActivity.class).putExtra("id", "9");
        org.robolectric.android.controller.ActivityController<com.alteren.blockchain.ui.video.VideoDetailActivity> screen =
                Robolectric.buildActivity(com.alteren.blockchain.ui.video.VideoDetailActivity.class, start).setup();
        // ShadowAudioManager keeps the last audio focus request, so comparing object identity
        // below tells whether a new request was made.
        org.robolectric.shadows.ShadowAudioManager audio = org.robolectric.Shadows.shadowOf((android.media.AudioManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE));
        // shown keeps the request made while the screen came to the front; the next line checks
        // its duration hint is AUDIOFOCUS_GAIN_TRANSIENT.
        Object shown = audio.getLastAudioFocusRequest();
        assertEquals(android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audio.getLastAudioFocusRequest().durationHint);
        // getLatestWakeLock returns the most recent wake lock created through the shadowed
        // PowerManager, which the screen has acquired by now.
        android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // After pause the last focus request is still the same object, so pausing makes no new
        // request, and the lock must be released.
        screen.pause();
        assertTrue(shown == audio.getLastAudioFocusRequest());
        assertTrue(!lock.isHeld());
        // Resuming must make a fresh focus request, a different object from shown, and acquire the
        // lock again.
        screen.resume();
        assertTrue(shown != audio.getLastAudioFocusRequest());
        assertTrue(lock.isHeld());
        // The full teardown from a resumed state must leave the lock released even though resume
        // reacquired it.
        screen.pause().stop().destroy();
        assertTrue(!lock.isHeld());
    }

    /** The video tab's search: hot keywords, a keyword's results, the keyword sent as video history, and a result opens its detail. */
    @Test
    public void videoSearchFindsVideosAndKeepsTheKeyword() throws Exception {
        HomeTest.login();
        // hot-keyword feeds the suggestions, batch-history receives the saved keyword,
        // member-search-history returns an empty list, and es-video returns one result titled eth
        // video with id 9.
        server = serve("v1/video-index-cate.html", "{\"status\":1,\"data\":[{\"cate_id\":3,\"name\":\"行情\"}]}",
                "v1/hot-keyword.html", "{\"status\":1,\"data\":[\"hot video\"]}", "v1/batch-history.html", "{\"status\":1,\"message\":\"ok\"}",
                "v1/member-search-history.html", "{\"status\":1,\"data\":[]}",
                "v1/es-video.html", "{\"status\":1,\"data\":[{\"id\":\"9\",\"member_id\":4,\"title\":\"eth video\",\"video_url\":\"v.mp4\"}]}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.two_btn).performClick();
        assertTrue(waitFor(() -> texts(main).contains("行情")));
        // The search icon is in the VideoFragment's own view, so it is reached through the
        // fragment manager and clicked there.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.alteren.blockchain.ui.video.VideoFragment) {
                f.getView().findViewById(R.id.iv_search).performClick();
            }
        }
        final android.app.Activity search = com.alteren.blockchain.AppTestSupport.next(main);
        assertEquals("VideoSearchActivity", search.getClass().getSimpleName());
        assertTrue(waitFor(() -> texts(search).contains("hot video")));
        android.widget.EditText query = search.findViewById(R.id.edit_query);
        query.setText("eth");
        // Sending IME_ACTION_DONE acts like the keyboard's done key and runs the search for eth.
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertTrue(waitFor(() -> texts(search).contains("eth video")));
        // The keyword must appear among the recorded fields. The next wait needs batch-history to
        // receive it as a JSON keyword_data array with search_type 3.
        assertTrue(server.getRequests().toString().contains("keyword=eth"));
        assertTrue(waitFor(() -> server.getRequests().toString().contains("keyword_data=[{\"title\":\"eth\"}], search_type=3")));
        // The first row of the visible results list must start the detail with the result's id 9.
        list(search.getWindow().getDecorView()).getChildAt(0).performClick();
        assertEquals("9", org.robolectric.Shadows.shadowOf(search).getNextStartedActivity().getStringExtra("id"));
    }

    /** The video search opened with an expired session (its history answered without data) does not crash. */
    @Test
    public void videoSearchWithAnExpiredSessionDoesNotCrash() throws Exception {
        HomeTest.login();
        // member-search-history answers with status 1100000, an empty message and no data field,
        // and the screen must handle that reply without throwing.
        server = serve("v1/hot-keyword.html", "{\"status\":1,\"data\":[]}", "v1/batch-history.html", "{\"status\":1,\"message\":\"ok\"}",
                "v1/member-search-history.html", "{\"status\":1100000,\"message\":\"\"}");
        Robolectric.buildActivity(com.alteren.blockchain.ui.video.VideoSearchActivity.class).setup();
        // Waits until the history request has reached the server, so the reply is on its way
        // before the looper is run.
        assertTrue(waitFor(() -> com.alteren.blockchain.AppTestSupport.first(server, "v1/member-search-history.html") != null));
        Thread.sleep(500); // the reply's way back
        // Idling the main looper runs the handlers the reply posted; an exception thrown there
        // fails the test.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A keyword without videos, searched after one with some, leaves none of the earlier videos on the list. */
    @Test
    public void aSearchWithoutVideosClearsTheLastResults() throws Exception {
        // The zzz entry is given to serve before the plain es-video path; a zzz search must get an
        // empty data list while eth gets the one video.
        server = serve("v1/hot-keyword.html", "{\"status\":1,\"data\":[]}", "v1/es-video.html?keyword=zzz", "{\"status\":1,\"data\":[]}",
                "v1/es-video.html", "{\"status\":1,\"data\":[{\"id\":\"9\",\"member_id\":4,\"title\":\"eth video\",\"video_url\":\"v.mp4\"}]}");
        final android.app.Activity search = Robolectric.buildActivity(com.alteren.blockchain.ui.video.VideoSearchActivity.class).setup().get();
        android.widget.EditText query = search.findViewById(R.id.edit_query);
        query.setText("eth");
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertTrue(waitFor(() -> texts(search).contains("eth video")));
        query.setText("zzz");
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // asked confirms the zzz request went out, so the final wait is tied to the empty reply
        // rather than to timing.
        assertTrue(waitFor(() -> com.alteren.blockchain.AppTestSupport.asked(server, "v1/es-video.html", "keyword", "zzz")));
        // The eth row must leave the screen, so an empty result has to clear the adapter, not
        // merely add nothing.
        assertTrue(waitFor(() -> !texts(search).contains("eth video")));
    }

    /**
     * Set by openComments and read by its callers to check the texts of the whole detail screen.
     */
    private android.app.Activity detail;

    /** Opens a video on its comments (as the list's comment icon does) and returns the comment tab, its first comment on screen. */
    private View openComments(String... more) throws Exception {
        HomeTest.login();
        // Pairs from more go first in the serve arguments, ahead of the defaults, so a caller can
        // add a more specific reply such as a refused comment. The detail's list here holds
        // comment 55 from member 8 with one reply, and the comment detail returns that reply.
        server = serve(java.util.stream.Stream.concat(java.util.Arrays.stream(more), java.util.stream.Stream.of("v1/video-detail.html", "{\"status\":1,\"data\":{\"video_detail\":{\"title\":\"video one detail\","
                        + "\"video_url\":\"http://v.example/v.mp4\",\"created\":\"1700000000\",\"member_id\":4},\"list\":[{\"id\":55,"
                        + "\"content\":\"first comment\",\"reply_num\":1,\"member\":{\"member_id\":8,\"nickname\":\"Bob\"}}]}}",
                "v1/video-comment-detail.html", "{\"status\":1,\"data\":[{\"id\":56,\"content\":\"a reply\",\"member\":{\"member_id\":9,\"nickname\":\"Ann\"},\"parent\":{}}]}",
                "v1/comment-video.html", "{\"status\":1,\"message\":\"ok\"}", "v1/history-create.html", "{\"status\":1,\"message\":\"ok\"}"))
                .toArray(String[]::new));
        // The type extra 2 is what opens the screen on its comments, and id 9 names the video.
        android.content.Intent start = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.alteren.blockchain.ui.video.VideoDetailActivity.class).putExtra("id", "9").putExtra("type", 2);
        detail = Robolectric.buildActivity(com.alteren.blockchain.ui.video.VideoDetailActivity.class, start).setup()
                .windowFocusChanged(true).get();
        View comments = null;
        // The loop keeps the view of the last CommentFragment found; callers search inside it for
        // the comment list, the reply list and the reply controls.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.alteren.blockchain.ui.video.CommentFragment) {
                comments = f.getView();
            }
        }
        final RecyclerView list = comments.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> texts(detail).contains("first comment")));
        // The pager scrolls to the comment tab frame by frame (computeScroll), and no frames are drawn here.
        final android.support.v4.view.ViewPager pages = detail.findViewById(R.id.viewPager);
        // Each poll advances the pager's scroll by one step, until the first comment row counts as
        // on screen.
        assertTrue(waitFor(() -> {
            pages.computeScroll();
            return onScreen(list.getChildAt(0));
        }));
        return comments;
    }

    /** Opened on its comments, a comment opens its replies, and a reply goes under that comment. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void videoCommentOpensItsRepliesAndAReplyGoesUnderIt() throws Exception {
        View comments = openComments();
        ((RecyclerView) comments.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Clicking the first comment opens its replies. The label with the reply count must appear
        // and the reply adapter must hold one reply.
        final RecyclerView replies = comments.findViewById(R.id.recyclerView_reply);
        assertTrue(waitFor(() -> texts(detail).contains("回复1条") && ((BaseQuickAdapter) replies.getAdapter()).getData().size() == 1));
        // The reply's row, below the opened comment at the head of the replies.
        int row = ((BaseQuickAdapter) replies.getAdapter()).getHeaderLayoutCount();
        // getHeaderLayoutCount gives the adapter position of the first reply, because header views
        // come before the data rows; with one header the reply is at position 1.
        assertTrue(waitFor(() -> replies.findViewHolderForAdapterPosition(row) != null && onScreen(replies.findViewHolderForAdapterPosition(row).itemView)));
        // Text set directly in et_reply is what the reply button sends.
        View input = comments.findViewById(R.id.et_reply);
        ((android.widget.EditText) input).setText("thanks");
        // The reply button beside the input (the comment rows have their own tv_reply).
        ((View) input.getParent()).findViewById(R.id.tv_reply).performClick();
        assertTrue(waitFor(() -> server.getRequests().toString().contains("comment-video.html")));
        // The first recorded comment-video request must carry content thanks and reply_type 2.
        // to_member_id must be 8, the comment's author, and parent_id and root_id must both be 55,
        // the opened comment.
        java.util.Map<String, String> sent = com.alteren.blockchain.AppTestSupport.sent(server, "v1/comment-video.html").get(0).fields;
        assertEquals("thanks 2 8 55 55", sent.get("content") + " " + sent.get("reply_type") + " " + sent.get("to_member_id") + " "
                + sent.get("parent_id") + " " + sent.get("root_id"));
    }

    /** A reply that the server turns down shows its message, and its text is back in the box. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aRefusedReplyStaysInTheBox() throws Exception {
        // The extra pair gives a reply whose content is again status 0 and message busy; other
        // replies still get the default ok.
        View comments = openComments("v1/comment-video.html?content=again", "{\"status\":0,\"message\":\"busy\"}");
        ((RecyclerView) comments.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        final android.widget.EditText input = comments.findViewById(R.id.et_reply);
        input.setText("again");
        ((View) input.getParent()).findViewById(R.id.tv_reply).performClick();
        // The wait passes only once the input holds again after the refusal, and the latest toast
        // must show the server's message busy.
        assertTrue(waitFor(() -> "again".equals(input.getText().toString())));
        assertEquals("busy", ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** The reply panel is hidden until a comment is opened, then shows that comment on screen, and its close button hides it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void replyPanelShowsTheOpenedCommentUntilClosed() throws Exception {
        View comments = openComments();
        // rela is the reply panel; before any comment is clicked it must not be shown.
        View panel = comments.findViewById(R.id.rela);
        assertTrue(!panel.isShown());
        ((RecyclerView) comments.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertTrue(panel.isShown());
        final RecyclerView replies = comments.findViewById(R.id.recyclerView_reply);
        // The opened comment appears as the first row of the replies list, and its tv_comment must
        // be on screen showing the comment's content.
        assertTrue(waitFor(() -> replies.getChildAt(0) != null && onScreen(replies.getChildAt(0).findViewById(R.id.tv_comment))
                && "first comment".equals(((android.widget.TextView) replies.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString())));
        // shown keeps the comment adapter's data list object, so a reload after closing is
        // detected by getData returning a different object.
        final Object shown = ((BaseQuickAdapter) ((RecyclerView) comments.findViewById(R.id.recyclerView)).getAdapter()).getData();
        comments.findViewById(R.id.iv_close).performClick();
        assertTrue(!panel.isShown());
        // Closing reloads the comments from page 1.
        final View closed = comments;
        assertTrue(waitFor(() -> ((BaseQuickAdapter) ((RecyclerView) closed.findViewById(R.id.recyclerView)).getAdapter()).getData() != shown));
    }
}

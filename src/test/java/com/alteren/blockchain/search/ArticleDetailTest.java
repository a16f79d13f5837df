/*
 * Drives the article detail screen, started with an "id" extra, against stubbed replies. It checks
 * the requests that loading, praising, commenting, favoriting and reading aloud send. Each test
 * builds the screen and waits for text or requests from the stub. It then clicks views and reads
 * the recorded request fields. The shared DETAIL reply fixes the numbers checked: article author
 * 7, comment 55 by member 8, and one related item.
 */
package com.alteren.blockchain.search;

import static com.alteren.blockchain.AppTestSupport.first;
import static com.alteren.blockchain.AppTestSupport.onScreen;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;
import standin.backend.BackendServer.RecordedRequest;

/** The article screen as the feeds start it ("id"), here for an article with no thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    /**
     * The article has author member_id 7 and an empty thumb list. There is one related news item
     * and one comment, id 55, written by member 8.
     */
    static final String DETAIL = "{\"status\":1,\"data\":{\"news_info\":{\"title\":\"article title\",\"content\":\"<p>body</p>\","
            + "\"source\":\"Src\",\"member_id\":7,\"comment_num\":1,\"thumb\":[]},"
            + "\"rec_list\":[{\"news_id\":\"102\",\"title\":\"related news\",\"thumb\":[]}],"
            + "\"comment_list\":[{\"id\":55,\"news_id\":\"101\",\"member_id\":8,\"content\":\"first comment\",\"laud_num\":2,"
            + "\"member\":{\"nickname\":\"Bob\"}}]}}";
    /**
     * Set by each test and stopped in stop() only if a test got that far.
     */
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void articleWithoutThumbnailShowsRelatedNewsCommentsAndRecordsHistory() throws Exception {
        HomeTest.login();
        server = serve("v1/news-detail.html", DETAIL, "v1/history-create.html", "{\"status\":1,\"message\":\"ok\"}",
                "v1/laud.html", "{\"status\":1,\"message\":\"ok\"}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "101");
        final ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, start).setup().get();
        final RecyclerView comments = screen.findViewById(R.id.recyclerView);
        // The history request is sent during loading, so both it and the related list are waited
        // for before checking fields.
        assertTrue(waitFor(() -> texts(screen).contains("related news") && first(server, "v1/history-create.html") != null));
        // The comment row starts off screen, so the list is scrolled to lay it out.
        comments.scrollToPosition(1);
        assertTrue(waitFor(() -> texts(screen).contains("first comment")));
        // The "id" extra 101 is passed on as news_id.
        assertEquals("101", first(server, "v1/news-detail.html").fields.get("news_id"));
        // The history record uses scene_type 2 for an article.
        assertEquals("2", first(server, "v1/history-create.html").fields.get("scene_type"));
        // Praising a comment names the comment's author.
        View row = null;
        // Keeps the last laid-out child that has a comment text view, which is the single
        // comment's row.
        for (int i = 0; i < comments.getChildCount(); i++) {
            if (comments.getChildAt(i).findViewById(R.id.tv_comment) != null) {
                row = comments.getChildAt(i);
            }
        }
        row.findViewById(R.id.iv_praise).performClick();
        assertTrue(waitFor(() -> first(server, "v1/laud.html") != null));
        // The like goes to member 8, the comment's author, not the article's author 7. A comment
        // like uses scene_type 3.
        assertEquals("8", first(server, "v1/laud.html").fields.get("to_member_id"));
        assertEquals("3", first(server, "v1/laud.html").fields.get("scene_type"));
    }

    /** A comment opens its thread, whose reply is on a phone's screen and opens the composer for it; praising the thread's root comment names the root's author. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void commentThreadPraisesTheRootCommentsAuthor() throws Exception {
        HomeTest.login();
        // The thread reply has id 56 and member 9. Neither should be named when the root comment
        // is praised.
        server = serve("v1/news-detail.html", DETAIL, "v1/laud.html", "{\"status\":1,\"message\":\"ok\"}",
                "v1/news-comment-detail.html", "{\"status\":1,\"data\":[{\"id\":56,\"member_id\":9,\"content\":\"a reply\",\"member\":{\"nickname\":\"Ann\"},\"parent\":{}}]}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "101");
        final ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, start).setup().get();
        final RecyclerView comments = screen.findViewById(R.id.recyclerView);
        // Polls the adapter's data until its one item has arrived, before scrolling to the row.
        assertTrue(waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter) comments.getAdapter()).getData().size() == 1));
        comments.scrollToPosition(1);
        assertTrue(waitFor(() -> texts(screen).contains("first comment")));
        // Clicks each laid-out row that shows comment text, which opens that comment's thread.
        for (int i = 0; i < comments.getChildCount(); i++) {
            if (comments.getChildAt(i).findViewById(R.id.tv_comment) != null) {
                comments.getChildAt(i).performClick();
            }
        }
        android.app.Activity thread = com.alteren.blockchain.AppTestSupport.next(screen);
        assertEquals("CommentListActivity", thread.getClass().getSimpleName());
        // The thread screen gets the article id 101 under the same "id" key.
        assertEquals("101", thread.getIntent().getStringExtra("id"));
        final RecyclerView replies = thread.findViewById(R.id.recyclerView);
        // On the phone-sized screen the reply's row must be visible before it is clicked.
        assertTrue(waitFor(() -> texts(thread).contains("a reply") && onScreen(replies.getChildAt(0))));
        replies.getChildAt(0).performClick();
        // Clicking the reply opens the composer with the reply's id 56 as parent_id.
        assertEquals(56, shadowOf(thread).getNextStartedActivity().getIntExtra("parent_id", 0));
        thread.findViewById(R.id.ll_praise).performClick();
        assertTrue(waitFor(() -> first(server, "v1/laud.html") != null));
        // The like names the root comment 55 as from_id and its author 8 as the target.
        assertEquals("55", first(server, "v1/laud.html").fields.get("from_id"));
        assertEquals("8", first(server, "v1/laud.html").fields.get("to_member_id"));
    }

    /** Writing a comment: the composer counts against 100 and publishes with the article id and its author. */
    @Test
    public void composerCountsAndPublishesTheCommentOnTheArticle() throws Exception {
        HomeTest.login();
        server = serve("v1/news-detail.html", DETAIL, "v1/comment-news.html", "{\"status\":1,\"data\":{\"is_award\":0}}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "101");
        final ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, start).setup().get();
        assertTrue(waitFor(() -> texts(screen).contains("article title")));
        // The write bar opens the composer as a separate activity.
        screen.findViewById(R.id.rl_write).performClick();
        final android.app.Activity composer = com.alteren.blockchain.AppTestSupport.next(screen);
        assertEquals("CommentDialogActivity", composer.getClass().getSimpleName());
        ((android.widget.EditText) composer.findViewById(R.id.et_comment)).setText("nice one");
        // "nice one" is 8 characters long, so the counter reads 8/100.
        assertEquals("8/100", ((android.widget.TextView) composer.findViewById(R.id.tv_num)).getText().toString());
        composer.findViewById(R.id.tv_publish).performClick();
        // After publishing, the composer finishes itself once the stubbed reply arrives.
        assertTrue(waitFor(() -> composer.isFinishing()));
        RecordedRequest sent = first(server, "v1/comment-news.html");
        assertEquals("101", sent.fields.get("news_id"));
        assertEquals("nice one", sent.fields.get("content"));
        // A top-level comment targets the article's author, 7.
        assertEquals("7", sent.fields.get("to_member_id"));
        // The composer reports RESULT_OK back to the screen that started it.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(composer).getResultCode());
    }

    /** Praising the article names it and its author and closes both votes; the share sheet collects it as an article and copies its link. */
    @Test
    public void articlePraiseClosesTheVotesAndTheShareSheetCollectsIt() throws Exception {
        HomeTest.login();
        server = serve("v1/news-detail.html", DETAIL, "v1/laud.html", "{\"status\":1,\"message\":\"ok\"}",
                "v1/favorite.html", "{\"status\":1,\"message\":\"ok\"}", "v1/history-create.html", "{\"status\":1,\"message\":\"ok\"}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "101");
        final ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, start).setup().get();
        assertTrue(waitFor(() -> texts(screen).contains("article title")));
        final View praise = screen.findViewById(R.id.ll_praise);
        praise.performClick();
        assertTrue(waitFor(() -> first(server, "v1/laud.html") != null && !praise.isEnabled()));
        // The article like sends the article id 101, scene_type 5 and the author 7 in one request.
        assertEquals("101 5 7", first(server, "v1/laud.html").fields.get("from_id") + " " + first(server, "v1/laud.html").fields.get("scene_type")
                + " " + first(server, "v1/laud.html").fields.get("to_member_id"));
        // After the like, both the praise and the tread buttons are disabled, so the reader cannot
        // vote again.
        assertTrue(!screen.findViewById(R.id.ll_tread).isEnabled());
        screen.findViewById(R.id.iv_share).performClick();
        // The share sheet is the most recent dialog shown.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_collect).performClick();
        assertTrue(waitFor(() -> first(server, "v1/favorite.html") != null));
        assertEquals("101", first(server, "v1/favorite.html").fields.get("from_id"));
        // Favoriting from the sheet records the article with scene_type 2, the same type the
        // history call uses.
        assertEquals("2", first(server, "v1/favorite.html").fields.get("scene_type"));
        sheet.findViewById(R.id.ll_copy_link).performClick();
        assertTrue(((android.content.ClipboardManager) screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString().endsWith("article?id=101"));
    }

    /** Read aloud speaks the article's text; while it speaks, play pauses it. */
    @Test
    public void readAloudSpeaksTheArticleAndPauses() throws Exception {
        // No login happens in this test; reading aloud works without one.
        server = serve("v1/news-detail.html", DETAIL);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("id", "101");
        final ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, start).setup().get();
        assertTrue(waitFor(() -> texts(screen).contains("article title")));
        // The shadow of the last speech engine the screen created. Its callbacks are invoked by
        // hand below.
        final org.robolectric.shadows.ShadowTextToSpeech tts = shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance());
        screen.findViewById(R.id.iv_speak).performClick();
        assertTrue(screen.findViewById(R.id.floatView).isShown());
        // The speech engine reports it is ready, then that it started the first sentence.
        tts.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        // The spoken text is the content "<p>body</p>" without its tags.
        assertTrue(waitFor(() -> "body".equals(tts.getLastSpokenText())));
        // Marking utterance "0" as started puts the screen in its speaking state, so the play
        // button stops speech.
        tts.getUtteranceProgressListener().onStart("0");
        screen.findViewById(R.id.iv_play).performClick();
        assertTrue(tts.isStopped());
    }
}

/*
 * Robolectric tests cover the news area: the flash list reached from the main screen, votes on
 * flashes, a comment's replies, keyword search with history, sharing a flash as a poster image to
 * QQ, the hot list and the dynamic tab. Each test starts a local backend that answers request
 * paths with fixed JSON bodies, then drives one activity through clicks and the keyboard's done
 * action. Checks use both the visible texts and the requests the backend recorded. A test may stop
 * the backend and serve new bodies partway through. The field holding the backend is always
 * stopped afterwards.
 */
package com.alteren.blockchain.news;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.news.NewsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The flash hub reached from the home tab's fastest-news entry. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void fastestNewsOpensTheFlashList() throws Exception {
        server = serve("v1/es-news-flash.html", "{\"status\":1,\"data\":[{\"id\":\"1\",\"title\":\"flash one\",\"content\":\"flash body\","
                + "\"created\":\"1700000000\",\"images\":[]}]}", "v1/news-flash-hot.html", "{\"status\":1,\"data\":[]}",
                "v1/es-live.html", "{\"status\":1,\"data\":[]}");
        // Opens the main screen without logging in first, unlike the voting and reply tests.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_fastest_news).performClick();
        final Activity hub = next(main);
        // The fastest-news entry must open NewsActivity itself, not some other screen.
        assertTrue(hub instanceof NewsActivity);
        // Both the hub's tab title and the flash's content must appear, which shows the first page
        // was filled from es-news-flash.
        assertTrue(waitFor(() -> texts(hub).contains("快讯") && texts(hub).toString().contains("flash body")));
    }

    /** A good vote on a flash is sent with its type and the counts from the reply are shown. */
    @Test
    public void voteOnAFlashSendsItsTypeAndShowsTheNewCounts() throws Exception {
        com.alteren.blockchain.home.HomeTest.login();
        // The flash starts at 4 good votes. The assertion reply returns 5, which is the count the
        // screen should then show.
        server = serve("v1/es-news-flash.html", "{\"status\":1,\"data\":[{\"id\":\"1\",\"member_id\":6,\"content\":\"flash body\","
                + "\"created\":\"1700000000\",\"images\":[],\"good_num\":4,\"bad_num\":1}]}", "v1/news-flash-hot.html", "{\"status\":1,\"data\":[]}",
                "v1/es-live.html", "{\"status\":1,\"data\":[]}",
                "v1/news-flash-assertion.html", "{\"status\":1,\"data\":{\"good_num\":5,\"bad_num\":1}}");
        // Built directly with the switch_news_flash extra set to 1 instead of being reached from
        // the main screen.
        final NewsActivity hub = Robolectric.buildActivity(NewsActivity.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("switch_news_flash", 1)).setup().get();
        assertTrue(waitFor(() -> texts(hub).toString().contains("flash body")));
        hub.findViewById(R.id.ll_good).performClick();
        assertTrue(waitFor(() -> server.getRequests().toString().contains("news-flash-assertion.html")));
        // The recorded requests must carry ass_type=1 for a good vote.
        assertTrue(server.getRequests().toString().contains("ass_type=1"));
        assertTrue(waitFor(() -> texts(hub).contains("利好 5")));
    }

    /** A comment on a flash opens its replies, loaded for that comment. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void flashCommentOpensItsReplies() throws Exception {
        com.alteren.blockchain.home.HomeTest.login();
        // The flash has one comment, id 55, with one reply. The reply fetch for it returns a
        // single reply by Ann.
        server = serve("v1/news-flash-info.html", "{\"status\":1,\"data\":{\"title\":\"flash title\",\"content\":\"flash body\",\"images\":[]}}",
                "v1/history-create.html", "{\"status\":1,\"message\":\"ok\"}",
                "v1/news-flash-detail.html", "{\"status\":1,\"data\":[{\"id\":55,\"member_id\":8,\"content\":\"first comment\","
                + "\"reply_num\":1,\"member\":{\"nickname\":\"Bob\"}}]}",
                "v1/news-flash-comment-detail.html", "{\"status\":1,\"data\":[{\"id\":56,\"member_id\":9,\"content\":\"a reply\","
                + "\"member\":{\"nickname\":\"Ann\"},\"parent\":{}}]}");
        // Opens the detail for flash "1". Its comment list is loaded from news-flash-detail.
        final Activity detail = Robolectric.buildActivity(com.alteren.blockchain.ui.news.NewsDetailActivity.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), com.alteren.blockchain.ui.news.NewsDetailActivity.class).putExtra("id", "1")).setup().get();
        final android.support.v7.widget.RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The cast lets the test read the adapter's data list and wait until the one comment has
        // arrived.
        assertTrue(waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size() == 1));
        // Scrolling to position 1 makes the list bind the comment's row so it can be found among
        // the children.
        list.scrollToPosition(1);
        assertTrue(waitFor(() -> texts(detail).contains("first comment")));
        // Only rows with a reply view are comment rows. Each must be on screen before it is
        // clicked, which the fixed screen size in the test's configuration makes predictable.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_reply) != null) {
                assertTrue(com.alteren.blockchain.AppTestSupport.onScreen(list.getChildAt(i)));
                list.getChildAt(i).performClick();
            }
        }
        final Activity replies = next(detail);
        assertTrue(replies instanceof com.alteren.blockchain.ui.news.CommentReplyActivity);
        assertTrue(waitFor(() -> texts(replies).contains("a reply") && texts(replies).contains("Ann")));
        // The reply request must be made for the clicked comment, so its id field must be 55.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals("v1/news-flash-comment-detail.html") && "55".equals(r.fields.get("id"))));
    }

    /** A keyword search shows the matching flashes, a keyword without any shows none; cleared, the screen lists the keyword in its history. */
    @Test
    public void flashSearchShowsResultsAndKeepsTheKeyword() throws Exception {
        // Only flash and hot-keyword routes are served. The flash reply holds one item whose
        // content contains the keyword.
        server = serve("v1/es-news-flash.html", "{\"status\":1,\"data\":[{\"id\":\"1\",\"content\":\"btc rises\","
                + "\"created\":\"1700000000\",\"images\":[]}]}", "v1/hot-keyword.html", "{\"status\":1,\"data\":[]}");
        final Activity search = Robolectric.buildActivity(com.alteren.blockchain.ui.news.SearchNewsletterActivity.class).setup().get();
        android.widget.EditText query = search.findViewById(R.id.edit_query);
        query.setText("btc");
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // The search sends the typed keyword in the keyword field of the es-news-flash request.
        assertTrue(waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("v1/es-news-flash.html") && "btc".equals(r.fields.get("keyword")))));
        assertTrue(waitFor(() -> texts(search).contains("快讯") && texts(search).toString().contains("btc rises")));
        // A keyword with no flashes does not leave the last keyword's flashes on the list.
        server.stop();
        // Restarts the backend so both routes now return an empty data array. EMPTY is a static
        // final constant, so it is ready here even though it is declared further down.
        server = serve("v1/es-news-flash.html", EMPTY, "v1/hot-keyword.html", EMPTY);
        query.setText("zzz");
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // Passes only once the previous keyword's result has left the screen.
        assertTrue(waitFor(() -> !texts(search).toString().contains("btc rises")));
        query.setText("");
        // Clearing the query shows the history, where "btc" appears as a saved keyword.
        assertTrue(waitFor(() -> texts(search).contains("btc")));
    }

    /** The flash detail's share shows the flash as a poster; QQ is given the poster as a saved picture. */
    @Test
    public void flashSharedAsAnImageToQq() throws Exception {
        // The flash has author id 8 and 3 good votes. Both must reach the share screen.
        server = serve("v1/news-flash-info.html", "{\"status\":1,\"data\":{\"title\":\"flash title\",\"content\":\"flash body\","
                + "\"member_id\":8,\"good_num\":3,\"bad_num\":1,\"images\":[]}}", "v1/news-flash-detail.html", "{\"status\":1,\"data\":[]}");
        final Activity detail = Robolectric.buildActivity(com.alteren.blockchain.ui.news.NewsDetailActivity.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), com.alteren.blockchain.ui.news.NewsDetailActivity.class).putExtra("id", "1")).setup().get();
        assertTrue(waitFor(() -> texts(detail).toString().contains("flash body")));
        detail.findViewById(R.id.ll_share).performClick();
        final Activity share = next(detail);
        assertTrue(share instanceof com.alteren.blockchain.ui.news.ShareNewsActivity);
        assertTrue(waitFor(() -> texts(share).contains("flash title") && texts(share).contains("利好 3")));
        // The share screen receives the flash's member_id, 8, as the int extra to_member_id.
        assertEquals(8, share.getIntent().getIntExtra("to_member_id", 0));
        share.findViewById(R.id.iv_qq).performClick();
        android.content.Intent qq = org.robolectric.Shadows.shadowOf(share).getNextStartedActivity();
        // Reads back the image file whose path the share screen passed to QQ as the local image
        // path.
        android.graphics.Bitmap poster = android.graphics.BitmapFactory.decodeFile(
                qq.getStringExtra(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL));
        // The poster must be as wide as the scroll view and as tall as its content child. This
        // shows the whole scrolled content was drawn, not just the visible part.
        assertEquals(share.findViewById(R.id.scrollView).getWidth(), poster.getWidth());
        assertEquals(((android.view.ViewGroup) share.findViewById(R.id.scrollView)).getChildAt(0).getHeight(), poster.getHeight());
    }

    /**
     * A successful reply with an empty data array, used for every route a test does not care
     * about.
     */
    private static final String EMPTY = "{\"status\":1,\"data\":[]}";

    /** A keyword without posts, searched after the dynamic tab showed some, leaves none of them on the tab. */
    @Test
    public void dynamicSearchWithoutPostsClearsTheList() throws Exception {
        // The es-live route for keyword zzz is listed before the general es-live route, so the
        // second search gets no posts while the first gets one.
        server = serve("v1/es-news-flash.html", EMPTY, "v1/hot-keyword.html", EMPTY, "v1/es-live.html?keyword=zzz", EMPTY,
                "v1/es-live.html", "{\"status\":1,\"data\":[{\"id\":\"3\",\"content\":\"post body\",\"created\":\"1700000000\",\"images\":[]}]}");
        final Activity search = Robolectric.buildActivity(com.alteren.blockchain.ui.news.SearchNewsletterActivity.class).setup().get();
        android.widget.EditText query = search.findViewById(R.id.edit_query);
        query.setText("post");
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        ((android.support.v4.view.ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The dynamic tab is page 1 of the search pager. The post only shows once that page is
        // selected.
        assertTrue(waitFor(() -> texts(search).contains("post body")));
        query.setText("zzz");
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // Confirms the second search actually asked es-live with keyword zzz before the list is
        // checked.
        assertTrue(waitFor(() -> com.alteren.blockchain.AppTestSupport.asked(server, "v1/es-live.html", "keyword", "zzz")));
        // The post from the first keyword must be gone once the empty reply arrives.
        assertTrue(waitFor(() -> !texts(search).contains("post body")));
    }

    /** The flash list's header opens the hot list; a vote there shows the server's counts, and a row opens its detail. */
    @Test
    public void hotListVotesAndOpensTheDetail() throws Exception {
        com.alteren.blockchain.home.HomeTest.login();
        server = serve("v1/es-news-flash.html", EMPTY, "v1/es-live.html", EMPTY,
                "v1/news-flash-hot.html", "{\"status\":1,\"data\":[{\"id\":\"4\",\"member_id\":6,\"title\":\"hot one\","
                        + "\"content\":\"hot body\",\"created\":\"1700000000\",\"images\":[],\"good_num\":4,\"bad_num\":1}]}",
                "v1/news-flash-assertion.html", "{\"status\":1,\"data\":{\"good_num\":5,\"bad_num\":1}}");
        // Opened with no extras, so it starts on its default page.
        final NewsActivity hub = Robolectric.buildActivity(NewsActivity.class).setup().get();
        View header = hub.findViewById(R.id.tv_switcher);
        // The click handler may sit on an ancestor of tv_switcher, so this climbs parents until it
        // finds the view with a listener.
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        final Activity hot = next(hub);
        assertTrue(hot instanceof com.alteren.blockchain.ui.news.HotNewsActivity);
        assertTrue(waitFor(() -> texts(hot).contains("hot body")));
        hot.findViewById(R.id.ll_good).performClick();
        // The hot row's count of 4 must be replaced by the 5 from the assertion reply.
        assertTrue(waitFor(() -> texts(hot).contains("利好 5")));
        ((android.support.v7.widget.RecyclerView) hot.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Clicking a hot row opens that flash's detail with its id, "4", as a string extra.
        assertEquals("4", org.robolectric.Shadows.shadowOf(hot).getNextStartedActivity().getStringExtra("id"));
    }

    /** The dynamic tab lists posts; a post opens its source in the browser and its share icon the share-as-image screen. */
    @Test
    public void dynamicTabOpensAPostsSourceAndSharesIt() throws Exception {
        // One dynamic post with author Ann and a source_url that has no scheme.
        server = serve("v1/es-news-flash.html", EMPTY, "v1/news-flash-hot.html", EMPTY,
                "v1/es-live.html", "{\"status\":1,\"data\":[{\"id\":\"3\",\"member_id\":6,\"author\":\"Ann\",\"content\":\"post body\","
                        + "\"source_url\":\"www.example.org\",\"created\":\"1700000000\",\"images\":[]}]}");
        final NewsActivity hub = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) hub.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertTrue(waitFor(() -> texts(hub).contains("post body")));
        android.support.v7.widget.RecyclerView posts = null;
        // Scans the hub's fragments for the dynamic tab's fragment. If more than one matched, the
        // last one found would be used.
        for (android.support.v4.app.Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.alteren.blockchain.ui.news.TwitterFragment) {
                posts = f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Fails with a NullPointerException if no TwitterFragment was found.
        posts.getChildAt(0).performClick();
        android.content.Intent web = org.robolectric.Shadows.shadowOf(hub).getNextStartedActivity();
        // Compares only the last segment of the class name, so the package path does not matter.
        assertEquals("MultipleWebActivity", web.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The source_url is passed on unchanged under the extra "keyword", without a scheme being
        // added.
        assertEquals("www.example.org", web.getStringExtra("keyword"));
        posts.getChildAt(0).findViewById(R.id.iv_share).performClick();
        android.content.Intent share = org.robolectric.Shadows.shadowOf(hub).getNextStartedActivity();
        // The share screen gets the post's content and author name as string extras.
        assertEquals("post body", share.getStringExtra("content"));
        assertEquals("Ann", share.getStringExtra("name"));
    }
}

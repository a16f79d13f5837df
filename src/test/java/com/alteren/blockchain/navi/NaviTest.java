/*
 * Robolectric tests drive the site directory screens against a local backend that answers request
 * paths with fixed JSON bodies, then check both what the screens show and the fields the app
 * sends. Each test logs in first, starts the backend with the paths it needs, and opens
 * NavHomePageActivity, which waits until the favourites have loaded. The helpers find the pager's
 * current page and its grid, and synthesize touch events on grid cells so a long-press drag can be
 * played. The backend is stopped after every test, and the fixture strings below are shared by all
 * tests.
 */
package com.alteren.blockchain.navi;

import static com.alteren.blockchain.AppTestSupport.last;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.navi.NavHomePageActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** The site directory: favourites with edit mode, category pages, add site, site search. */
@RunWith(RobolectricTestRunner.class)
public class NaviTest {
    /**
     * One top category, id "2", with two sub-categories, 21 and 22. The category page asks for the
     * first one, 21, by default.
     */
    static final String CATES = "{\"data\":[{\"cate_id\":\"2\",\"name\":\"Exchanges\",\"child_nav\":["
            + "{\"cate_id\":21,\"name\":\"Spot\"},{\"cate_id\":22,\"name\":\"Futures\"}]}]}";
    /**
     * Three favourites with ids 1, 2 and 3 and nav_ids 11, 12 and 13. The delete request carries
     * the nav_id, while the saved order carries the ids.
     */
    static final String MINE = "{\"data\":[" + site(1, 11, "SiteOne") + "," + site(2, 12, "SiteTwo") + ","
            + site(3, 13, "SiteThree") + "]}";
    /**
     * One directory site with nav_id 31. Add, detail and open are all checked against this single
     * entry.
     */
    static final String LIST = "{\"data\":[{\"nav_id\":31,\"name\":\"SpotSite\",\"link\":\"https://spot.example\",\"is_index\":0}]}";
    private BackendServer server;

    static String site(int id, int navId, String name) {
        return "{\"id\":" + id + ",\"nav_id\":" + navId + ",\"name\":\"" + name + "\",\"link\":\"https://" + id + ".example\"}";
    }

    @Before
    public void login() {
        // Runs before every test, so the login state must be cleared inside a test that needs a
        // logged-out user.
        HomeTest.login();
    }

    @After
    public void stop() {
        // Null when a test fails before it calls serve, so there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    private Activity home() throws Exception {
        // setup() runs the full create, start and resume sequence. The wait for SiteOne means the
        // favourites list from member-nav-list has arrived before any test touches the grid.
        final Activity home = Robolectric.buildActivity(NavHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavHomePageActivity.class)).setup().get();
        assertTrue(waitFor(() -> texts(home).contains("SiteOne")));
        return home;
    }

    /** The page the pager shows. */
    private static View page(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only the page whose left edge matches the pager's scroll offset is the one on
            // screen. The pager also keeps neighbouring pages as children.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        // Null when no child lines up with the scroll offset, for example before the pager has
        // been laid out.
        return null;
    }

    private static RecyclerView grid(Activity screen) {
        return page(screen).findViewById(R.id.recyclerView);
    }

    private static void touch(RecyclerView view, int action, View at, float past, long down) {
        // The touch lands at the cell's vertical middle and at its horizontal middle plus past
        // times the width. For a cell with left 200 and width 100, past 0.1 gives x = 200 + 100 *
        // 0.6 = 260. The same down time must be passed to every event so they form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() * (0.5f + past), at.getTop() + at.getHeight() / 2f, 0));
    }

    @Test
    public void favouritesEditModeReordersDeletesAndSavesTheOrder() throws Exception {
        // serve takes alternating path and body pairs. The delete and linkRank replies only need
        // status 1 to count as a success.
        server = serve("v2/nav-all-cate.html", CATES, "v1/member-nav-list.html", MINE, "v2/nav-list.html", LIST,
                "v1/member-nav-del.html", "{\"status\":1,\"message\":\"ok\"}",
                "v2/memberNav-linkRank.html", "{\"status\":1,\"message\":\"ok\"}");
        final Activity home = home();
        home.findViewById(R.id.img_edit).performClick();
        // The OK button only shows in edit mode, so this confirms the click switched modes.
        assertTrue(home.findViewById(R.id.text_ok).isShown());
        final RecyclerView grid = grid(home);
        // All three favourite cells must be laid out with their delete icons visible before the
        // drag is played.
        assertTrue(waitFor(() -> grid.getChildCount() == 3 && grid.getChildAt(0).findViewById(R.id.image_delete).isShown()));

        // drag SiteOne onto SiteTwo's place: a long press starts the drag in edit mode
        long down = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0), 0, down);
        // Advancing the main looper past the long-press timeout fires the long press on SiteOne,
        // which is what starts the drag in edit mode.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
        View target = grid.getChildAt(1);
        // Five moves step from 60% to 100% of SiteTwo's width, idling between each so the drag can
        // follow the finger.
        for (int i = 1; i <= 5; i++) {
            touch(grid, MotionEvent.ACTION_MOVE, target, 0.1f * i, down);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        touch(grid, MotionEvent.ACTION_UP, target, 0.5f, down);
        // The condition never holds, so this only lets waitFor's full wait run out, giving the
        // drop time to settle before the next step.
        waitFor(() -> false);

        // After the swap the order is SiteTwo, SiteOne, SiteThree, so child 2 is SiteThree.
        grid.getChildAt(2).findViewById(R.id.image_delete).performClick();
        assertTrue(waitFor(() -> last(server, "v1/member-nav-del.html") != null));
        // The delete sends SiteThree's nav_id, 13, not its id, 3.
        assertEquals("13", last(server, "v1/member-nav-del.html").fields.get("nav_id"));

        home.findViewById(R.id.text_ok).performClick();
        assertTrue(waitFor(() -> last(server, "v2/memberNav-linkRank.html") != null));
        // With SiteThree deleted and the first two swapped, the saved order lists the remaining
        // ids as 2 then 1.
        assertEquals("2,1", last(server, "v2/memberNav-linkRank.html").fields.get("id"));
    }

    @Test
    public void editingFavouritesNeedsALogin() throws Exception {
        // Clearing preferences undoes the login done in @Before, so the edit click sees a
        // logged-out user.
        UserPreferences.clearAll(RuntimeEnvironment.getApplication());
        server = serve("v2/nav-all-cate.html", CATES, "v1/member-nav-list.html", MINE, "v2/nav-list.html", LIST);
        Activity home = home();
        home.findViewById(R.id.img_edit).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with an int extra "exit" set to 1. The default of 0 would
        // make a missing extra fail the check.
        assertEquals(1, login.getIntExtra("exit", 0));
    }

    @Test
    public void categoryPageListsSitesBySubCategoryShowsDetailAndOpensOne() throws Exception {
        server = serve("v2/nav-all-cate.html", CATES, "v1/member-nav-list.html", MINE, "v2/nav-list.html", LIST,
                "v1/nav-detail.html", "{\"data\":{\"name\":\"SpotSite\",\"link\":\"https://spot.example\",\"remark\":\"spot trading\"}}");
        // The controller is kept so the test can later pause and resume the activity as if
        // returning from the opened site.
        ActivityController<NavHomePageActivity> controller = Robolectric.buildActivity(NavHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavHomePageActivity.class)).setup();
        final Activity home = controller.get();
        assertTrue(waitFor(() -> texts(home).contains("SiteOne")));
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        assertTrue(waitFor(() -> texts(home).contains("SpotSite")));
        // Switching to page 1 loads the first sub-category, 21, without any tab click.
        assertEquals("21", last(server, "v2/nav-list.html").fields.get("cate_id"));
        ViewGroup tabs = page(home).findViewById(R.id.linearlayout);
        tabs.getChildAt(1).performClick();
        assertTrue(waitFor(() -> "22".equals(last(server, "v2/nav-list.html").fields.get("cate_id"))));
        // Waits until the grid has finished laying out the new list, so child 0 is the freshly
        // bound SpotSite cell.
        assertTrue(waitFor(() -> !grid(home).isLayoutRequested()));

        // A long press on a site's icon shows a detail dialog that is filled from nav-detail.
        grid(home).getChildAt(0).findViewById(R.id.iv_head).performLongClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("31", last(server, "v1/nav-detail.html").fields.get("nav_id"));
        ShadowDialog.getLatestDialog().dismiss();

        grid(home).getChildAt(0).findViewById(R.id.iv_head).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        // The site's link is passed to the started activity under the extra "keyword".
        assertEquals("https://spot.example", web.getStringExtra("keyword"));
        // back from the site: the list starts again from the first sub-category, and so does the highlight
        controller.pause().resume();
        assertTrue(waitFor(() -> "21".equals(last(server, "v2/nav-list.html").fields.get("cate_id"))));
        TextView first = tabs.getChildAt(0).findViewById(R.id.textview);
        TextView second = tabs.getChildAt(1).findViewById(R.id.textview);
        // The selected tab is drawn with larger text, so a larger first tab means the highlight
        // moved back with the list.
        assertTrue(first.getTextSize() > second.getTextSize());
    }

    @Test
    public void addSiteFromTheFavouritesTile() throws Exception {
        server = serve("v2/nav-all-cate.html", CATES, "v1/member-nav-list.html", MINE, "v2/nav-list.html", LIST,
                "v1/member-nav-add.html", "{\"status\":1,\"message\":\"ok\"}");
        final Activity home = home();
        RecyclerView grid = grid(home);
        // Index 3 is the tile after the three favourites. Its click opens the screen for adding
        // sites.
        grid.getChildAt(3).findViewById(R.id.iv_head).performClick();
        final Activity add = next(home);
        ((ViewPager) add.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertTrue(waitFor(() -> texts(add).contains("添加")));
        grid(add).getChildAt(0).findViewById(R.id.tv_add).performClick();
        // The label changes to 已添加 after the add succeeds.
        assertTrue(waitFor(() -> texts(add).contains("已添加")));
        assertTrue(waitFor(() -> last(server, "v1/member-nav-add.html") != null));
        // The add request carries the chosen site's nav_id, 31.
        assertEquals("31", last(server, "v1/member-nav-add.html").fields.get("nav_id"));
    }

    @Test
    public void siteSearchShowsResultsAndKeepsHistory() throws Exception {
        server = serve("v2/nav-all-cate.html", CATES, "v1/member-nav-list.html", MINE, "v2/nav-list.html", LIST,
                "v1/nav-hot.html", "{\"data\":[{\"nav_id\":41,\"name\":\"HotSite\"}]}",
                "v1/nav-search.html", "{\"status\":1,\"data\":[{\"nav_id\":51,\"name\":\"FoundSite\",\"link\":\"https://f.example\"}]}",
                "v1/batch-history.html", "{\"status\":1,\"message\":\"ok\"}",
                "v1/member-search-history.html", "{\"data\":[{\"history_id\":\"7\",\"title\":\"found\"}]}");
        Activity home = home();
        home.findViewById(R.id.iv_search).performClick();
        final Activity search = next(home);
        assertTrue(waitFor(() -> texts(search).contains("HotSite")));
        EditText query = search.findViewById(R.id.edit_query);
        query.setText("found");
        // Simulating the keyboard's done action is what submits the search. Setting the text alone
        // does not.
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(waitFor(() -> texts(search).contains("FoundSite")));
        assertEquals("found", last(server, "v1/nav-search.html").fields.get("keyword"));
        assertTrue(waitFor(() -> last(server, "v1/batch-history.html") != null));
        // The search is saved to history as search_type 8, with the keyword sent as a JSON array
        // of title objects.
        assertEquals("8", last(server, "v1/batch-history.html").fields.get("search_type"));
        assertEquals("[{\"title\":\"found\"}]", last(server, "v1/batch-history.html").fields.get("keyword_data"));

        query.setText("");
        // An empty query brings back the history list, which comes from member-search-history and
        // holds the title "found".
        assertTrue(waitFor(() -> texts(search).contains("found")));
    }

    @Test
    public void categoryPageSurvivesAFailedSiteList() throws Exception {
        // No nav-list route is given, so the site list request gets the backend's 404.
        server = serve("v2/nav-all-cate.html", CATES, "v1/member-nav-list.html", MINE);
        final Activity home = home();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Waits only for the request to go out, since the failed reply never produces any content
        // to wait for.
        assertTrue(waitFor(() -> last(server, "v2/nav-list.html") != null));
        // the site list's 404 reaches the page: it stays, with its sub-category tabs
        long end = System.currentTimeMillis() + 1000;
        // The condition holds only after a second has passed, giving the 404 reply time to reach
        // the page before the check below.
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(texts(home).contains("Spot"));
    }
}

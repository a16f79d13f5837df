/*
 * Exercises the browsing-history screen's two tabs against a BackendServer serving history-index
 * and history-del, checking which history_id values reach history-del. Each test goes through edit
 * mode, row taps or select-all, and the confirm dialog before that check. In the first two tests
 * one row is dated now and one three days earlier, so the rows fall on different days. Each day is
 * a row of the outer RecyclerView with its own inner recyclerView_item list. Further tests leave
 * the screen before the delete reply, and leave a tap behind a cancelled delete and a refresh.
 * find returns the first recorded request for a path, optionally filtered by its scene field, and
 * @After stops the server.
 */
package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.personal.BrowsingHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** Browsing history: edit, select all and delete act on the rows of every day; the reading tab deletes the tapped row. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListsTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Shorthand for the first request to path with no scene filter.
     */
    private BackendServer.RecordedRequest find(String path) {
        return find(path, null);
    }

    /** The first request to that path (with that scene, when given). */
    private BackendServer.RecordedRequest find(String path, String scene) {
        for (BackendServer.RecordedRequest r : server.getRequests()) {
            // A null scene matches any request to the path; scene.equals keeps a request with no
            // scene field from matching a given scene.
            if (r.path.equals(path) && (scene == null || scene.equals(r.fields.get("scene")))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void selectAllDeletesTheRowsOfEveryDay() throws Exception {
        HomeTest.login();
        // Milliseconds divided by 1000 give seconds for the created fields; 3 * 86400 moves h2
        // three days back, e.g. now 1000000 gives 740800.
        long now = System.currentTimeMillis() / 1000;
        server = serve("v1/history-index.html", "{\"status\":1,\"data\":["
                        + "{\"history_id\":\"h1\",\"title\":\"today site\",\"created\":\"" + now + "\",\"source_url\":\"https://a.example\"},"
                        + "{\"history_id\":\"h2\",\"title\":\"older site\",\"created\":\"" + (now - 3L * 86400L) + "\",\"source_url\":\"https://b.example\"}]}",
                "v1/history-del.html", "{\"status\":1,\"message\":\"ok\"}");
        Activity history = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(history).contains("today site")));

        // Steps in the order a user takes: edit mode, select all, delete, then the dialog's
        // tv_right to confirm.
        history.findViewById(R.id.text_bj).performClick();
        history.findViewById(R.id.ll_all_selector).performClick();
        history.findViewById(R.id.text_deleate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> find("v1/history-del.html") != null));
        // Both ids, today's first, show that select-all reached the rows of the older day as well.
        assertEquals("[{\"history_id\":\"h1\"},{\"history_id\":\"h2\"}]", find("v1/history-del.html").fields.get("history_data"));
    }

    @Test
    public void readingTabDeletesOnlyTheTappedRow() throws Exception {
        HomeTest.login();
        long now = System.currentTimeMillis() / 1000;
        server = serve("v1/history-index.html", "{\"status\":1,\"data\":["
                        + "{\"history_id\":\"h1\",\"title\":\"today read\",\"cate_id\":5,\"created\":\"" + now + "\"},"
                        + "{\"history_id\":\"h2\",\"title\":\"older read\",\"cate_id\":5,\"created\":\"" + (now - 3L * 86400L) + "\"}]}",
                "v1/history-del.html", "{\"status\":1,\"message\":\"ok\"}");
        BrowsingHistoryActivity history = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
        ((ViewPager) history.findViewById(R.id.viewPager)).setCurrentItem(1);
        View readTab = history.readHistoryFragment.getView();
        RecyclerView days = readTab.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> days.getChildCount() > 0));
        // The reading tab's list request is told apart by its scene field, which must be 2.
        assertEquals("2", find("v1/history-index.html", "2").fields.get("scene"));

        history.text_bj.performClick();
        // The selection icon in the first day row shows edit mode reached the reading tab; the
        // first item of that day's inner list is then tapped.
        assertTrue(waitFor(() -> days.getChildAt(0).findViewById(R.id.image_switch).isShown()));
        ((RecyclerView) days.getChildAt(0).findViewById(R.id.recyclerView_item)).getChildAt(0).performClick();
        readTab.findViewById(R.id.text_deleate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> find("v1/history-del.html") != null));
        // Only h1, the tapped row of today's group, is sent, though an older day is also listed.
        assertEquals("[{\"history_id\":\"h1\"}]", find("v1/history-del.html").fields.get("history_data"));
    }

    /** Leaving the screen while a URL history delete is under way does not crash when its reply comes. */
    @Test
    public void leavingBeforeTheDeleteReplyDoesNotCrash() throws Exception {
        HomeTest.login();
        server = serve("v1/history-index.html", "{\"status\":1,\"data\":[{\"history_id\":\"h1\",\"title\":\"today site\",\"created\":\""
                + System.currentTimeMillis() / 1000 + "\",\"source_url\":\"https://a.example\"}]}", "v1/history-del.html", "{\"status\":1,\"message\":\"ok\"}");
        // The controller is kept so the lifecycle can be driven to destroy while the delete is
        // pending.
        ActivityController<BrowsingHistoryActivity> screen = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup();
        final BrowsingHistoryActivity history = screen.get();
        View urlTab = history.urlHistoryFragment.getView();
        RecyclerView days = urlTab.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> texts(history).contains("today site")));
        history.text_bj.performClick();
        ((RecyclerView) days.getChildAt(0).findViewById(R.id.recyclerView_item)).getChildAt(0).performClick();
        urlTab.findViewById(R.id.text_deleate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Destroys the screen straight after confirming, so the history-del reply can come back
        // after the screen is gone.
        screen.pause().stop().destroy();
        // The wait ends once the edit button reads 编辑 again; a crash while the late reply is
        // handled would fail the test here.
        assertTrue(waitFor(() -> "编辑".equals(history.text_bj.getText().toString())));
        // The delete was still sent, carrying only the tapped h1.
        assertEquals("[{\"history_id\":\"h1\"}]", find("v1/history-del.html").fields.get("history_data"));
    }

    /** A row tapped before a cancelled delete and a pull-to-refresh is not deleted with the next selection. */
    @Test
    public void aSelectionFromBeforeARefreshIsNotDeleted() throws Exception {
        HomeTest.login();
        long now = System.currentTimeMillis() / 1000;
        // Both rows are dated now, so they share one day group and are its items 0 and 1.
        server = serve("v1/history-index.html", "{\"status\":1,\"data\":["
                        + "{\"history_id\":\"h1\",\"title\":\"site a\",\"created\":\"" + now + "\",\"source_url\":\"https://a.example\"},"
                        + "{\"history_id\":\"h2\",\"title\":\"site b\",\"created\":\"" + now + "\",\"source_url\":\"https://b.example\"}]}",
                "v1/history-del.html", "{\"status\":1,\"message\":\"ok\"}");
        BrowsingHistoryActivity history = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
        View urlTab = history.urlHistoryFragment.getView();
        RecyclerView days = urlTab.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> texts(history).contains("site b")));
        history.text_bj.performClick();
        ((RecyclerView) days.getChildAt(0).findViewById(R.id.recyclerView_item)).getChildAt(0).performClick();
        urlTab.findViewById(R.id.text_deleate).performClick();
        // tv_left is the dialog's other button; the only history-del expected later carries h2, so
        // this choice must send nothing and must not keep h1 for later.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();

        // Calls the refresh listener directly; waiting until the SwipeRefreshLayout stops
        // refreshing means the reloaded list is in place.
        history.urlHistoryFragment.onRefresh();
        assertTrue(waitFor(() -> !((SwipeRefreshLayout) urlTab.findViewById(R.id.refreshLayout)).isRefreshing()));
        // Re-enters edit mode and taps only the second item, h2.
        history.text_bj.performClick();
        ((RecyclerView) days.getChildAt(0).findViewById(R.id.recyclerView_item)).getChildAt(1).performClick();
        urlTab.findViewById(R.id.text_deleate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> find("v1/history-del.html") != null));
        // Exactly h2 must be sent; h1, tapped before the refresh, would show up here if the old
        // selection had survived.
        assertEquals("[{\"history_id\":\"h2\"}]", find("v1/history-del.html").fields.get("history_data"));
    }
}

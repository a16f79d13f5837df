/*
 * Covers the My tab's list screens (follows, likes, collections with a sites and a reading tab,
 * and BCT history), each built directly with the extras its callers pass, against a BackendServer.
 * Most tests enter edit mode, tap a row and confirm the delete dialog. They then check the JSON
 * the server got in like_data, favorite_data or to_member_id and the reload after it. Three tests
 * destroy the collection screen while a reply is pending and pass only if the late reply causes no
 * crash. The last scrolls BCT history past a ten-row page and expects a page 2 request. @Before
 * logs in and @After stops the server.
 */
package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.asked;
import static com.alteren.blockchain.AppTestSupport.sent;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.personal.CollectionActivity;
import com.alteren.blockchain.ui.personal.LikeActivity;
import com.alteren.blockchain.ui.personal.MyFocusActivity;
import com.alteren.blockchain.ui.personal.SugarHistoryActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** The My tab's lists (started as the My tab and the sign-in screen start them): follows, likes, collections, BCT history. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * Shared success reply for follow, del-my-like and favorite-cancel.
     */
    private static final String OK = "{\"status\":1,\"message\":\"ok\"}";
    private BackendServer server;

    @Before
    public void login() {
        HomeTest.login();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void followsListUnfollowsTheTappedMemberAndReloads() throws Exception {
        server = serve("v1/follow-list.html", "{\"status\":1,\"data\":[{\"member_id\":21,\"nickname\":\"Ann\",\"fans_num\":3},"
                + "{\"member_id\":22,\"nickname\":\"Bob\",\"fans_num\":12}]}", "v1/follow.html", OK);
        // to_member_id is passed as the int 9; follow-list must receive it as the string 9.
        Activity follows = Robolectric.buildActivity(MyFocusActivity.class, new Intent().putExtra("to_member_id", 9)).setup().get();
        assertTrue(waitFor(() -> texts(follows).contains("12粉丝")));
        assertTrue(texts(follows).contains("我的关注"));
        assertEquals("9", sent(server, "v1/follow-list.html").get(0).fields.get("to_member_id"));

        RecyclerView list = follows.findViewById(R.id.recyclerView);
        // The second row is member 22; its linnear_deleate must send follow for 22, and a second
        // follow-list request marks the reload.
        list.getChildAt(1).findViewById(R.id.linnear_deleate).performClick();
        assertTrue(waitFor(() -> sent(server, "v1/follow-list.html").size() == 2));
        assertEquals("22", sent(server, "v1/follow.html").get(0).fields.get("to_member_id"));
    }

    @Test
    public void likesDeleteSendsOnlyTheTappedRow() throws Exception {
        server = serve("v1/member-my-like.html", "{\"data\":[{\"id\":\"n1\",\"cate_id\":1,\"member_id\":5,\"title\":\"flash one\"},"
                + "{\"id\":\"a2\",\"cate_id\":5,\"member_id\":6,\"title\":\"article two\"}]}", "v1/del-my-like.html", OK);
        Activity likes = Robolectric.buildActivity(LikeActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(likes).contains("article two")));

        // Delete shows only in edit mode, in the bottom bar.
        assertFalse(likes.findViewById(R.id.text_deleate).isShown());
        likes.findViewById(R.id.text_bj).performClick();
        assertTrue(likes.findViewById(R.id.text_deleate).isShown());
        RecyclerView list = likes.findViewById(R.id.recyclerView);
        // The selection image on the first row appears once edit mode has reached the list.
        assertTrue(waitFor(() -> list.getChildAt(0).findViewById(R.id.image_switch).isShown()));
        list.getChildAt(0).performClick();
        likes.findViewById(R.id.text_deleate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // A second member-my-like request is the reload after the delete.
        assertTrue(waitFor(() -> sent(server, "v1/member-my-like.html").size() == 2));
        // Only the tapped first row is sent, its numbers as strings: member_id 5 becomes
        // to_member_id "5" and cate_id 1 becomes "1".
        assertEquals("[{\"to_member_id\":\"5\",\"cate_id\":\"1\",\"id\":\"n1\"}]", sent(server, "v1/del-my-like.html").get(0).fields.get("like_data"));
    }

    @Test
    public void collectionDeleteSendsTheTappedRowAndEditWorksAgain() throws Exception {
        server = serve("v1/favorite-index.html", "{\"status\":1,\"data\":[{\"id\":\"u1\",\"cate_id\":9,\"title\":\"site one\"},"
                + "{\"id\":\"u2\",\"cate_id\":9,\"title\":\"site two\"}]}", "v1/favorite-cancel.html", OK);
        // Extra type 1 is how the callers start this screen.
        CollectionActivity collections = Robolectric.buildActivity(CollectionActivity.class, new Intent().putExtra("type", 1)).setup().get();
        assertTrue(waitFor(() -> texts(collections).contains("site two")));
        View urlTab = collections.url_collection_fragment.getView();

        assertFalse(urlTab.findViewById(R.id.text_deleate).isShown());
        collections.text_bj.performClick();
        assertTrue(urlTab.findViewById(R.id.text_deleate).isShown());
        RecyclerView list = urlTab.findViewById(R.id.recyclerView);
        // The second row's image_cicle shows edit mode is on before that row is tapped.
        assertTrue(waitFor(() -> list.getChildAt(1).findViewById(R.id.image_cicle).isShown()));
        list.getChildAt(1).performClick();
        urlTab.findViewById(R.id.text_deleate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Waits for a third favorite-index request, the reload after the cancel.
        assertTrue(waitFor(() -> sent(server, "v1/favorite-index.html").size() == 3));
        assertEquals("[{\"cate_id\":\"9\",\"id\":\"u2\"}]", sent(server, "v1/favorite-cancel.html").get(0).fields.get("favorite_data"));

        // Editing again after a delete must switch the label to 完成 and show ll_botton, so edit
        // mode works a second time.
        collections.text_bj.performClick();
        assertEquals("完成", collections.text_bj.getText().toString());
        assertEquals(View.VISIBLE, urlTab.findViewById(R.id.ll_botton).getVisibility());
    }

    @Test
    public void readingCollectionDeleteSendsTheTappedRow() throws Exception {
        server = serve("v1/favorite-index.html", "{\"status\":1,\"data\":[{\"id\":\"a1\",\"cate_id\":5,\"title\":\"article one\",\"thumb\":[]},"
                + "{\"id\":\"v2\",\"cate_id\":7,\"title\":\"video two\",\"thumb\":[]}]}", "v1/favorite-cancel.html", OK);
        CollectionActivity collections = Robolectric.buildActivity(CollectionActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ((ViewPager) collections.findViewById(R.id.viewPager)).setCurrentItem(1);
        View readTab = collections.collectionFragment.getView();
        RecyclerView list = readTab.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        // Picks, among all favorite-index requests, the one with scene_type 2, the reading tab's
        // list; get() throws if none was sent.
        assertEquals("2", sent(server, "v1/favorite-index.html").stream().filter(r -> "2".equals(r.fields.get("scene_type")))
                .findFirst().get().fields.get("scene_type"));

        collections.text_bj.performClick();
        assertTrue(waitFor(() -> list.getChildAt(0).findViewById(R.id.image_switch).isShown()));
        list.getChildAt(0).performClick();
        readTab.findViewById(R.id.text_deleate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> !sent(server, "v1/favorite-cancel.html").isEmpty()));
        // Only a1, the tapped first row, is sent, with its cate_id 5 as a string.
        assertEquals("[{\"cate_id\":\"5\",\"id\":\"a1\"}]", sent(server, "v1/favorite-cancel.html").get(0).fields.get("favorite_data"));
    }

    /** Pulling the sites' list and leaving before it arrives does not crash when it comes. */
    @Test
    public void leavingBeforeTheRefreshedListArrivesDoesNotCrash() throws Exception {
        server = serve("v1/favorite-index.html", "{\"status\":1,\"data\":[{\"id\":\"u1\",\"cate_id\":9,\"title\":\"site one\"}]}");
        ActivityController<CollectionActivity> screen = Robolectric.buildActivity(CollectionActivity.class, new Intent().putExtra("type", 1)).setup();
        // asked is true once a favorite-index request with scene_type 1, the sites list, has been
        // recorded.
        assertTrue(waitFor(() -> asked(server, "v1/favorite-index.html", "scene_type", "1")));
        // Gives the first list's reply time to arrive, then idles the main looper so it is
        // delivered before the refresh starts.
        Thread.sleep(500); // the first list's way back
        shadowOf(Looper.getMainLooper()).idle();
        // Starts a refresh and destroys the screen at once, so the refreshed list can only arrive
        // afterwards.
        screen.get().url_collection_fragment.onRefresh();
        screen.pause().stop().destroy();
        // Two scene_type 1 requests: the first load and the refresh.
        assertTrue(waitFor(() -> sent(server, "v1/favorite-index.html").stream().filter(r -> "1".equals(r.fields.get("scene_type"))).count() == 2));
        // Lets the refreshed reply arrive and runs it on the main looper; a crash in its handling
        // would fail the test here.
        Thread.sleep(500); // the refreshed list's way back
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On either collection tab, leaving the screen while a cancel is under way does not crash when its reply comes. */
    @Test
    public void leavingBeforeTheCancelReplyDoesNotCrash() throws Exception {
        server = serve("v1/favorite-index.html", "{\"status\":1,\"data\":[{\"id\":\"u1\",\"cate_id\":9,\"title\":\"site one\"}]}",
                "v1/favorite-cancel.html", OK);
        // Repeats the cancel-then-destroy steps for tab 0, the sites list, and tab 1, the reading
        // list, each on a fresh screen.
        for (int tab = 0; tab < 2; tab++) {
            ActivityController<CollectionActivity> screen = Robolectric.buildActivity(CollectionActivity.class, new Intent().putExtra("type", 1)).setup();
            final CollectionActivity collections = screen.get();
            ((ViewPager) collections.findViewById(R.id.viewPager)).setCurrentItem(tab);
            View page = (tab == 0 ? collections.url_collection_fragment : collections.collectionFragment).getView();
            RecyclerView list = page.findViewById(R.id.recyclerView);
            assertTrue(waitFor(() -> list.getChildCount() > 0));
            collections.text_bj.performClick();
            list.getChildAt(0).performClick();
            page.findViewById(R.id.text_deleate).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
            screen.pause().stop().destroy();
            // The label returning to 编辑 ends the wait; a crash while the late cancel reply is
            // handled would fail here.
            assertTrue(waitFor(() -> "编辑".equals(collections.text_bj.getText().toString())));
        }
        // One cancel per tab, so exactly two requests in all.
        assertEquals(2, sent(server, "v1/favorite-cancel.html").size());
    }

    @Test
    public void bctHistoryShowsTheRecordsAndAsksForPageTwo() throws Exception {
        // Ten records fill the first page; each has sweet_number 5.
        StringBuilder page = new StringBuilder("{\"status\":1,\"data\":[");
        for (int i = 0; i < 10; i++) {
            page.append(i > 0 ? "," : "").append("{\"remark\":\"签到 ").append(i).append("\",\"created\":\"2026-12-01\",\"sweet_number\":\"5\"}");
        }
        server = serve("v1/sweet-history.html", page.append("]}").toString());
        Activity history = Robolectric.buildActivity(SugarHistoryActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(history).contains("签到 0")));
        // sweet_number 5 is shown with a plus sign.
        assertTrue(texts(history).contains("+5"));

        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Scrolling to the last adapter position brings the list end into view, which should ask
        // for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> sent(server, "v1/sweet-history.html").size() >= 2 && list.getAdapter().getItemCount() > 20));
        // The second sweet-history request must ask for page 2.
        assertEquals("2", sent(server, "v1/sweet-history.html").get(1).fields.get("page"));
    }
}

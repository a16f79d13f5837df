/*
 * Robolectric tests of MainActivity's home tab, together with static helpers that FeedsTest also
 * uses. login saves a parsed login reply, feed switches the home ViewPager and returns the list of
 * the chosen tab fragment, row finds an attached item by its title, and started names the next
 * activity launched. The tests run against serve's BackendServer and wait on asynchronous loads
 * with waitFor.
 */
package com.alteren.blockchain.home;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.LoginInfo;
import com.alteren.blockchain.event.SwitchEvent;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.search.MainFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** The home tab: greeting, rotating flash titles, its entries and the fastest-news switch value. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Two flash items, "flash one" and "flash two", which feed the rotating switcher.
     */
    static final String FLASHES = "{\"status\":1,\"data\":[{\"id\":\"1\",\"title\":\"flash one\"},{\"id\":\"2\",\"title\":\"flash two\"}]}";
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Gson parses the JSON into a LoginResultBean, which is saved for the test application, so
     * activities built afterwards see member 9 with token t-1.
     */
    public static void login() {
        UserPreferences.saveLoginResult(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"member_id\":\"9\",\"token\":\"t-1\",\"nickname\":\"me\",\"code\":\"c\"}",
                LoginInfo.LoginResultBean.class));
    }

    /** The news rows of the home feed tab (0 recommended, 1 hot, 2 followed). */
    public static RecyclerView feed(MainActivity main, int tab) {
        // The first fragment in the activity's manager is cast to MainFragment, and its child
        // manager holds the tab fragments.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        ((android.support.v4.view.ViewPager) home.getView().findViewById(R.id.viewPager)).setCurrentItem(tab);
        // The tab index picks a class-name prefix, and a fragment matches only if its simple name
        // starts with that prefix and its view exists; otherwise null is returned.
        String[] names = {"Recommend", "Popular", "Attention"};
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().startsWith(names[tab]) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /** The row (item view) that shows the title, or null. */
    public static View row(RecyclerView list, String title) {
        // Only attached children are searched, so a row scrolled out of view gives null;
        // contentEquals compares the title with the view's CharSequence text.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String started(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The regex strips everything up to the last dot, so ".ui.main.NewsActivity" becomes
        // "NewsActivity"; getNextStartedActivity removes the intent it returns, so each call reads
        // the next launch, and null means nothing was started.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void homeTabShowsGreetingFlashesAndOpensItsEntries() throws Exception {
        login();
        // The greetings g1 to g5 are stored under type1 to type5 in the "Hello" preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("Hello", Context.MODE_PRIVATE).edit().putString("type1", "g1")
                .putString("type2", "g2").putString("type3", "g3").putString("type4", "g4").putString("type5", "g5").apply();
        // news_flash 0 is the member's switch value that the later click is expected to pass on.
        server = serve("v1/es-news-flash.html", FLASHES, "v1/member-switch.html", "{\"status\":1,\"data\":{\"news_flash\":0}}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(main).contains("flash one")));
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        // The hour buckets are 0–6 g5, 7–12 g1, 13 g2, 14–18 g3 and 19–23 g4, so at hour 15 the
        // expected text is g3.
        String greeting = hour <= 6 ? "g5" : hour <= 12 ? "g1" : hour == 13 ? "g2" : hour <= 18 ? "g3" : "g4";
        assertEquals(greeting, ((TextView) main.findViewById(R.id.text_hello)).getText().toString());
        // Three seconds later the switcher holds the second title.
        final TextSwitcher switcher = main.findViewById(R.id.tv_switcher);
        // Either of the switcher's two children may hold the new title, because a TextSwitcher
        // alternates between them.
        assertTrue(waitFor(() -> ((TextView) switcher.getChildAt(0)).getText().toString().equals("flash two")
                || ((TextView) switcher.getChildAt(1)).getText().toString().equals("flash two")));

        // entries and screens are parallel arrays: a click on each entry must start the screen at
        // the same index.
        int[] entries = {R.id.linnear_date, R.id.ll_notice, R.id.ll_library, R.id.ll_url, R.id.rl_search, R.id.iv_voice};
        String[] screens = {"CalendarHomepageActivity", "NoticeHomepageActivity", "LibraryActivity2", "NavHomePageActivity",
                "SearchHisActivity", "SpeackDialogActivity"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i], started(main));
        }
        // The member's switch (0: flash not on the home page) goes to the flash hub, and follows its changes.
        main.findViewById(R.id.ll_fastest_news).performClick();
        // The default of -1 tells a missing extra apart from a real value of 0.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("switch_news_flash", -1));
        // Posting SwitchEvent on the default EventBus changes the value passed by the next click
        // from 0 to 1.
        EventBus.getDefault().post(new SwitchEvent(1, "news_flash"));
        main.findViewById(R.id.ll_fastest_news).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("switch_news_flash", -1));
    }

    /** Page 2 appends only the news not yet shown; a video row opens the video screen, others the article; the header opens the flashes. */
    @Test
    public void recommendedFeedPagesAndOpensRowsByCategory() throws Exception {
        StringBuilder page1 = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            // Item 1 gets cate_id 7 and the others get 1; item 1 is expected to open
            // VideoDetailActivity and the others the article screen.
            page1.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"cate_id\":").append(i == 1 ? 7 : 1)
                    .append(",\"title\":\"news ").append(i).append("\",\"thumb\":[\"a.png\"]}");
        }
        server = serve("v1/news-rec-index.html", "{\"status\":1,\"data\":{\"list\":[" + page1 + "]}}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = feed(main, 0);
        assertTrue(waitFor(() -> row(list, "news 2") != null));
        row(list, "news 1").performClick();
        assertEquals("VideoDetailActivity", started(main));
        row(list, "news 2").performClick();
        // The intent is read directly so that its id extra can be checked.
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("2", article.getStringExtra("id"));
        // The feed's own fastest-news header opens the flash hub too.
        list.scrollToPosition(0);
        // After scrolling to the top, the header view is attached again.
        assertTrue(waitFor(() -> list.findViewById(R.id.ll_fastest_news) != null));
        list.findViewById(R.id.ll_fastest_news).performClick();
        assertEquals("NewsActivity", started(main));
        server.stop();
        // Page 2 repeats news 10 and adds 11, and 10 + 2 - 1 duplicate gives the expected 11.
        server = serve("v1/news-rec-index.html", "{\"status\":1,\"data\":{\"list\":[{\"id\":\"10\",\"cate_id\":1,\"title\":\"news 10\",\"thumb\":[]},"
                + "{\"id\":\"11\",\"cate_id\":1,\"title\":\"news 11\",\"thumb\":[]}]}}");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size() == 11));
        // The replacement server's first request is this page load, and it carried page "2".
        assertEquals("2", server.getRequests().get(0).fields.get("page"));
    }
}

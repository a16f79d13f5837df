/*
 * Robolectric tests of the calendar home against a BackendServer serving category, month and event
 * replies. Tests reach the nested month and day pages through each fragment's child fragment
 * manager, press adapter listeners directly and compare the form fields of recorded requests,
 * often only those sent after a saved request count. Robolectric draws no frames, so one test
 * steps view scrolling by hand until the day page's first reminder is on screen. That test also
 * gives the phone's calendar provider a one-row cursor and reads back the rows the app inserted.
 */
package com.alteren.blockchain.calendar;

import static com.alteren.blockchain.AppTestSupport.onScreen;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.calendar.CalendarEventFragment;
import com.alteren.blockchain.ui.calendar.CalendarFragment;
import com.alteren.blockchain.ui.calendar.CalendarHomepageActivity;
import com.alteren.blockchain.ui.calendar.CalendarMonthChirdFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;
import standin.backend.BackendServer.RecordedRequest;

/** The calendar home (started from the search home's calendar entry): tabs, drawer filter. */
@RunWith(RobolectricTestRunner.class)
public class CalendarHomeTest {
    /**
     * Set by each test through serve and stopped in stop.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * One event, id 9 starting 2026-12-20, titled Mainnet launch; the event-tab test splices its
     * array contents after a second event.
     */
    private static final String EVENTS = "{\"data\":[{\"id\":\"9\",\"start_time\":\"2026-12-20 10:00\",\"created\":\"2026-12-01 08:00\","
            + "\"content\":\"Mainnet launch\",\"desc\":\"v2\",\"cate_name\":\"Fork\",\"star\":3,\"is_expire\":1,\"member\":{\"nickname\":\"ann\"}}]}";

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void monthDayWithEventsOpensItInDayViewAndAReminderGoesToThePhoneCalendar() throws Exception {
        // The month reply marks 2026-12-20 with two events, so clicking that day should load the
        // day view for that date.
        server = serve("v2/calendar-cate.html", "{\"data\":[]}",
                "v2/calendar-month.html", "{\"data\":[{\"count\":2,\"day\":\"20\",\"date\":\"2026-12-20\"}]}",
                "v2/calendar-index.html", EVENTS);
        // WRITE_CALENDAR is granted so the reminder can write through the content resolver.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // A one-row cursor with _ID 5 answers queries on Calendars.CONTENT_URI; the inserted event
        // must name this calendar.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Collections.singletonList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{5L}});
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        final FragmentActivity home = Robolectric.buildActivity(CalendarHomepageActivity.class).setup().get();
        // find only returns a visible fragment whose list has data, so this waits for the month
        // page to load.
        assertTrue(waitFor(() -> find(home, CalendarMonthChirdFragment.class) != null));
        final BaseQuickAdapter days = adapterOf(find(home, CalendarMonthChirdFragment.class));
        // Requests are counted before the click so only those it causes are searched.
        int before = server.getRequests().size();
        // Clicks the last cell of the grid's data; the check below expects it to resolve to
        // 2026-12-20.
        days.getOnItemClickListener().onItemClick(days, null, days.getData().size() - 1);
        assertTrue(waitFor(() -> {
            for (RecordedRequest r : server.getRequests().subList(before, server.getRequests().size())) {
                // The day view request carries the clicked date with type 1.
                if ("2026-12-20".equals(r.fields.get("date")) && "1".equals(r.fields.get("type"))) {
                    return true;
                }
            }
            return false;
        }));
        // the shown day's first event: its reminder is on the phone's screen
        final View[] remind = new View[1];
        assertTrue(waitFor(() -> {
            // Each poll steps pending scrolls once before looking again.
            frame(home.getWindow().getDecorView());
            CalendarFragment day = find(home, CalendarFragment.class);
            RecyclerView rows = day == null ? null : day.getView().findViewById(R.id.recyclerView);
            // The first laid-out row's reminder control, or null until the day list has a row.
            remind[0] = rows == null || rows.getChildCount() == 0 ? null : rows.getChildAt(0).findViewById(R.id.linnear_tx);
            return remind[0] != null && onScreen(remind[0]);
        }));
        remind[0].performClick();
        // tv_right confirms adding the reminder in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        List<ContentValues> inserted = new ArrayList<>();
        // Collects the values of every insert made through the shadowed resolver.
        for (ShadowContentResolver.InsertStatement st : shadowOf(resolver).getInsertStatements()) {
            inserted.add(st.getContentValues());
        }
        // The first insert is the event itself, titled with the event's content and placed in
        // calendar 5.
        assertEquals("Mainnet launch", inserted.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(5L, (long) inserted.get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));
        // Two inserts in all; only the first one's values are checked.
        assertEquals(2, inserted.size());
    }

    /** The scroll step of a drawn frame (Robolectric draws none), so the pagers' smooth scrolls reach their pages. */
    private static void frame(View view) {
        // computeScroll lets a view advance a running scroll, which a real frame would do while
        // drawing; recursing over children reaches every nested pager.
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            frame(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Every fragment searched here keeps its list under R.id.recyclerView.
     */
    private static BaseQuickAdapter adapterOf(Fragment f) {
        return (BaseQuickAdapter) ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter();
    }

    /**
     * Looks one level down, at the fragments in each top-level fragment's child manager, where the
     * month and day pages live. Returns the first of the given type that has a view, is marked
     * user-visible and has a non-empty list; otherwise null.
     */
    private static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            for (Fragment g : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(g) && g.getView() != null && g.getUserVisibleHint() && !adapterOf(g).getData().isEmpty()) {
                    return type.cast(g);
                }
            }
        }
        return null;
    }

    @Test
    public void drawerCategoryFiltersTheEventsAndResetClearsIt() throws Exception {
        // With one category served the chip list is expected to hold two items, and position 1 is
        // taken as Fork with cate_id 4.
        server = serve("v2/calendar-cate.html", "{\"data\":[{\"cate_id\":4,\"name\":\"Fork\"}]}",
                "v2/calendar-month.html", "{\"data\":[{\"count\":2,\"day\":\"1\",\"date\":\"2026-12-01\"}]}",
                "v2/calendar-index.html", "{\"data\":[]}");
        Activity home = Robolectric.buildActivity(CalendarHomepageActivity.class).setup().get();
        final BaseQuickAdapter chips = (BaseQuickAdapter) ((RecyclerView) home.findViewById(R.id.tab_recycle)).getAdapter();
        assertTrue(waitFor(() -> chips.getData().size() == 2));
        chips.getOnItemClickListener().onItemClick(chips, null, 1);
        // text_ok applies the filter, and the event reload must carry cate_id 4.
        home.findViewById(R.id.text_ok).performClick();
        assertTrue(waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("v2/calendar-index.html") && "4".equals(r.fields.get("cate_id")))));
        // Reset clears the choice, so the next apply must send cate_id 0.
        home.findViewById(R.id.text_reset).performClick();
        int before = server.getRequests().size();
        home.findViewById(R.id.text_ok).performClick();
        // Waits until at least two requests follow the click before checking them.
        assertTrue(waitFor(() -> server.getRequests().size() > before + 1));
        List<RecordedRequest> after = server.getRequests().subList(before, server.getRequests().size());
        // Any event request after the reset must carry cate_id 0; other endpoints are skipped.
        for (RecordedRequest r : after) {
            if (r.path.equals("v2/calendar-index.html")) {
                assertEquals("0", r.fields.get("cate_id"));
            }
        }
    }

    @Test
    public void eventTabShowsTheServersEventsUnderTheirDays() throws Exception {
        // Two events: id 8 on 2026-12-21, placed ahead of the EVENTS entry on 2026-12-20.
        server = serve("v2/calendar-cate.html", "{\"data\":[]}",
                "v2/calendar-month.html", "{\"data\":[]}",
                "v2/calendar-index.html", "{\"data\":[{\"id\":\"8\",\"start_time\":\"2026-12-21 09:00\",\"created\":\"2026-12-02 08:00\",\"content\":\"Token burn\","
                        + "\"cate_name\":\"Burn\",\"star\":1,\"is_expire\":1,\"member\":{\"nickname\":\"bob\"}},"
                        + EVENTS.substring(EVENTS.indexOf('[') + 1));
        CalendarHomepageActivity home = Robolectric.buildActivity(CalendarHomepageActivity.class).setup().get();
        // tabLayout is read directly; index 2 is the event tab.
        home.tabLayout.getTabAt(2).select();
        Fragment events = null;
        // Keeps the last CalendarEventFragment among the activity's fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            events = f instanceof CalendarEventFragment ? f : events;
        }
        final RecyclerView days = events.getView().findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> days.getAdapter().getItemCount() == 2 && days.getChildCount() > 0));
        // The adapter holds day strings in ascending order although the reply listed the 21st
        // first.
        assertEquals(java.util.Arrays.asList("2026-12-20", "2026-12-21"), ((BaseQuickAdapter) days.getAdapter()).getData());
        // text_month shows the day of the month, 20 for 2026-12-20.
        assertEquals("20", ((TextView) days.getChildAt(0).findViewById(R.id.text_month)).getText().toString());
        assertEquals("Mainnet launch", ((TextView) days.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // Scrolls to the second day so its row is laid out, then waits until the last child shows
        // 21.
        days.scrollToPosition(1);
        assertTrue(waitFor(() -> "21".equals(((TextView) days.getChildAt(days.getChildCount() - 1).findViewById(R.id.text_month)).getText().toString())));
        View last = days.getChildAt(days.getChildCount() - 1);
        assertEquals("Token burn", ((TextView) last.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("bob", ((TextView) last.findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void drawerResetWorksWhenTheCategoriesFailed() throws Exception {
        // No category reply is served, so the category request gets no data.
        server = serve("v2/calendar-month.html", "{\"data\":[]}", "v2/calendar-index.html", "{\"data\":[]}");
        Activity home = Robolectric.buildActivity(CalendarHomepageActivity.class).setup().get();
        // Waits until the category request has at least been sent before using the drawer.
        assertTrue(waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("v2/calendar-cate.html"))));
        home.findViewById(R.id.text_reset).performClick();
        int before = server.getRequests().size();
        home.findViewById(R.id.text_ok).performClick();
        // The filter closes and the events reload with every category.
        assertTrue(waitFor(() -> server.getRequests().subList(before, server.getRequests().size()).stream()
                .anyMatch(r -> r.path.equals("v2/calendar-index.html") && "0".equals(r.fields.get("cate_id")))));
    }
}

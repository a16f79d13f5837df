/*
 * Exercises the quotes tab of MainActivity on Robolectric. It covers the watchlist (load, tap,
 * sort, long-press menu, drag, share, recommendations) and the leaderboard and overview pages. It
 * also checks how price pushes from the backend's ws reply reach the rows. quotes builds the tab
 * and moves its inner ViewPager, and find digs the wanted fragment out of nested fragment
 * managers. count tallies the requests the backend recorded, so a test can wait for an exact
 * number of calls. The backend is started per test and stopped in stop. find and COINS are shared
 * with the other market tests.
 */
package com.alteren.blockchain.market;

import static com.alteren.blockchain.AppTestSupport.asked;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.onScreen;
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
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Optional_index_bean;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.main.Market_Optional_Fragment;
import com.alteren.blockchain.ui.market.main.RisinglistFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import standin.backend.BackendServer;
import standin.backend.BackendServer.RecordedRequest;

/** The quotes tab of MainActivity: watchlist, leaderboards, overview, lists, live prices. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {
    /**
     * Two watchlist pairs: ids are the strings 5 and 6, pair_ids 7 and 8. Sort requests list ids,
     * while detail and share use pair_id.
     */
    static final String PAIRS = "{\"data\":[{\"id\":\"5\",\"pair_id\":7,\"alias\":\"BTC/USDT\",\"close\":\"100\",\"price\":\"700\",\"gain\":\"1.5\",\"unit\":\"cny\"},"
            + "{\"id\":\"6\",\"pair_id\":8,\"alias\":\"ETH/USDT\",\"close\":\"20\",\"price\":\"140\",\"gain\":\"-2\",\"unit\":\"cny\"}]}";
    /**
     * One coin, id 3 DOGE at price 10; push tests check that its price becomes 12.
     */
    static final String COINS = "{\"data\":[{\"id\":3,\"symbol\":\"DOGE\",\"name\":\"Dogecoin\",\"price\":\"10\",\"gain\":\"2\",\"sort\":\"01\",\"hot_num\":5,\"market_cap\":\"99\"}]}";
    /**
     * Overview with one coin for the ring and one index entry IDX50 with price 3 for the index
     * strip.
     */
    static final String OVERVIEW = "{\"data\":{\"amount_value\":\"1.2万亿\",\"amount_total_gain\":\"2%\",\"market_value\":\"7.7万亿\",\"coin_total_gain\":\"-1%\",\"coin_num\":3,\"exchange_num\":4,"
            + "\"coins\":[{\"symbol\":\"BTC\",\"market_cap\":\"5\",\"portion\":\"50%\"}],"
            + "\"index\":[{\"id\":1,\"symbol\":\"IDX50\",\"gain\":\"1\",\"diff\":\"2\",\"price\":\"3\"}]}}";
    /**
     * Assigned by each test from serve and stopped after every test.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The quotes tab as pushes 601-603 open it (MainActivity pos=1, pos2 = leaderboard tab). */
    private static FragmentActivity quotes(int page) {
        // Extra pos 1 selects the quotes tab; page then picks the page inside it: 0 the watchlist,
        // 1 the leaderboards, 2 the overview in these tests.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pos", 1)).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        // setCurrentItem with false skips the scroll animation, so the page is selected without
        // advancing frames.
        return main;
    }

    /**
     * Counts recorded requests whose path matches exactly. With a null field every request on that
     * path counts; otherwise the named field must equal value. For example, optional-index counted
     * with null is 2 after a load and one reload.
     */
    private static int count(BackendServer server, String path, String field, String value) {
        int n = 0;
        for (RecordedRequest r : server.getRequests()) {
            // value.equals is called on the expected value, so a request lacking the field simply
            // does not match.
            if (r.path.equals(path) && (field == null || value.equals(r.fields.get(field)))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Depth-first search over fragments in list order: a fragment is checked before its children,
     * and the first match wins. A non-null order also requires the fragment's "order" argument to
     * equal it; "gain_desc" picks the gainers list among several RisinglistFragment pages.
     */
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type, String order) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && (order == null || order.equals(f.getArguments().getString("order")))) {
                return type.cast(f);
            }
            // Only added fragments have their child fragment managers searched.
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type, order) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * The watchlist's recyclerView inside Market_Optional_Fragment.
     */
    private static RecyclerView watchlist(FragmentActivity main) {
        return find(main.getSupportFragmentManager().getFragments(), Market_Optional_Fragment.class, null)
                .getView().findViewById(R.id.recyclerView);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void watchlistShowsPairsAndTapOpensDetail() throws Exception {
        server = serve("v2/optional-index.html", PAIRS);
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        final FragmentActivity main = quotes(0);
        assertTrue(waitFor(() -> texts(main).contains("BTC/USDT")));
        RecyclerView list = watchlist(main);
        // The row must be inside the phone-sized window before it is clicked.
        assertTrue(onScreen(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        Intent started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        // 7 is BTC/USDT's pair_id, not its watchlist id 5.
        assertEquals("7", started.getStringExtra("pair_id"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void watchlistSortsMovesToTopAndBottomAndDeletes() throws Exception {
        server = serve("v2/optional-index.html", PAIRS, "v2/optional-sort.html", "{\"status\":1}",
                "v2/optional-delete.html", "{\"status\":1}");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        final FragmentActivity main = quotes(0);
        assertTrue(waitFor(() -> texts(main).contains("BTC/USDT")));
        // ll_vol is the volume sort header; one tap is expected to reload the list with order
        // vol_desc exactly once.
        assertTrue(onScreen(main.findViewById(R.id.ll_vol)));
        main.findViewById(R.id.ll_vol).performClick();
        assertTrue(waitFor(() -> count(server, "v2/optional-index.html", "order", "vol_desc") == 1));
        RecyclerView list = watchlist(main);
        BaseQuickAdapter rows = (BaseQuickAdapter) list.getAdapter();
        // Position 1 is ETH/USDT, id 6; img_top moves it first, so the sent ids are 6,5.
        rows.getOnItemLongClickListener().onItemLongClick(rows, list.getChildAt(0), 1);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.img_top).performClick();
        // Waiting for exactly one 6,5 sort keeps the next step's count of 2 meaningful.
        assertTrue(waitFor(() -> count(server, "v2/optional-sort.html", "ids", "6,5") == 1));
        // Reloaded as 5,6: the first row moved to the bottom gives the same order.
        assertTrue(waitFor(() -> rows.getData().size() == 2));
        // The reload again serves 5,6; moving BTC/USDT at position 0 to the bottom gives 6,5, so
        // that sort count becomes 2.
        rows.getOnItemLongClickListener().onItemLongClick(rows, list.getChildAt(0), 0);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.img_bottom).performClick();
        assertTrue(waitFor(() -> count(server, "v2/optional-sort.html", "ids", "6,5") == 2));
        assertTrue(waitFor(() -> rows.getData().size() == 2));
        rows.getOnItemLongClickListener().onItemLongClick(rows, list.getChildAt(0), 0);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.img_delete).performClick();
        // The delete is counted with no field check, since only its arrival is tested.
        assertTrue(waitFor(() -> count(server, "v2/optional-delete.html", null, null) == 1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // both rows on a phone's screen
    public void draggingARowDownSendsTheNewOrder() throws Exception {
        server = serve("v2/optional-index.html", PAIRS, "v2/optional-sort.html", "{\"status\":1}");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        final FragmentActivity main = quotes(0);
        assertTrue(waitFor(() -> texts(main).contains("BTC/USDT")));
        RecyclerView list = watchlist(main);
        // Touch coordinates derive from the first row's real size: x is its centre and y its
        // vertical middle.
        float rowHeight = list.getChildAt(0).getHeight();
        float x = list.getChildAt(0).getWidth() / 2f;
        float y = rowHeight / 2f;
        // A long press on the first row starts the drag; the finger moves it below the second row and lets go.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper for a second runs the long-press timeout, which is what starts
        // the drag.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Three moves step the finger by 1.05, 1.10 and 1.15 row heights below the start. With a
        // 100 px row starting at y 50, that is y 155, 160 and 165, past the second row's middle.
        for (int i = 1; i <= 3; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + rowHeight * (1 + i * 0.05f), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + rowHeight * 1.15f, 0));
        // The saved order is sent, and once the server takes it the watchlist is loaded again.
        assertTrue(waitFor(() -> count(server, "v2/optional-sort.html", "ids", "6,5") == 1
                && count(server, "v2/optional-index.html", null, null) == 2));
    }

    @Test
    public void watchlistPairSharesItsLinkToQq() throws Exception {
        server = serve("v2/optional-index.html", PAIRS);
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        final FragmentActivity main = quotes(0);
        assertTrue(waitFor(() -> texts(main).contains("BTC/USDT")));
        RecyclerView list = watchlist(main);
        BaseQuickAdapter rows = (BaseQuickAdapter) list.getAdapter();
        // Position 0 is BTC/USDT, pair_id 7, unit cny; the long press opens the popup holding
        // img_share.
        rows.getOnItemLongClickListener().onItemLongClick(rows, list.getChildAt(0), 0);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.img_share).performClick();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The third slot is labelled QQ by the watchlist.
        assertEquals("QQ好友", ((android.widget.TextView) share.findViewById(R.id.tv3)).getText().toString());
        // The tap on ll_share_weibo is expected to start an intent with an mqqapi to_fri URI. Its
        // extras are expected to hold the pair's detail link built from pair_id 7 and unit cny.
        share.findViewById(R.id.ll_share_weibo).performClick();
        Intent qq = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(qq.getDataString().startsWith("mqqapi://share/to_fri"));
        assertTrue(qq.getExtras().toString().contains("pairdetail?pair_id=7&unit=cny"));
    }

    @Test
    public void emptyWatchlistAddsPickedRecommendations() throws Exception {
        // An empty watchlist makes the fragment ask pair-list for recommendations. The one tile
        // has pair_id 31 and selector 0.
        server = serve("v2/optional-index.html", "{\"data\":[]}",
                "v2/pair-list.html", "{\"data\":[{\"id\":1,\"pair_id\":31,\"coin_name\":\"LTC\",\"gain\":\"1\",\"close\":\"2\",\"selector\":0}]}",
                "v2/optional-create.html", "{\"status\":1}");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        final FragmentActivity main = quotes(0);
        assertTrue(waitFor(() -> texts(main).contains("LTC")));
        RecyclerView grid = find(main.getSupportFragmentManager().getFragments(), Market_Optional_Fragment.class, null)
                .getView().findViewById(R.id.recyclerView_tj);
        // Tapping the tile selects it; tv_right in optional_layout then adds every selected tile,
        // sending id 31.
        grid.getChildAt(0).performClick();
        main.findViewById(R.id.optional_layout).findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> count(server, "v2/optional-create.html", "id", "31") == 1));
    }

    @Test
    public void emptyWatchlistShowsARecommendationWithoutAGain() throws Exception {
        // The same tile as above but with no gain field in the reply.
        server = serve("v2/optional-index.html", "{\"data\":[]}",
                "v2/pair-list.html", "{\"data\":[{\"id\":1,\"pair_id\":31,\"coin_name\":\"LTC\",\"close\":\"2\",\"selector\":0}]}");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        final FragmentActivity main = quotes(0);
        // The pair has no gain: its tile still shows.
        assertTrue(waitFor(() -> texts(main).contains("LTC")));
    }

    @Test
    @Config(qualifiers = "h360dp") // a short screen, with only the first row on it
    public void pricePushesUpdateTheLastVisibleRowAfterAScroll() throws Exception {
        // The ws reply pushes one entry per watchlist row in row order; row 0 gets close 101 and
        // row 1 gets close 21.5.
        server = serve("v2/optional-index.html", PAIRS,
                "ws", "[{\"data\":[{\"gain\":\"3\",\"price\":\"710\",\"close\":\"101\"},{\"gain\":\"4\",\"price\":\"150\",\"close\":\"21.5\"}]}]");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        final FragmentActivity main = quotes(0);
        // Waiting for 101 proves the first push already reached the visible row.
        assertTrue(waitFor(() -> texts(main).contains("101")));
        RecyclerView list = watchlist(main);
        final List<Optional_index_bean.DataBean> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        // Only the first row is on screen: after a scroll it is the last visible row.
        rows.get(0).setNew_close("100");
        list.smoothScrollBy(0, 1);
        assertTrue(waitFor(() -> "101".equals(rows.get(0).getNew_close())));
    }

    /** One push of coin prices reaches the hot search, market cap and gainers rows and the overview's index strip. */
    @Test
    public void coinPricePushesUpdateTheLeaderboardsGainersAndIndexStrip() throws Exception {
        // A single push of gain 7 and price 12 goes to the coin lists, whose served price is 10,
        // and to the index strip, served at price 3.
        server = serve("v2/coin-market.html", COINS, "v2/market-info.html", OVERVIEW, "ws", "[{\"data\":[{\"gain\":\"7\",\"price\":\"12\"}]}]");
        final FragmentActivity main = quotes(1);
        final List<Fragment> all = main.getSupportFragmentManager().getFragments();
        // newPrice yields null until a list has rows, so the wait keeps polling instead of failing
        // on an empty list.
        assertTrue(waitFor(() -> "12".equals(newPrice(find(all, com.alteren.blockchain.ui.market.fragment.Market_HotsearchFragment.class, null)))
                && "12".equals(newPrice(find(all, com.alteren.blockchain.ui.market.fragment.Market_value_Fragment.class, null)))
                && "12".equals(newPrice(find(all, RisinglistFragment.class, "gain_desc")))));
        // recyclerView_zs is the overview's index strip, fed by OVERVIEW's one index entry.
        final RecyclerView index = find(all, com.alteren.blockchain.ui.market.main.Market_Main_Fragment.class, null).getView().findViewById(R.id.recyclerView_zs);
        assertTrue(waitFor(() -> index.getAdapter().getItemCount() == 1
                && "12".equals(((com.alteren.blockchain.bean.Market_info_Bean.DataBean.IndexBean) ((BaseQuickAdapter) index.getAdapter()).getData().get(0)).getPrice())));
    }

    /**
     * Reads new_price of the first row of a fragment's recyclerView, or null when the list is
     * still empty.
     */
    private static String newPrice(Fragment list) {
        List<?> rows = ((BaseQuickAdapter) ((RecyclerView) list.getView().findViewById(R.id.recyclerView)).getAdapter()).getData();
        return rows.isEmpty() ? null : ((com.alteren.blockchain.bean.Coin_marketBean.DataBean) rows.get(0)).getNew_price();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen: the page scrolls down to the rankings
    public void hotSearchListsCoins() throws Exception {
        server = serve("v2/coin-market.html", COINS);
        final FragmentActivity main = quotes(1);
        assertTrue(waitFor(() -> texts(main).contains("DOGE")));
        // The hot search list is asked for with type hot at least once.
        assertTrue(count(server, "v2/coin-market.html", "type", "hot") > 0);
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        View page = find(all, com.alteren.blockchain.ui.market.main.Market_Main_Fragment.class, null).getView();
        View pager = page.findViewById(R.id.viewPager);
        // Scrolling the page to the pager's top brings the rankings into the window.
        page.scrollTo(0, pager.getTop());
        RecyclerView hot = find(all, com.alteren.blockchain.ui.market.fragment.Market_HotsearchFragment.class, null).getView().findViewById(R.id.recyclerView);
        // The pager must be at least one row tall, so the first hot row is visible and not clipped
        // to nothing.
        assertTrue(waitFor(() -> hot.getChildCount() > 0 && onScreen(hot.getChildAt(0)) && pager.getHeight() >= hot.getChildAt(0).getHeight()));
    }

    @Test
    public void overviewWithOneCoinStillShowsTheIndexStrip() throws Exception {
        server = serve("v2/market-info.html", OVERVIEW, "v2/market-quote-change.html", "{\"data\":{\"up_num\":3,\"down_num\":1,\"list\":["
                + "{\"desc\":\"0-2%\",\"number\":47,\"data\":\"0_2\"},{\"desc\":\"2-4%\",\"number\":2,\"data\":\"2_4\"}]}}");
        // Page 2 of the quotes tab holds the up/down seek bar, the coin ring and the histogram.
        final FragmentActivity main = quotes(2);
        // The reply has up_num 3 and down_num 1, and the seek bar is expected at 75, matching 3 of
        // 4.
        assertTrue(waitFor(() -> texts(main).contains("IDX50") && ((SeekBar) main.findViewById(R.id.seekbar)).getProgress() == 75));
        // Totals, the ring label of the one coin, and the histogram's axis from its tallest bar (47 -> 50, quarters of 12).
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("7.7万亿", "1.2万亿", "BTC市值", "50", "36", "12")));
    }

    @Test
    public void gainersSecondPageAddsEachRowOnce() throws Exception {
        // Every page has the one coin until page 3, which is empty and ends the list.
        server = serve("v2/coin-market.html", COINS, "v2/coin-market.html?page=3", "{\"data\":[]}");
        final FragmentActivity main = quotes(2);
        // Several RisinglistFragment pages exist; order gain_desc picks the gainers.
        RisinglistFragment gainers = find(main.getSupportFragmentManager().getFragments(), RisinglistFragment.class, "gain_desc");
        final RecyclerView list = gainers.getView().findViewById(R.id.recyclerView);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The first page is shown (the list may already have bound its load-more row and asked for page 2).
        assertTrue(waitFor(() -> adapter.getData().size() >= 1));
        // The list reaches its end: binding the load-more row asks for page 2.
        RecyclerView.ViewHolder loadMore = adapter.createViewHolder(list, adapter.getItemViewType(adapter.getItemCount() - 1));
        adapter.bindViewHolder(loadMore, adapter.getItemCount() - 1);
        // isLoading false shows the page 2 reply was fully handled before the size is read.
        assertTrue(waitFor(() -> count(server, "v2/coin-market.html", "page", "2") > 0 && !adapter.isLoading()));
        // One row from page 1 plus one from page 2 gives 2; the same row appended twice would give
        // 3.
        assertEquals(2, adapter.getData().size());
    }

    @Test
    public void gainersFailedSecondPageIsAskedAgainOnATap() throws Exception {
        // Page 2 gets a body that is not JSON, so its load fails.
        server = serve("v2/coin-market.html", COINS, "v2/coin-market.html?page=2", "not json");
        final FragmentActivity main = quotes(2);
        RisinglistFragment gainers = find(main.getSupportFragmentManager().getFragments(), RisinglistFragment.class, "gain_desc");
        final RecyclerView list = gainers.getView().findViewById(R.id.recyclerView);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The list reaches its end: the load-more row asks for page 2, which fails and leaves the row failed, not loading.
        assertTrue(waitFor(() -> asked(server, "v2/coin-market.html", "order", "gain_desc", "page", "2") && !adapter.isLoading()));
        // A tap on the failed row, scrolled into sight, asks for page 2 again, not page 3.
        final View failed = list.getChildAt(list.getChildCount() - 1);
        failed.requestRectangleOnScreen(new android.graphics.Rect(0, 0, failed.getWidth(), failed.getHeight()), true);
        assertTrue(waitFor(() -> onScreen(failed)));
        failed.performClick();
        // Three gain_desc requests are expected: page 1, the failed page 2, and page 2 again after
        // the tap.
        assertTrue(waitFor(() -> count(server, "v2/coin-market.html", "order", "gain_desc") == 3));
        // A retry that advanced the page would have asked for page 3.
        assertFalse(asked(server, "v2/coin-market.html", "order", "gain_desc", "page", "3"));
    }

    @Test
    public void upDownStatisticsAllUpAndBucketPopup() throws Exception {
        // All four coins are up and none down, and the only bucket's data value is 0_2.
        server = serve("v2/market-quote-change.html", "{\"data\":{\"up_num\":4,\"down_num\":0,\"list\":[{\"desc\":\"0-2%\",\"number\":4,\"data\":\"0_2\"}]}}",
                "v2/coin-market.html", COINS);
        final FragmentActivity main = quotes(2);
        // text_xq opens the up/down statistics screen, taken from main with next.
        main.findViewById(R.id.text_xq).performClick();
        final Activity stats = next(main);
        // 4 up of 4 counted puts the seek bar at 100.
        assertTrue(waitFor(() -> ((SeekBar) stats.findViewById(R.id.seekbar)).getProgress() == 100));
        // The bucket list below the histogram has room for its rows: the bucket is tapped.
        final RecyclerView buckets = stats.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> buckets.getChildCount() > 0));
        buckets.getChildAt(0).performClick();
        // The popup lists the bucket's coins, asked for by the bucket's ids.
        final Activity popup = next(stats);
        // The popup asks coin-market with ids set to the bucket's data value 0_2 and shows DOGE
        // from COINS.
        assertTrue(waitFor(() -> count(server, "v2/coin-market.html", "ids", "0_2") > 0 && texts(popup).contains("DOGE")));
    }
}

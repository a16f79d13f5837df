/*
 * Checks the coin and pair detail screen and its full screen K-line. It covers live pushes, chart
 * periods and indicators, older-candle loading, late replies, the login-gated watchlist star and
 * the detail's four pages. openFullscreen serves a coin, one candle and two ws pushes. It then
 * reaches the detail from a hot search row and opens full screen from there. Other tests build
 * OptionalDetailActivity directly with an id or pair_id extra. Chart state is read through
 * reflection on private fields of the activity and KLineChartView.
 */
package com.alteren.blockchain.market;

import static com.alteren.blockchain.AppTestSupport.asked;
import static com.alteren.blockchain.AppTestSupport.last;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.onScreen;
import static com.alteren.blockchain.AppTestSupport.sent;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.FullscreenOptionalKLineActivity;
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.ui.market.fragment.Market_HotsearchFragment;
import com.androidkun.xtablayout.XTabLayout;
import com.github.fujianlian.klinechart.KLineChartAdapter;
import com.github.fujianlian.klinechart.KLineChartView;
import com.github.fujianlian.klinechart.base.Status;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;

/** A hot-search row opens the coin/pair detail; its chart opens full screen with a live candle. */
@RunWith(RobolectricTestRunner.class)
public class PairDetailTest {
    /**
     * Coin id 3 with pair_id 9; the detail asks coin-detail by coin_id 3 and the K-line by pair_id
     * 9.
     */
    private static final String COIN = "{\"data\":{\"id\":3,\"pair_id\":9,\"name\":\"DOGE\",\"price\":\"10\",\"usd_price\":\"1.4\",\"gain\":\"2\"}}";
    /**
     * One candle whose id 1700000000 is also the timestamp sent when older candles are asked for.
     */
    private static final String KLINE = "{\"data\":[{\"id\":1700000000,\"open\":\"1\",\"high\":\"2\",\"low\":\"0.5\",\"close\":\"1.5\",\"amount\":\"9\"}]}";
    /**
     * Assigned by each test, or by openFullscreen, and stopped after every test.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    private Activity openFullscreen() throws Exception {
        // Two ws pushes: a klineDetailSocket with usd_price 1.47, and a klineSocket candle with
        // the same id as the served candle and close 1.8.
        server = serve("v2/coin-market.html", MarketTabTest.COINS, "v2/coin-detail.html", COIN, "v2/pair-kline.html", KLINE,
                "ws", "[{\"pageType\":\"klineDetailSocket\",\"data\":{\"price\":\"10.5\",\"close\":\"1.3\",\"usd_price\":\"1.47\",\"gain\":\"3\"}},"
                        + "{\"pageType\":\"klineSocket\",\"data\":{\"id\":1700000000,\"open\":\"1\",\"close\":\"1.8\",\"count\":\"3\",\"high\":\"2\",\"low\":\"0.5\","
                        + "\"amount\":\"9\",\"price\":\"10.6\",\"usd_price\":\"1.5\",\"gain\":\"3\"}}]");
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pos", 1)).setup().get();
        // The hot search list's recyclerView, in the leaderboards page of the quotes tab.
        android.support.v7.widget.RecyclerView hot = MarketTabTest.find(((android.support.v4.app.FragmentActivity) main)
                .getSupportFragmentManager().getFragments(), Market_HotsearchFragment.class, null).getView().findViewById(R.id.recyclerView);
        // The market cap page shows the same coin on a phone's screen: wait for the hot search row itself.
        assertTrue(waitFor(() -> texts(main).contains("DOGE") && !((com.chad.library.adapter.base.BaseQuickAdapter) hot.getAdapter()).getData().isEmpty()));
        ((com.chad.library.adapter.base.BaseQuickAdapter) hot.getAdapter()).getOnItemClickListener()
                .onItemClick((com.chad.library.adapter.base.BaseQuickAdapter) hot.getAdapter(), null, 0);
        // Tapping hot row 0, DOGE id 3, is expected to open OptionalDetailActivity.
        Activity detail = next(main);
        assertTrue(detail instanceof OptionalDetailActivity);
        // The pair id 9 for the K-line comes from the coin-detail reply, not from the row.
        assertTrue(waitFor(() -> asked(server, "v2/coin-detail.html", "coin_id", "3") && asked(server, "v2/pair-kline.html", "pair_id", "9")));
        detail.findViewById(R.id.iv_fullscreen).performClick();
        Activity full = next(detail);
        assertTrue(full instanceof FullscreenOptionalKLineActivity);
        return full;
    }

    @Test
    public void detailAndFullscreenKLineTakeTheLiveCandle() throws Exception {
        final Activity full = openFullscreen();
        final TextView price = full.findViewById(R.id.text_price);
        // $1.47 comes from the klineDetailSocket push's usd_price, not the served 1.4.
        assertTrue(waitFor(() -> "$1.47".equals(price.getText().toString())));
        // The pushed candle with the last candle's id replaces it on the chart.
        final com.github.fujianlian.klinechart.KLineChartAdapter candles = ReflectionHelpers.getField(full, "chartAdapter");
        // The count stays 1 and the close becomes 1.8, so the pushed candle replaced the served
        // one rather than being appended.
        assertTrue(waitFor(() -> candles.getCount() == 1 && candles.getItem(0).getClosePrice() == 1.8f));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void fullscreenPeriodAsksForItsCandlesAndIndicatorsChangeTheChart() throws Exception {
        Activity full = openFullscreen();
        full.findViewById(R.id.text_1min).performClick();
        // The 1min period is expected to ask pair-kline with ts 1min.
        assertTrue(waitFor(() -> asked(server, "v2/pair-kline.html", "ts", "1min")));
        KLineChartView chart = full.findViewById(R.id.kLineChartView);
        assertTrue(onScreen(full.findViewById(R.id.linnera_target)));
        full.findViewById(R.id.linnera_target).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_boll).performClick();
        // Picking BOLL in the indicator popup sets the chart's private mainStatus.
        assertEquals(Status.BOLL, ReflectionHelpers.getField(chart, "mainStatus"));
        full.findViewById(R.id.linnera_target).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_kdj).performClick();
        // Picking KDJ sets the chart's private childDraw to 1.
        assertEquals(1, (int) ReflectionHelpers.getField(chart, "childDraw"));
    }

    @Test
    public void leavingBeforeTheDetailReplyDoesNotCrash() throws Exception {
        server = serve("v2/coin-detail.html", COIN);
        Robolectric.buildActivity(OptionalDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OptionalDetailActivity.class).putExtra("id", "3")).create().destroy();
        assertTrue(waitFor(() -> asked(server, "v2/coin-detail.html", "coin_id", "3")));
        Thread.sleep(500); // the reply's way back
        // Idling the main looper runs the late reply's callbacks; the test passes if none of them
        // throws.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReplyForALeftFrameLeavesTheNewFrameScrollableToOlderCandles() throws Exception {
        server = serve("v2/coin-detail.html", COIN, "v2/pair-kline.html", KLINE);
        Activity detail = Robolectric.buildActivity(OptionalDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OptionalDetailActivity.class).putExtra("id", "3")).setup().get();
        KLineChartAdapter candles = ReflectionHelpers.getField(detail, "chartAdapter");
        assertTrue(waitFor(() -> candles.getCount() > 0));
        // 1min, then 5min before 1min's candles come.
        detail.findViewById(R.id.text_1min).performClick();
        detail.findViewById(R.id.text_5min).performClick();
        assertTrue(waitFor(() -> asked(server, "v2/pair-kline.html", "ts", "1min") && candles.getCount() > 0));
        Thread.sleep(500); // the 1min reply's way back
        // Letting the late 1min reply land before dragging shows it leaves the 5min frame able to
        // load.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A drag to the right shows the oldest candle.
        KLineChartView chart = detail.findViewById(R.id.kLineChartView);
        // A drag from x 10 to x 300 moves the chart right, toward older candles.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 50, 0));
        // The request for older 5min candles sends the oldest candle's id 1700000000 as timestamp.
        assertTrue(waitFor(() -> asked(server, "v2/pair-kline.html", "ts", "5min", "timestamp", "1700000000")));
    }

    @Test
    public void aFailedRequestForOlderCandlesIsMadeAgainByTheNextDrag() throws Exception {
        // Only the request with timestamp 1700000000 gets a body that is not JSON, so each
        // older-candle load fails.
        server = serve("v2/coin-detail.html", COIN, "v2/pair-kline.html", KLINE, "v2/pair-kline.html?timestamp=1700000000", "not json");
        Activity detail = Robolectric.buildActivity(OptionalDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OptionalDetailActivity.class).putExtra("id", "3")).setup().get();
        KLineChartAdapter candles = ReflectionHelpers.getField(detail, "chartAdapter");
        assertTrue(waitFor(() -> candles.getCount() > 0));
        KLineChartView chart = detail.findViewById(R.id.kLineChartView);
        // Two drags: the first load fails, and the second must be sent anyway.
        for (int drag = 1; drag <= 2; drag++) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 50, 0));
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 50, 0));
            final int older = drag;
            // Drag n makes 1 + n pair-kline requests in total, the latest carrying timestamp
            // 1700000000. The chart's loadingMore flag must be false again after each failure, or
            // the next drag would send nothing.
            assertTrue("drag " + drag, waitFor(() -> sent(server, "v2/pair-kline.html").size() == 1 + older
                    && "1700000000".equals(last(server, "v2/pair-kline.html").fields.get("timestamp"))
                    && !(Boolean) ReflectionHelpers.getField(chart, "loadingMore")));
        }
    }

    @Test
    public void theWatchlistStarAfterLoggingInAddsThePair() throws Exception {
        server = serve("v2/optional-create.html", "{\"status\":1,\"message\":\"ok\"}");
        Activity detail = Robolectric.buildActivity(OptionalDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OptionalDetailActivity.class).putExtra("pair_id", "9")).setup().get();
        // Without a token, the star starts LoginActivity instead of adding the pair.
        detail.findViewById(R.id.img_add).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        HomeTest.login();
        detail.findViewById(R.id.img_add).performClick();
        // After login, the same tap adds pair_id 9, sent as id together with token t-1.
        assertTrue(waitFor(() -> asked(server, "v2/optional-create.html", "id", "9", "token", "t-1")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the pages' lists under the chart on a phone's screen
    public void coinDetailPagesShowWhatTheirOwnRequestsReturn() throws Exception {
        // Each detail page has its own reply: coin info, pairs, exchanges and news. The ws push
        // gives the pairs row price 8.
        server = serve("v2/coin-detail.html", "{\"data\":{\"id\":3,\"pair_id\":9,\"name\":\"DOGE\",\"price\":\"10\",\"usd_price\":\"1.4\",\"gain\":\"2\"}}",
                "v2/coin-info.html", "{\"data\":{\"desc\":\"A coin with a dog\",\"consensus\":\"PoW\",\"link_data\":[{\"name\":\"官网\",\"url\":\"https://doge.test\"}],"
                        + "\"team_data\":[],\"investment_data\":[],\"developing\":[{\"time\":\"2013-12\",\"event\":\"Launch\"}]}}",
                "v2/pair-list.html", "{\"data\":[{\"pair_id\":31,\"exchange_name\":\"ExA\",\"basis_name\":\"DOGE\",\"quote_name\":\"USDT\",\"unit\":\"¥\",\"price\":\"7\",\"close\":\"1\",\"gain\":\"1\"}]}",
                "v2/exchange-index.html", "{\"data\":[{\"id\":12,\"name\":\"ExB\",\"website\":\"exb.test\",\"market_cap\":\"88\"}]}",
                "v1/news-index.html", "{\"status\":1,\"data\":{\"list\":[{\"id\":\"50\",\"title\":\"Dogs on the moon\",\"source\":\"Wire\",\"thumb\":[]}]}}",
                "ws", "[{\"data\":[{\"gain\":\"2\",\"price\":\"8\",\"close\":\"1.1\"}]}]");
        // As a coin row (hot search, market cap, search results) starts it. The pairs page takes the pushed price (¥7 -> ¥8).
        final Activity detail = Robolectric.buildActivity(OptionalDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OptionalDetailActivity.class).putExtra("id", "3")).setup().get();
        // The coin is opened by id 3 alone; coin-detail supplies pair_id 9 and name DOGE.
        assertTrue(waitFor(() -> asked(server, "v2/coin-detail.html", "coin_id", "3")));
        final ViewPager pages = detail.findViewById(R.id.viewPager);
        XTabLayout tabs = detail.findViewById(R.id.tabLayout);
        // Texts each page must show, in tab order 0 to 3; the pairs row shows base and quote
        // joined as DOGE/USDT.
        String[][] shown = {{"A coin with a dog", "PoW", "官网", "Launch"}, {"ExA", "DOGE/USDT", "¥8"}, {"ExB", "exb.test", "88"}, {"Dogs on the moon", "Wire"}};
        for (int i = 0; i < shown.length; i++) {
            tabs.getTabAt(i).select();
            final int page = i;
            final List<String> texts = java.util.Arrays.asList(shown[i]);
            // Each page is checked only once the pager has moved to it, so its own request has had
            // time to load.
            assertTrue("page " + i, waitFor(() -> pages.getCurrentItem() == page && texts(detail).containsAll(texts)));
        }
        // Every page asks by the coin: three by id 3, as coin_id or basis_cid, and the news by the
        // coin's name DOGE as keyword.
        assertTrue(asked(server, "v2/coin-info.html", "coin_id", "3") && asked(server, "v2/pair-list.html", "basis_cid", "3")
                && asked(server, "v2/exchange-index.html", "basis_cid", "3") && asked(server, "v1/news-index.html", "keyword", "DOGE"));
    }
}

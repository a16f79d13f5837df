/*
 * Checks that leaderboard sort headers and the exchange filter popup become request fields.
 * MainActivity opens on market tab 1, sub tab 1; the market cap header sends order "market_desc",
 * the exchange header sends order "total_desc", and choosing the first trade type in the popup and
 * confirming sends its cate_id as tran_type.
 */
package com.alteren.blockchain.market;

import static com.alteren.blockchain.AppTestSupport.asked;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.fragment.Market_ExchangeFragment;
import com.alteren.blockchain.ui.market.fragment.Market_value_Fragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Leaderboards: market cap sort, exchange sort and the exchange filter popup. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void marketCapAndExchangeSortsAndTheFilterPopupReachTheRequests() throws Exception {
        // MarketTabTest.COINS is reused as the coin-market body.
        server = serve("v2/coin-market.html", MarketTabTest.COINS,
                "v2/exchange-index.html", "{\"data\":[{\"id\":12,\"name\":\"Binance\",\"sort\":1}]}",
                "v2/exchange-cate.html", "{\"data\":{\"tran_type\":[{\"name\":\"Spot\",\"cate_id\":3}],\"country\":[\"JP\"]}}");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("pos", 1).putExtra("pos2", 1)).setup().get();
        View value = MarketTabTest.find(main.getSupportFragmentManager().getFragments(), Market_value_Fragment.class, null).getView();
        // ll_market sorts by market cap, so coin-market must be asked with order "market_desc".
        value.findViewById(R.id.ll_market).performClick();
        assertTrue(waitFor(() -> asked(server, "v2/coin-market.html", "order", "market_desc")));

        View exchanges = MarketTabTest.find(main.getSupportFragmentManager().getFragments(), Market_ExchangeFragment.class, null).getView();
        exchanges.findViewById(R.id.ll_percent).performClick();
        assertTrue(waitFor(() -> asked(server, "v2/exchange-index.html", "order", "total_desc")));
        exchanges.findViewById(R.id.linnear_select).performClick();
        // The filter popup is read as the application's latest PopupWindow, so it must be the one
        // just opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        BaseQuickAdapter types = (BaseQuickAdapter) ((RecyclerView) popup.findViewById(R.id.recycle_exchange_type)).getAdapter();
        // Row 0 is "Spot", cate_id 3; the choice only takes effect when tv_right is tapped.
        types.getOnItemClickListener().onItemClick(types, null, 0);
        popup.findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> asked(server, "v2/exchange-index.html", "tran_type", "3")));
    }
}

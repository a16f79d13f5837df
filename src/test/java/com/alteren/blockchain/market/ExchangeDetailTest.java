/*
 * Follows an exchange from the market leaderboard into its details and search screens.
 * MainActivity opens on market tab 1, sub tab 2; a tap on the single exchange row opens the
 * details, whose pair list is requested for exchange 12 and quote coin 2. The "ws" body supplies a
 * pushed price that updates the pair row. The search then sends pair-list and history requests
 * with search_type "11", and a tapped history entry searches again. The asked helper checks that
 * some recorded request on a path carries all the given field pairs.
 */
package com.alteren.blockchain.market;

import static com.alteren.blockchain.AppTestSupport.asked;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Pair_list_Bean;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.fragment.ExchangeDetialFragment;
import com.alteren.blockchain.ui.market.fragment.Market_ExchangeFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Exchange leaderboard row -> exchange details (one tab per quote coin) -> search inside it. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeDetailTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void exchangeRowOpensItsPairsAndSearch() throws Exception {
        // The "ws" body's close "21.5" differs from the pair-list close "1", so the row's new
        // close shows which value came from the push.
        server = serve("v2/exchange-index.html", "{\"data\":[{\"id\":12,\"name\":\"Binance\",\"market_cap\":\"9\",\"sort\":1}]}",
                "v2/exchange-market.html", "{\"data\":[{\"name\":\"USDT\",\"quote_cid\":2}]}",
                "v2/pair-list.html", "{\"data\":[{\"pair_id\":31,\"basis_name\":\"BTC\",\"quote_name\":\"USDT\",\"price\":\"7\",\"close\":\"1\",\"gain\":\"1\"}]}",
                "v1/batch-history.html", "{\"status\":1}", "v1/member-search-history.html", "{\"data\":[{\"title\":\"ETH\",\"history_id\":\"4\"}]}", "ws", "[{\"data\":[{\"gain\":\"4\",\"price\":\"150\",\"close\":\"21.5\"}]}]");
        // A token is saved first so screens that check for a login proceed.
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("pos", 1).putExtra("pos2", 2)).setup().get();
        Market_ExchangeFragment exchanges = MarketTabTest.find(main.getSupportFragmentManager().getFragments(), Market_ExchangeFragment.class, null);
        final BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) exchanges.getView().findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> rows.getData().size() == 1));
        // The item listener is invoked directly with a null view at position 0, the Binance row
        // with id 12.
        rows.getOnItemClickListener().onItemClick(rows, null, 0);
        Activity details = next(main);
        assertTrue(waitFor(() -> asked(server, "v2/pair-list.html", "exchange_id", "12", "quote_cid", "2")));
        // The pair row takes the pushed price; a column header sorts the tab's pairs.
        final BaseQuickAdapter pairs = (BaseQuickAdapter) ((RecyclerView) MarketTabTest.find(((FragmentActivity) details).getSupportFragmentManager()
                .getFragments(), ExchangeDetialFragment.class, null).getView().findViewById(R.id.recyclerView)).getAdapter();
        // Passes only once the row's new close equals "21.5", the value taken from the pushed
        // data.
        assertTrue(waitFor(() -> pairs.getData().size() == 1 && "21.5".equals(((Pair_list_Bean.DataBean) pairs.getData().get(0)).getNew_close())));
        details.findViewById(R.id.linnear_price).performClick();
        // The price column header turns into order "price_desc" on the next pair-list request.
        assertTrue(waitFor(() -> asked(server, "v2/pair-list.html", "exchange_id", "12", "order", "price_desc")));
        details.findViewById(R.id.ll_tbr_right).performClick();
        Activity search = next(details);
        EditText query = search.findViewById(R.id.edit_query);
        query.setText("BT");
        // IME_ACTION_DONE submits the query as typed, "BT".
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(waitFor(() -> asked(server, "v2/pair-list.html", "exchange_id", "12", "keyword", "BT")
                && asked(server, "v1/batch-history.html", "search_type", "11") && asked(server, "v1/member-search-history.html", "search_type", "11")));
        // Back from the results, the history is the server's; a tapped entry searches again.
        query.setText("");
        // After the query is cleared, the history list is filled from member-search-history, whose
        // one entry is "ETH".
        final BaseQuickAdapter history = (BaseQuickAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView_his)).getAdapter();
        assertTrue(waitFor(() -> history.getData().size() == 1 && texts(search).contains("ETH")));
        // Tapping history row 0 searches for its title, so pair-list is asked with keyword "ETH".
        history.getOnItemClickListener().onItemClick(history, null, 0);
        assertTrue(waitFor(() -> asked(server, "v2/pair-list.html", "exchange_id", "12", "keyword", "ETH")));
    }
}

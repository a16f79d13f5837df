package com.alteren.blockchain.market;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alteren.blockchain.R;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.fragment.Market_ExchangeFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;
import standin.backend.BackendServer.RecordedRequest;

/** Exchange leaderboard row -> exchange details (one tab per quote coin) -> search inside it. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeDetailTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    private boolean asked(String path, String... fieldValues) {
        for (RecordedRequest r : server.getRequests()) {
            boolean all = r.path.equals(path);
            for (int i = 0; all && i < fieldValues.length; i += 2) {
                all = fieldValues[i + 1].equals(r.fields.get(fieldValues[i]));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void exchangeRowOpensItsPairsAndSearch() throws Exception {
        server = serve("v2/exchange-index.html", "{\"data\":[{\"id\":12,\"name\":\"Binance\",\"market_cap\":\"9\",\"sort\":1}]}",
                "v2/exchange-market.html", "{\"data\":[{\"name\":\"USDT\",\"quote_cid\":2}]}",
                "v2/pair-list.html", "{\"data\":[]}", "v1/batch-history.html", "{\"status\":1}");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("pos", 1).putExtra("pos2", 2)).setup().get();
        Market_ExchangeFragment exchanges = MarketTabTest.find(main.getSupportFragmentManager().getFragments(), Market_ExchangeFragment.class, null);
        final BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) exchanges.getView().findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> rows.getData().size() == 1));
        rows.getOnItemClickListener().onItemClick(rows, null, 0);
        Activity details = next(main);
        assertTrue(waitFor(() -> asked("v2/pair-list.html", "exchange_id", "12", "quote_cid", "2")));
        details.findViewById(R.id.ll_tbr_right).performClick();
        Activity search = next(details);
        EditText query = search.findViewById(R.id.edit_query);
        query.setText("BT");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(waitFor(() -> asked("v2/pair-list.html", "exchange_id", "12", "keyword", "BT")
                && asked("v1/batch-history.html", "search_type", "11")));
    }
}

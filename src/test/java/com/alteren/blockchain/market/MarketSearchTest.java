/*
 * Drives the quotes tab's search screen end to end on Robolectric against a local backend that
 * replies with canned JSON per request path. Each test opens MainActivity on the quotes tab, taps
 * the search icon, and takes the activity that tap started. It then types a keyword or taps hot
 * and history chips. It checks two things: the requests recorded by the backend, and what the
 * screen's adapters and started intents show. Results are reached through the fragments of the
 * search activity's support fragment manager. The recursive lookup from MarketTabTest is reused
 * for that.
 */
package com.alteren.blockchain.market;

import static com.alteren.blockchain.AppTestSupport.asked;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Pair_list_Bean;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.Market_Exchange_DetailsActivity;
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.ui.market.SearchSelector.SearchExchangeFragment;
import com.alteren.blockchain.ui.market.SearchSelector.SearchMarketFragment;
import com.alteren.blockchain.ui.market.SearchSelector.SearchTransactionpairFragment;
import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.backend.BackendServer;

/** The quotes tab's search: a keyword searches pairs; a result's add icon toggles the watchlist. */
@RunWith(RobolectricTestRunner.class)
public class MarketSearchTest {
    /**
     * Assigned by each test from serve; stop shuts it down after every test.
     */
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void keywordFindsPairsAndAddIconTogglesWatchlist() throws Exception {
        // One result: the list's load-more asks for page 2, which is empty.
        server = serve("v2/pair-list.html", "{\"data\":[{\"id\":1,\"pair_id\":31,\"coin_name\":\"LTC\",\"gain\":\"1\",\"close\":\"2\",\"is_opt\":0}]}",
                "v2/pair-list.html?page=2", "{\"data\":[]}",
                "v2/optional-create.html", "{\"status\":1}", "v2/optional-delete.html", "{\"status\":1}", "v1/batch-history.html", "{\"status\":1}");
        // The token is stored before MainActivity is built, so it is already in place for the
        // first requests the screens make.
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        // Extra pos 1 opens MainActivity on the quotes tab, whose layout holds img_search.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pos", 1)).setup().get();
        main.findViewById(R.id.img_search).performClick();
        // next yields the activity that main's click asked to start; the cast gives access to its
        // support fragment manager.
        final FragmentActivity search = (FragmentActivity) next(main);
        // Before any keyword, the screen is expected to ask for hot keywords with scene_type 10
        // and for hot exchanges with type hot.
        assertTrue(waitFor(() -> asked(server, "v1/hot-keyword.html", "scene_type", "10") && asked(server, "v2/exchange-index.html", "type", "hot")));
        EditText query = search.findViewById(R.id.edit_query);
        query.setText("LTC");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // One submit of LTC is expected to fan out: pair-list and coin-market both carry keyword
        // LTC, and both history endpoints get search_type 10.
        assertTrue(waitFor(() -> asked(server, "v2/pair-list.html", "keyword", "LTC") && asked(server, "v2/coin-market.html", "keyword", "LTC")
                && asked(server, "v1/batch-history.html", "search_type", "10") && asked(server, "v1/member-search-history.html", "search_type", "10")));
        // The pairs page can sit inside another fragment, so find also walks child fragment
        // managers; a null order matches any instance.
        final SearchTransactionpairFragment pairs = MarketTabTest.find(search.getSupportFragmentManager().getFragments(),
                SearchTransactionpairFragment.class, null);
        final BaseQuickAdapter results = (BaseQuickAdapter) ((RecyclerView) pairs.getView().findViewById(R.id.recyclerView)).getAdapter();
        // Exactly one row is expected because the page=2 reply is empty, so load-more appends
        // nothing.
        assertTrue(waitFor(() -> results.getData().size() == 1));
        // A detached view carrying the img_add id is what the child-click listener receives,
        // together with row position 0.
        View add = new View(search);
        add.setId(R.id.img_add);
        results.getOnItemChildClickListener().onItemChildClick(results, add, 0);
        // First tap: optional-create replies status 1, and the row's is_opt is expected to go from
        // 0 to 1.
        assertTrue(waitFor(() -> ((Pair_list_Bean.DataBean) results.getData().get(0)).getIs_opt() == 1));
        results.getOnItemChildClickListener().onItemChildClick(results, add, 0);
        // The second tap on the now-added row deletes it, and the delete names 31, the row's
        // pair_id, not its id 1.
        assertTrue(waitFor(() -> asked(server, "v2/optional-delete.html", "id", "31")));
    }

    @Test
    public void keywordFindsCoinsAndExchangesWhoseRowsOpenTheirDetails() throws Exception {
        // Coins and exchanges each return one row: coin id 3, and exchange id 12 with an empty
        // alias.
        server = serve("v2/coin-market.html", "{\"data\":[{\"id\":3,\"symbol\":\"LTC\",\"name\":\"Litecoin\",\"price\":\"5\",\"gain\":\"1\",\"sort\":\"01\"}]}",
                "v2/exchange-index.html", "{\"data\":[{\"id\":12,\"name\":\"LTCX\",\"alias\":\"\"}]}");
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pos", 1)).setup().get();
        main.findViewById(R.id.img_search).performClick();
        final FragmentActivity search = (FragmentActivity) next(main);
        EditText query = search.findViewById(R.id.edit_query);
        query.setText("LTC");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        XTabLayout tabs = search.findViewById(R.id.tabLayout);
        // Tab 1 holds the coin results, tab 2 the exchange results.
        tabs.getTabAt(1).select();
        assertTrue(waitFor(() -> texts(search).contains("Litecoin")));
        rows(search, SearchMarketFragment.class).getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the click asked for, without launching it.
        Intent coin = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(OptionalDetailActivity.class.getName(), coin.getComponent().getClassName());
        // The coin id travels as the string "3" though the reply gives the number 3.
        assertEquals("3", coin.getStringExtra("id"));
        tabs.getTabAt(2).select();
        assertTrue(waitFor(() -> asked(server, "v2/exchange-index.html", "keyword", "LTC") && texts(search).contains("LTCX")));
        rows(search, SearchExchangeFragment.class).getChildAt(0).performClick();
        Intent exchange = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(Market_Exchange_DetailsActivity.class.getName(), exchange.getComponent().getClassName());
        // Default 0 makes a missing extra fail the comparison with 12.
        assertEquals(12, exchange.getIntExtra("exchange_id", 0));
        // The title is the exchange's name LTCX; the reply's alias is empty.
        assertEquals("LTCX", exchange.getStringExtra("title"));
    }

    /** Hot keywords and hot exchanges show before a search; the server's history replaces the local one; each list searches or opens. */
    @Test
    public void hotListsAndTheServersHistorySearchAndClear() throws Exception {
        // Hot keyword BTC, hot exchange id 12, and server history ETH with history_id 4.
        server = serve("v1/hot-keyword.html", "{\"data\":[\"BTC\"]}", "v2/exchange-index.html", "{\"data\":[{\"id\":12,\"name\":\"Binance\"}]}",
                "v1/batch-history.html", "{\"status\":1}", "v1/clear-history.html", "{\"status\":1}",
                "v1/member-search-history.html", "{\"data\":[{\"title\":\"ETH\",\"history_id\":\"4\"}]}");
        UserPreferences.setToken(RuntimeEnvironment.getApplication(), "tk");
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pos", 1)).setup().get();
        main.findViewById(R.id.img_search).performClick();
        final FragmentActivity search = (FragmentActivity) next(main);
        // recyclerView_hot is the hot exchanges list, shown before any search.
        final BaseQuickAdapter exchanges = (BaseQuickAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView_hot)).getAdapter();
        assertTrue(waitFor(() -> texts(search).contains("BTC") && exchanges.getData().size() == 1));
        // A null view and position 0 pick the one hot exchange, id 12.
        exchanges.getOnItemClickListener().onItemClick(exchanges, null, 0);
        assertEquals(12, Shadows.shadowOf(search).getNextStartedActivity().getIntExtra("exchange_id", 0));
        // recyclerView_market_hot holds the hot keyword chips; item 0 is BTC.
        click(search, R.id.recyclerView_market_hot);
        assertTrue(waitFor(() -> asked(server, "v2/pair-list.html", "keyword", "BTC") && asked(server, "v1/member-search-history.html", "search_type", "10")));
        final EditText query = search.findViewById(R.id.edit_query);
        // Emptying the query returns to the pre-search view, where the history list is shown.
        query.setText("");
        assertTrue(waitFor(() -> texts(search).contains("ETH") && !texts(search).contains("LTC")));
        // Tapping history chip ETH both searches it and writes it into the query box.
        click(search, R.id.recyclerView_his);
        assertTrue(waitFor(() -> asked(server, "v2/pair-list.html", "keyword", "ETH") && "ETH".equals(query.getText().toString())));
        // The query is emptied again so the pre-search view with text_clear_his is back before the
        // clear tap.
        query.setText("");
        search.findViewById(R.id.text_clear_his).performClick();
        assertTrue(waitFor(() -> asked(server, "v1/clear-history.html", "search_type", "10")));
        // After clearing, the history list is hidden with GONE, not just emptied.
        assertEquals(View.GONE, search.findViewById(R.id.recyclerView_his).getVisibility());
    }

    /**
     * Taps item 0 of the given list by calling its adapter's item-click listener directly with a
     * null view.
     */
    private static void click(Activity screen, int list) {
        BaseQuickAdapter chips = (BaseQuickAdapter) ((RecyclerView) screen.findViewById(list)).getAdapter();
        chips.getOnItemClickListener().onItemClick(chips, null, 0);
    }

    /**
     * Returns the recyclerView inside the first fragment of the given class found in the search
     * activity.
     */
    private static RecyclerView rows(FragmentActivity search, Class<? extends android.support.v4.app.Fragment> tab) {
        return MarketTabTest.find(search.getSupportFragmentManager().getFragments(), tab, null).getView().findViewById(R.id.recyclerView);
    }
}

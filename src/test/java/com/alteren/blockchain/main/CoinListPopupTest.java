/*
 * Checks the coin list popup opened from the rise and fall statistic with its "title", "number"
 * and "order" extras. The popup requests the coin market with the order extra as its ids, shows
 * the count and each coin's names, and a tapped row starts the coin detail screen with that coin's
 * id.
 */
package com.alteren.blockchain.main;

import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.dialog.Up_down_statistic_DialogActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** The rise/fall statistic's coin list popup, started as Up_down_statistic_Activity starts it. */
@RunWith(RobolectricTestRunner.class)
public class CoinListPopupTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void popupListsTheCoinsAndOpensTheTappedOne() throws Exception {
        // One coin, id 7, so the list has a single row whose click is checked below.
        server = serve("v2/coin-market.html", "{\"data\":[{\"id\":7,\"symbol\":\"BTC\",\"name\":\"Bitcoin\",\"cn_name\":\"比特币\","
                + "\"price\":\"100\",\"new_price\":\"101\",\"gain\":\"+1.0\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Up_down_statistic_DialogActivity.class)
                .putExtra("title", "<b>涨</b>").putExtra("number", "1").putExtra("order", "7");
        // The extras mirror how the statistic screen starts the popup: "order" carries the coin
        // ids to request.
        Up_down_statistic_DialogActivity popup = Robolectric.buildActivity(Up_down_statistic_DialogActivity.class, intent).setup().get();

        assertTrue(waitFor(() -> texts(popup).contains("BTC")));
        List<String> shown = texts(popup);
        // "1个" is built from the "number" extra "1", and "比特币,Bitcoin" joins cn_name and name with
        // a comma.
        assertTrue(shown.toString(), shown.contains("1个") && shown.contains("比特币,Bitcoin"));
        // The ids field is the "order" extra "7" passed through unchanged.
        assertEquals("7", server.getRequests().get(0).fields.get("ids"));

        RecyclerView list = popup.findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(popup).getNextStartedActivity();
        // The detail screen is named by string, and its "id" extra is the coin's id 7 from the
        // reply.
        assertEquals("com.alteren.blockchain.ui.market.OptionalDetailActivity", detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("id"));
    }
}

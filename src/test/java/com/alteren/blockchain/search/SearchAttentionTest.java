/*
 * Covers following a member from the member search, which opens from the followed-members feed.
 * The stubbed feed is empty and the search lists one member, Carol, who is not yet followed. The
 * test clicks her row's button and checks the follow request.
 */
package com.alteren.blockchain.search;

import static com.alteren.blockchain.AppTestSupport.first;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.search.SearchAttentionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** Member search from the followed feed: its follow button follows the member. */
@RunWith(RobolectricTestRunner.class)
public class SearchAttentionTest {
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void memberSearchFollowsWithTheFollowCall() throws Exception {
        HomeTest.login();
        // Both follow feeds are empty. The member list has one unfollowed member, id 21.
        server = serve("v1/home-follow.html", "{\"status\":1,\"data\":{\"follow_list\":[],\"follow_rec_list\":[]}}",
                "v1/follow-news.html", "{\"status\":1,\"data\":[]}",
                "v1/member-list.html", "{\"status\":1,\"data\":[{\"member_id\":21,\"nickname\":\"Carol\",\"fans_num\":\"3\",\"is_follow\":0}]}",
                "v1/follow.html", "{\"status\":1,\"message\":\"ok\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls HomeTest.feed with 2, then waits for the search entry to become shown.
        HomeTest.feed(main, 2);
        assertTrue(waitFor(() -> main.findViewById(R.id.linnear_go_search_attention).isShown()));
        main.findViewById(R.id.linnear_go_search_attention).performClick();
        final Activity search = next(main);
        assertTrue(search instanceof SearchAttentionActivity);
        assertTrue(waitFor(() -> texts(search).contains("Carol")));
        // The row's button is checked below to send the follow call for member 21.
        search.findViewById(R.id.tv_invitation).performClick();
        assertTrue(waitFor(() -> first(server, "v1/follow.html") != null));
        assertEquals("21", first(server, "v1/follow.html").fields.get("to_member_id"));
        // No circle-delete request may be sent by this button.
        assertEquals(null, first(server, "v1/circle-delete.html"));
    }
}

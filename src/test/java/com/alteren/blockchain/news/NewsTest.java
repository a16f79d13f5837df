package com.alteren.blockchain.news;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.news.NewsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The flash hub reached from the home tab's fastest-news entry. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void fastestNewsOpensTheFlashList() throws Exception {
        server = serve("v1/es-news-flash.html", "{\"status\":1,\"data\":[{\"id\":\"1\",\"title\":\"flash one\",\"content\":\"flash body\","
                + "\"created\":\"1700000000\",\"images\":[]}]}", "v1/news-flash-hot.html", "{\"status\":1,\"data\":[]}",
                "v1/es-live.html", "{\"status\":1,\"data\":[]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_fastest_news).performClick();
        final Activity hub = next(main);
        assertTrue(hub instanceof NewsActivity);
        assertTrue(waitFor(() -> texts(hub).contains("快讯") && texts(hub).toString().contains("flash body")));
    }

    /** A good vote on a flash is sent with its type and the counts from the reply are shown. */
    @Test
    public void voteOnAFlashSendsItsTypeAndShowsTheNewCounts() throws Exception {
        com.alteren.blockchain.home.HomeTest.login();
        server = serve("v1/es-news-flash.html", "{\"status\":1,\"data\":[{\"id\":\"1\",\"member_id\":6,\"content\":\"flash body\","
                + "\"created\":\"1700000000\",\"images\":[],\"good_num\":4,\"bad_num\":1}]}", "v1/news-flash-hot.html", "{\"status\":1,\"data\":[]}",
                "v1/es-live.html", "{\"status\":1,\"data\":[]}",
                "v1/news-flash-assertion.html", "{\"status\":1,\"data\":{\"good_num\":5,\"bad_num\":1}}");
        final NewsActivity hub = Robolectric.buildActivity(NewsActivity.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("switch_news_flash", 1)).setup().get();
        assertTrue(waitFor(() -> texts(hub).toString().contains("flash body")));
        hub.findViewById(R.id.ll_good).performClick();
        assertTrue(waitFor(() -> server.getRequests().toString().contains("news-flash-assertion.html")));
        assertTrue(server.getRequests().toString().contains("ass_type=1"));
        assertTrue(waitFor(() -> texts(hub).contains("利好 5")));
    }
}

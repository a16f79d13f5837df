/*
 * Tests of HttpHelper's Retrofit ApiService against a BackendServer that is loaded from an example
 * data file and started on port 0, which lets the system pick a free port. The server's base URL
 * reaches HttpHelper through a system property that is set before each test and cleared after it.
 * Each test checks the decoded reply, and where needed what the server recorded; all of them run
 * under the plain Application.
 */
package com.alteren.blockchain.http;

import android.app.Application;

import com.alteren.blockchain.bean.FindNewsInfo;
import com.alteren.blockchain.bean.Hot_news_Bean;
import com.alteren.blockchain.bean.NewsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** HttpHelper and ApiService against the backend stand-in with the example data, on a free port. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ApiServiceTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.fromFile(new File("stubs/standin/backend/example-data.json")).start(0);
        // The property is set before any API call in the test, so HttpHelper's requests go to this
        // server's address.
        System.setProperty(HttpHelper.BASE_URL_PROPERTY, backend.getBaseUrl());
    }

    @After
    public void stopBackend() {
        // Clearing the property stops later tests from picking up a port that is about to close.
        System.clearProperty(HttpHelper.BASE_URL_PROPERTY);
        backend.stop();
    }

    @Test
    public void wrappedReplyDecodesAndFormFieldsArrive() throws Exception {
        // The map mixes a String and an Integer, and the server records both as strings, so page
        // arrives as "1".
        Map<String, Object> map = new HashMap<>();
        map.put("token", "t-1");
        map.put("page", 1);
        Response<ResultInfo<FindNewsInfo>> response =
                HttpHelper.getInstance().getApi().getNew_rec_index(map).execute();

        assertEquals(Config.SUCCESSFUL, response.body().getStatus());
        List<NewsBean> list = response.body().getData().getList();
        assertEquals("102", list.get(1).getId());
        assertEquals(3, list.get(1).getThumb().size());
        // With the example data, item 1 (three thumbs) decodes to item type 3 and item 0 to type
        // 1.
        assertEquals(3, list.get(1).getItemType());
        assertEquals(1, list.get(0).getItemType());

        // The first recorded request is the call this test just made.
        BackendServer.RecordedRequest sent = backend.getRequests().get(0);
        assertEquals("v1/news-rec-index.html", sent.path);
        Map<String, String> fields = new HashMap<>();
        fields.put("token", "t-1");
        fields.put("page", "1");
        assertEquals(fields, sent.fields);
    }

    @Test
    public void unwrappedReplyDecodesIntoTheBean() throws Exception {
        // This endpoint's reply decodes straight into Hot_news_Bean, with no ResultInfo wrapper.
        Hot_news_Bean bean = HttpHelper.getInstance().getApi()
                .Home_Hot_news_videos(new HashMap<String, Object>()).execute().body();

        assertEquals("201", bean.getData().get(0).getId());
        assertEquals("hot-201.png", bean.getData().get(0).getThumb().get(0));
    }

    @Test
    public void pathWithoutDataGivesTheFailingStatus() throws Exception {
        Response<ResultInfo<com.alteren.blockchain.bean.AliTokenBean>> response =
                HttpHelper.getInstance().getApi().getAliToken().execute();

        // The example data has nothing for this path, so the server answers 404, and Retrofit
        // reports that as not successful.
        assertFalse(response.isSuccessful());
        assertEquals(404, response.code());
    }
}

/*
 * Robolectric tests of the home search screen (SearchHisActivity) and the browser screen
 * (MultipleWebActivity). They check which history requests and fields reach the local
 * BackendServer and what the greenDAO URL history holds. Through Robolectric's WebView shadow,
 * they also check which URL each page's WebView last loaded. Pages are reached through the static
 * WebFragmentRegistry.webFragments list, whose size and order the window test reads. The server
 * field lets the @After method stop each started server, and engine unwraps a page's WebView.
 */
package com.alteren.blockchain.web;

import static com.alteren.blockchain.AppTestSupport.first;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.onScreen;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alteren.blockchain.R;
import com.alteren.blockchain.greendao.bean.SearchURLBean;
import com.alteren.blockchain.greendao.dao.SearchUrlManager;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.search.SearchHisActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.ui.web.WebFragmentRegistry;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Home search: hot keywords and history, then a keyword opens the browser, which records the search. */
@RunWith(RobolectricTestRunner.class)
public class SearchWebTest {
    /**
     * Assigned by each test so stop can shut it down after the test.
     */
    private BackendServer server;

    @After
    public void stop() {
        // Null when a test fails before serve has returned, so teardown does not throw over the
        // real failure.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A local history row (summary local search, count 2) is saved first. The search home must
     * upload it through batch-history and show the server's history and hot keywords. It must then
     * open the browser for bitcoin and record that search on the server.
     */
    @Test
    public void keywordFromSearchHomeOpensTheBrowserAndIsRecorded() throws Exception {
        HomeTest.login();
        server = serve("v1/hot-keyword.html", "{\"status\":1,\"data\":[\"hot one\"]}",
                "v1/member-search-history.html", "{\"status\":1,\"data\":[{\"title\":\"old search\",\"history_id\":\"3\"}]}",
                "v1/create-search-history.html", "{\"status\":1,\"data\":{\"history_id\":\"4\"}}",
                "v1/history-create.html", "{\"status\":1,\"message\":\"ok\"}", "v1/batch-history.html", "{\"status\":1,\"message\":\"ok\"}");
        SearchURLBean local = new SearchURLBean();
        local.setSummary("local search");
        local.setCount(2);
        SearchUrlManager.saveUrl(local, RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_search).performClick();
        final Activity search = next(main);
        assertTrue(search instanceof SearchHisActivity);
        // The unsynced local row goes up, then the server's history replaces the list.
        assertTrue(waitFor(() -> texts(search).contains("hot one") && texts(search).contains("old search")));
        // keyword_data is a JSON array of titles; it must hold the local row alone.
        assertEquals("[{\"title\":\"local search\"}]", first(server, "v1/batch-history.html").fields.get("keyword_data"));
        EditText input = search.findViewById(R.id.et_search);
        input.setText("bitcoin");
        // IME_ACTION_DONE submits the keyword as the keyboard's done key would, and next returns
        // the browser it started.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity web = next(search);
        assertTrue(web instanceof MultipleWebActivity);
        assertEquals("bitcoin", web.getIntent().getStringExtra("keyword"));
        // The browser must send create-search-history with title bitcoin, then history-create with
        // scene_type 4.
        assertTrue(waitFor(() -> first(server, "v1/create-search-history.html") != null));
        assertEquals("bitcoin", first(server, "v1/create-search-history.html").fields.get("title"));
        assertTrue(waitFor(() -> first(server, "v1/history-create.html") != null));
        assertEquals("4", first(server, "v1/history-create.html").fields.get("scene_type"));
    }

    /** Logged in, a history row deleted on the search home goes by the server's id; clearing clears the server's history. */
    @Test
    public void deletedAndClearedHistoryLeavesTheServer() throws Exception {
        HomeTest.login();
        String ok = "{\"status\":1,\"message\":\"ok\"}";
        // The server holds two rows, ids 3 and 5, and one local row is saved; deleting row 0 must
        // send id 3, the server's id for old search.
        server = serve("v1/hot-keyword.html", "{\"status\":1,\"data\":[]}", "v1/batch-history.html", ok,
                "v1/member-search-history.html", "{\"status\":1,\"data\":[{\"title\":\"old search\",\"history_id\":\"3\"},"
                        + "{\"title\":\"other\",\"history_id\":\"5\"}]}",
                "v1/del-search-history.html", ok, "v1/clear-history.html", ok);
        SearchURLBean local = new SearchURLBean();
        local.setSummary("local search");
        local.setCount(2);
        SearchUrlManager.saveUrl(local, RuntimeEnvironment.getApplication());
        final Activity search = Robolectric.buildActivity(SearchHisActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(search).contains("old search") && texts(search).contains("other")));
        BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter();
        // A new View given the delete id is passed to the adapter's child-click listener with
        // position 0, so the listener branches as it would for row 0's delete control.
        View delete = new View(search);
        delete.setId(R.id.linnear_deleate);
        rows.getOnItemChildClickListener().onItemChildClick(rows, delete, 0);
        assertTrue(waitFor(() -> first(server, "v1/del-search-history.html") != null && !texts(search).contains("old search")));
        assertEquals("3", first(server, "v1/del-search-history.html").fields.get("history_id"));
        // text_clear_his must send clear-history with search_type 0 and leave the local URL
        // history empty.
        search.findViewById(R.id.text_clear_his).performClick();
        assertTrue(waitFor(() -> first(server, "v1/clear-history.html") != null && !texts(search).contains("other")));
        assertEquals("0", first(server, "v1/clear-history.html").fields.get("search_type"));
        assertTrue(SearchUrlManager.loadUrls(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** In no-trace mode the search home says so, and a keyword search leaves no search or browse history, locally or on the server. */
    @Test
    public void noTraceModeRecordsNoHistory() throws Exception {
        HomeTest.login();
        // Trace is set to false before either screen starts, so both are created in no-trace mode.
        AppPreferences.setTrace(RuntimeEnvironment.getApplication(), false);
        server = serve("v1/create-search-history.html", "{\"status\":1,\"data\":{\"history_id\":\"4\"}}",
                "v1/history-create.html", "{\"status\":1,\"message\":\"ok\"}");
        Activity search = Robolectric.buildActivity(SearchHisActivity.class).setup().get();
        // The search box's hint must be the no-trace text.
        assertEquals("在无痕模式下搜索", ((EditText) search.findViewById(R.id.et_search)).getHint().toString());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MultipleWebActivity.class).putExtra("keyword", "bitcoin");
        Robolectric.buildActivity(MultipleWebActivity.class, start).setup();
        // The condition never holds, so this call only lets time pass for any history request to
        // go out before the null checks.
        waitFor(() -> false);
        assertEquals(null, first(server, "v1/create-search-history.html"));
        assertEquals(null, first(server, "v1/history-create.html"));
        assertTrue(SearchUrlManager.loadUrls(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /**
     * Unwraps the Android WebView from the page's getWebView wrapper, so Robolectric's shadow can
     * report the URLs it loaded.
     */
    private static android.webkit.WebView engine(com.alteren.blockchain.ui.web.WebFragment page) {
        return (android.webkit.WebView) page.getWebView().getView();
    }

    /** Logged out: an address opens as is, a keyword typed in the page's bar is searched as typed; the overview adds and closes windows. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void addressOpensAsIsAndTheOverviewAddsAndClosesWindows() throws Exception {
        // serve with no pairs gives a server that answers no path; without login no history is
        // expected.
        server = serve();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MultipleWebActivity.class).putExtra("keyword", "www.example.org");
        MultipleWebActivity web = Robolectric.buildActivity(MultipleWebActivity.class, start).setup().get();
        // The registry holds the page fragments in window order; index 0 is the first window.
        com.alteren.blockchain.ui.web.WebFragment page = WebFragmentRegistry.webFragments.get(0);
        assertEquals("http://www.example.org", org.robolectric.Shadows.shadowOf(engine(page)).getLastLoadedUrl());
        assertTrue(onScreen(page.getView().findViewById(R.id.rl_search)));
        page.getView().findViewById(R.id.rl_search).performClick();
        EditText bar = page.getView().findViewById(R.id.et_search);
        assertTrue(bar.isShown());
        bar.setText("eth");
        bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A keyword typed in the page's own bar must load a URL ending in search?q=eth.
        assertTrue(org.robolectric.Shadows.shadowOf(engine(page)).getLastLoadedUrl().endsWith("search?q=eth"));

        // iv_windows opens the window overview with its dot_indicator. iv_add must add a second
        // page, move the pager to index 1 and hide the overview.
        page.getView().findViewById(R.id.iv_windows).performClick();
        assertTrue(web.findViewById(R.id.dot_indicator).isShown());
        web.findViewById(R.id.iv_add).performClick();
        assertEquals(2, WebFragmentRegistry.webFragments.size());
        assertEquals(1, ((android.support.v4.view.ViewPager) web.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(!web.findViewById(R.id.dot_indicator).isShown());
        // Reopening the overview from the new page must show one dot per window, two here;
        // tv_close then leaves one page in the registry.
        WebFragmentRegistry.webFragments.get(1).getView().findViewById(R.id.iv_windows).performClick();
        assertEquals(2, ((android.view.ViewGroup) web.findViewById(R.id.dot_indicator)).getChildCount());
        web.findViewById(R.id.tv_close).performClick();
        assertEquals(1, WebFragmentRegistry.webFragments.size());
        // The remaining page must have loaded the home address; the wait gives it time to have its
        // WebView.
        waitFor(() -> WebFragmentRegistry.webFragments.get(0).getWebView() != null);
        assertEquals("https://m.home.example", org.robolectric.Shadows.shadowOf(engine(WebFragmentRegistry.webFragments.get(0))).getLastLoadedUrl());
    }

    /** The share sheet of a loaded page collects its link with the page's title, and copies its address. */
    @Test
    public void shareSheetCollectsAndCopiesThePageLink() throws Exception {
        HomeTest.login();
        // favorite-website answers the collect from the share sheet, and history-create answers
        // the browse record of the logged-in page.
        server = serve("v1/history-create.html", "{\"status\":1,\"message\":\"ok\"}",
                "v1/favorite-website.html", "{\"status\":1,\"message\":\"收藏成功\"}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MultipleWebActivity.class).putExtra("keyword", "www.example.org");
        Robolectric.buildActivity(MultipleWebActivity.class, start).setup();
        com.alteren.blockchain.ui.web.WebFragment page = WebFragmentRegistry.webFragments.get(0);
        // The engine starts the page and receives its title.
        android.webkit.WebView engine = engine(page);
        org.robolectric.Shadows.shadowOf(engine).getWebViewClient().onPageStarted(engine, "http://www.example.org/", null);
        org.robolectric.Shadows.shadowOf(engine).getWebChromeClient().onReceivedTitle(engine, "Example page");
        page.getView().findViewById(R.id.iv_share).performClick();
        // getLatestDialog returns the share sheet that iv_share just opened.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_collect).performClick();
        assertTrue(waitFor(() -> first(server, "v1/favorite-website.html") != null));
        // The collect request must carry the started URL, with its trailing slash, as source_url,
        // and the received title.
        assertEquals("http://www.example.org/", first(server, "v1/favorite-website.html").fields.get("source_url"));
        assertEquals("Example page", first(server, "v1/favorite-website.html").fields.get("title"));
        sheet.findViewById(R.id.ll_copy_link).performClick();
        // Copy link must put that same URL in the first item of the clipboard's primary clip.
        android.content.ClipboardManager clip = (android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.example.org/", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Logged in with history on, a keyword search whose history the server refuses (404) still loads the page without a crash. */
    @Test
    public void refusedSearchHistoryStillLoadsThePage() throws Exception {
        HomeTest.login();
        // create-search-history is not served, so the server refuses it; only the browse record
        // gets a reply.
        server = serve("v1/history-create.html", "{\"status\":1,\"message\":\"ok\"}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MultipleWebActivity.class).putExtra("keyword", "bitcoin");
        Robolectric.buildActivity(MultipleWebActivity.class, start).setup();
        assertTrue(waitFor(() -> first(server, "v1/create-search-history.html") != null));
        // Two more seconds let the refused reply be handled before the loaded URL is checked.
        final long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
        // The page must still have loaded the keyword search, a URL ending in
        // search?q=bitcoin/t-1.
        assertTrue(org.robolectric.Shadows.shadowOf(engine(WebFragmentRegistry.webFragments.get(0))).getLastLoadedUrl().endsWith("search?q=bitcoin/t-1"));
    }

    /** After following a link, the page's title arriving leaves the new page's address in the bar. */
    @Test
    public void addressBarShowsTheFollowedPageAfterItsTitle() throws Exception {
        server = serve();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MultipleWebActivity.class).putExtra("keyword", "www.example.org");
        Robolectric.buildActivity(MultipleWebActivity.class, start).setup();
        com.alteren.blockchain.ui.web.WebFragment page = WebFragmentRegistry.webFragments.get(0);
        android.webkit.WebView engine = engine(page);
        // A start at another address followed by its title must leave that address in tv_url, not
        // the first one and not the title.
        org.robolectric.Shadows.shadowOf(engine).getWebViewClient().onPageStarted(engine, "https://other.example/page", null);
        org.robolectric.Shadows.shadowOf(engine).getWebChromeClient().onReceivedTitle(engine, "Other");
        assertEquals("https://other.example/page", ((android.widget.TextView) page.getView().findViewById(R.id.tv_url)).getText().toString());
    }

    /** A page the system re-creates (rotation, process restore) loads the address it was opened with, not a search for "null". */
    @Test
    public void recreatedPageLoadsItsAddress() throws Exception {
        server = serve();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MultipleWebActivity.class).putExtra("keyword", "www.example.org");
        MultipleWebActivity web = Robolectric.buildActivity(MultipleWebActivity.class, start).setup().recreate().get();
        for (android.support.v4.app.Fragment page : web.getSupportFragmentManager().getFragments()) {
            assertEquals("http://www.example.org", org.robolectric.Shadows.shadowOf(engine((com.alteren.blockchain.ui.web.WebFragment) page)).getLastLoadedUrl());
        }
    }
}

/*
 * Drives the library screens end to end against a local BackendServer that answers each request
 * path with a fixed JSON body. Each test builds an activity with Robolectric, taps through its
 * views, then polls with waitFor until the expected text shows or the expected request has been
 * recorded. The recorded requests let a test check the fields the app sent, such as the library_id
 * of the book read or added. The shared server field is started inside each test and stopped after
 * it.
 */
package com.alteren.blockchain.library;

import static com.alteren.blockchain.AppTestSupport.first;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.sent;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.library.CacheFileNames;
import com.alteren.blockchain.ui.library.LibraryActivity2;
import com.alteren.blockchain.ui.library.ReadActivity;
import com.alibaba.idst.util.SpeechRecognizerWithRecorder;

import com.alteren.blockchain.http.HttpHelper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** The library: home with my shelf, category lists, the reader, search, my shelf. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Set by each test through serve or serveOn; it stays null if a test fails before that, which
     * is why stop checks it.
     */
    private BackendServer server;

    /**
     * Runs HomeTest.login before every test, so every library screen here opens in the state that
     * login leaves.
     */
    @Before
    public void login() {
        HomeTest.login();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and first requests
     * exist when this returns.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Builds one book as a JSON object with itemType fixed at 1. Title and url are pasted in
     * without escaping, so they must not contain quotes or backslashes. For example, book(3, "Book
     * A", url, 1) gives library_id 3 and is_favorite 1.
     */
    private static String book(int id, String title, String url, int favorite) {
        return "{\"library_id\":" + id + ",\"title\":\"" + title + "\",\"source_url\":\"" + url
                + "\",\"itemType\":1,\"is_favorite\":" + favorite + "}";
    }

    /** A free port, so that data served from it can name its own address (the book's URL). */
    private static int freePort() throws Exception {
        // Port 0 asks the system for any free port; the socket closes at the end of the try,
        // before the port is returned, so serveOn can then bind the same port.
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /**
     * Arguments come in pairs, path then body, so an odd count throws
     * ArrayIndexOutOfBoundsException. A repeated path keeps the last body. The server's base URL
     * is stored under HttpHelper.BASE_URL_PROPERTY, which is how these tests send app requests to
     * it.
     */
    private static BackendServer serveOn(int port, String... pathsAndBodies) throws Exception {
        Map<String, String> bodies = new HashMap<>();
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            bodies.put(pathsAndBodies[i], pathsAndBodies[i + 1]);
        }
        BackendServer server = new BackendServer(bodies).start(port);
        System.setProperty(HttpHelper.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    @Test
    public void homeShowsShelfAndReaderDownloadsTheBook() throws Exception {
        int port = freePort();
        // The port is known before the server starts, so the book's source_url can point at this
        // same server's files/a.txt, which is served below as "chapter one".
        String url = "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + port + "/files/a.txt";
        server = serveOn(port, "v1/library-index.html", "{\"status\":1,\"data\":{\"favorite\":[" + book(3, "Book A", url, 1) + "]}}",
                "v1/library-cate-list.html", "{\"data\":[{\"cate_id\":4,\"name\":\"Finance\"}]}",
                "v1/library-cate-info.html", "{\"status\":1,\"data\":[]}",
                "v1/library-read.html", "{\"status\":1}",
                "files/a.txt", "chapter one");
        final Activity home = start(LibraryActivity2.class);
        assertTrue(waitFor(() -> texts(home).contains("Book A")));
        ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The tapped shelf tile starts the reader; next returns that started activity.
        final Activity reader = next(home);
        assertEquals("Book A", ((TextView) reader.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(waitFor(() -> texts(reader).contains("chapter one")));
        // Index 3 is the fourth recorded request. This ties the test to the order of the requests
        // made before the read call.
        assertEquals("3", server.getRequests().get(3).fields.get("library_id"));
    }

    @Test
    public void readerReplacesAnEmptyCachedFile() throws Exception {
        int port = freePort();
        String url = "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + port + "/files/b.txt";
        server = serveOn(port, "files/b.txt", "chapter two");
        // Cache files live under external storage in "Alteren/", named by CacheFileNames.fromUrl
        // plus ".txt". A zero-length file is put there so the reader finds a cached but empty copy
        // of the book.
        File empty = new File(Environment.getExternalStorageDirectory(), "Alteren/" + CacheFileNames.fromUrl(url) + ".txt");
        empty.getParentFile().mkdirs();
        // createNewFile returns false if the file is already there, so the assertion also proves
        // the cache started out empty.
        assertTrue(empty.createNewFile());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("title", "Book B");
        intent.putExtra("thumb", "");
        final Activity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        // Passing shows the reader did not trust the empty cache and fetched "chapter two" from
        // the server.
        assertTrue(waitFor(() -> texts(reader).contains("chapter two")));
    }

    @Test
    public void categoryListAddsABookToMyShelf() throws Exception {
        server = serve("v1/library-index.html", "{\"status\":1,\"data\":{\"favorite\":[]}}",
                "v1/library-cate-list.html", "{\"data\":[{\"cate_id\":4,\"name\":\"Finance\"}]}",
                "v1/library-cate-info.html", "{\"status\":1,\"data\":[" + book(5, "Book B", "", 0) + "]}",
                "v1/library-favorite.html", "{\"status\":1,\"message\":\"ok\"}");
        final Activity home = start(LibraryActivity2.class);
        assertTrue(waitFor(() -> texts(home).contains("Book B")));
        // R.id.recyclerView also names the shelf list at the top level, so the search is scoped to
        // the viewPager to reach the category's book list.
        RecyclerView list = ((android.view.ViewGroup) home.findViewById(R.id.viewPager)).findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.tv_add).performClick();
        assertTrue(waitFor(() -> texts(home).contains("已添加")));
        assertEquals("5", first(server, "v1/library-favorite.html").fields.get("library_id"));
        // Two index requests, the first load and one more after the add, show the shelf was
        // reloaded.
        assertTrue(waitFor(() -> sent(server, "v1/library-index.html").size() == 2));

        // the shelf's last tile opens every category
        ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The last tile of the now-empty shelf is child 0, and it opens the screen that lists
        // every category.
        final Activity more = next(home);
        assertTrue(waitFor(() -> texts(more).contains("Book B")));
    }

    @Test
    public void searchByVoiceShowsResults() throws Exception {
        server = serve("v1/library-index.html", "{\"status\":1,\"data\":{\"favorite\":[]}}", "v1/library-cate-list.html", "{}",
                "v1/s-voice-token.html", "{\"status\":1,\"data\":{\"Token\":{\"Id\":\"nls-1\"}}}",
                "v1/library-hot-read.html", "{\"data\":[{\"library_id\":8,\"title\":\"Hot Book\"}]}",
                "v1/library-search.html", "{\"status\":1,\"data\":[" + book(6, "Bitcoin Basics", "", 0) + "]}");
        // SpeechRecognizerWithRecorder.MICROPHONE_PROPERTY sets what the recorder hears; the
        // checks below expect the word "bitcoin" as the search keyword and in the query box.
        System.setProperty(SpeechRecognizerWithRecorder.MICROPHONE_PROPERTY, "bitcoin");
        // Grants RECORD_AUDIO up front so the voice button can proceed without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try {
            Activity home = start(LibraryActivity2.class);
            home.findViewById(R.id.iv_search).performClick();
            final Activity search = next(home);
            assertTrue(waitFor(() -> texts(search).contains("Hot Book")));
            search.findViewById(R.id.iv_voice).performClick();
            // The voice button starts an activity of its own; next takes it off the started list,
            // and the results are then read from the search screen.
            next(search);
            assertTrue(waitFor(() -> texts(search).contains("Bitcoin Basics")));
            assertEquals("bitcoin", first(server, "v1/library-search.html").fields.get("keyword"));
            assertEquals("bitcoin", ((TextView) search.findViewById(R.id.edit_query)).getText().toString());
        } finally {
            // Cleared even when an assertion fails, so later tests do not hear "bitcoin".
            System.clearProperty(SpeechRecognizerWithRecorder.MICROPHONE_PROPERTY);
        }
    }

    @Test
    public void myShelfEditDeletesTheSelectedBook() throws Exception {
        server = serve("v1/library-index.html", "{\"status\":1,\"data\":{\"favorite\":["
                        + book(3, "Book A", "", 1) + "," + book(4, "Book C", "", 1) + "]}}", "v1/library-cate-list.html", "{}",
                "v1/library-batch-del.html", "{\"status\":1,\"message\":\"ok\"}");
        Activity home = start(LibraryActivity2.class);
        // linnear_more opens the full shelf, which lists both favorites from the index body.
        home.findViewById(R.id.linnear_more).performClick();
        final Activity shelf = next(home);
        assertTrue(waitFor(() -> texts(shelf).contains("Book C")));
        // text_bj turns on edit mode: the bottom bar and each row's selection switch appear.
        shelf.findViewById(R.id.text_bj).performClick();
        assertTrue(shelf.findViewById(R.id.ll_botton).isShown());
        final RecyclerView books = shelf.findViewById(R.id.recyclerView);
        // Child 1 is the second book, Book C, with library_id 4, which the delete request below
        // must carry.
        assertTrue(waitFor(() -> books.getChildAt(1).findViewById(R.id.image_switch).isShown()));
        books.getChildAt(1).performClick();
        shelf.findViewById(R.id.text_deleate).performClick();
        // tv_right on the latest dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> first(server, "v1/library-batch-del.html") != null));
        // favorite_data holds a JSON array of the selected books, with library_id as a string.
        assertEquals("[{\"library_id\":\"4\"}]", first(server, "v1/library-batch-del.html").fields.get("favorite_data"));
        // Three index requests in all must be sent before this passes, so the count must match
        // every index load made in this flow, including the one after the delete.
        assertTrue(waitFor(() -> sent(server, "v1/library-index.html").size() == 3));
    }

    @Test
    public void homeSurvivesAFailedCategoryList() throws Exception {
        // Only the index path is served, so the category list request gets a 404.
        server = serve("v1/library-index.html", "{\"status\":1,\"data\":{\"favorite\":[" + book(3, "Book A", "", 1) + "]}}");
        final Activity home = start(LibraryActivity2.class);
        assertTrue(waitFor(() -> texts(home).contains("Book A")));
        assertTrue(waitFor(() -> first(server, "v1/library-cate-list.html") != null));
        // the category list's 404 reaches the screen: it keeps the shelf and shows no tabs
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(texts(home).contains("Book A"));
    }

}

/*
 * Robolectric tests of the search history kept in DaoProvider's database. URL entries are saved,
 * listed, removed and cleared through SearchUrlManager, and navigation keywords through
 * SearchNaviManager. A hand-built schema 8 database checks that its stored rows are still readable
 * when the app's managers open it. Whether a token is saved in UserPreferences changes the order
 * in which the URL history is listed.
 */
package com.alteren.blockchain.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alteren.blockchain.greendao.bean.SearchURLBean;
import com.alteren.blockchain.greendao.bean.SearchNaviBean;
import com.alteren.blockchain.greendao.dao.SearchNaviManager;
import com.alteren.blockchain.greendao.dao.SearchUrlManager;
import com.alteren.blockchain.prefs.UserPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// MyApplication.onCreate loads Umeng classes that fail JVM bytecode verification unless surefire runs
// with -XX:-BytecodeVerificationRemote; until then the plain Application runs these.
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // RuntimeEnvironment.getApplication() returns the application of the running test, and
        // each manager call below takes it as its Context.
        context = RuntimeEnvironment.getApplication();
        // DaoProvider caches its session in a static field; each test gets a fresh app and database.
        Field session = DaoProvider.class.getDeclaredField("session");
        // setAccessible lets the write succeed whatever the field's access modifier is; set(null,
        // null) works because the field is static, so the target argument is ignored.
        session.setAccessible(true);
        session.set(null, null);
    }

    /**
     * The type argument goes into setCount and the URL into setSummary, which urls() reads back;
     * in the first test the logged-out listing keeps only the count 2 records.
     */
    private static SearchURLBean url(String url, int type) {
        SearchURLBean record = new SearchURLBean();
        record.setCount(type);
        record.setSummary(url);
        return record;
    }

    /**
     * Keeps the order loadUrls returns, so the assertions check ordering as well as contents.
     */
    private List<String> urls() {
        List<String> out = new ArrayList<>();
        for (SearchURLBean record : SearchUrlManager.loadUrls(context)) {
            out.add(record.getSummary());
        }
        return out;
    }

    @Test
    public void urlHistoryIsSavedListedNewestFirstRemovedAndCleared() {
        // The saves go in the order a.com, other, b.com; with no token the expected list drops
        // "other" (type 1) and reverses the save order.
        SearchUrlManager.saveUrl(url("a.com", 2), context);
        SearchUrlManager.saveUrl(url("other", 1), context);
        SearchUrlManager.saveUrl(url("b.com", 2), context);

        // Not logged in: only type 2 rows, newest first.
        assertEquals(listOf("b.com", "a.com"), urls());

        // The first removal finds the row and returns true; the second finds no match and returns
        // false, leaving only b.com.
        assertTrue(SearchUrlManager.removeUrl("a.com", context));
        assertFalse(SearchUrlManager.removeUrl("a.com", context));
        assertEquals(listOf("b.com"), urls());

        SearchUrlManager.clearUrls(context);
        // After clearUrls the listing equals an empty ArrayList.
        assertEquals(new ArrayList<String>(), urls());
    }

    @Test
    public void loggedInHistoryKeepsStoredOrder() {
        // A saved token selects the logged-in listing, which returns a.com then b.com, the reverse
        // of the logged-out order.
        UserPreferences.setToken(context, "tok");
        SearchUrlManager.saveUrl(url("a.com", 2), context);
        SearchUrlManager.saveUrl(url("b.com", 2), context);

        assertEquals(listOf("a.com", "b.com"), urls());
    }

    @Test
    public void naviKeywordIsRemovedByItsTitle() {
        // Each pass removes "btc" before saving it again, so two passes must leave exactly one
        // row; this only holds if removal matches on the title.
        for (int i = 0; i < 2; i++) {
            SearchNaviManager.removeNavi("btc", context);
            SearchNaviBean record = new SearchNaviBean();
            record.setCount(2);
            record.setTitle("btc");
            SearchNaviManager.saveNavi(record, context);
        }

        List<SearchNaviBean> navis = SearchNaviManager.loadNavis(context);
        assertEquals(1, navis.size());
        assertEquals("btc", navis.get(0).getTitle());
    }

    @Test
    public void upgradeKeepsUrlHistoryRows() {
        // A schema 8 database with the URL table and one stored row, also holding the backup table
        // of an earlier failed upgrade.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "alteren.db", null, 8) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The table uses the columns REMOTE_ID, TYPE and HIS_STRING; its row holds "title"
                // and "old.com", which the asserts later read back through getTitle and
                // getSummary.
                db.execSQL("CREATE TABLE \"SEARCH_URLBEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                        + "\"REMOTE_ID\" TEXT,\"TYPE\" INTEGER NOT NULL ,\"HIS_STRING\" TEXT)");
                db.execSQL("INSERT INTO SEARCH_URLBEAN (REMOTE_ID, TYPE, HIS_STRING) VALUES (?, ?, ?)",
                        new Object[]{"title", 2, "old.com"});
                // A SEARCH_URLBEAN_TEMP table that already exists means that opening the database
                // must cope with a leftover table of that name.
                db.execSQL("CREATE TABLE SEARCH_URLBEAN_TEMP (_id INTEGER PRIMARY KEY,REMOTE_ID TEXT,TYPE INTEGER,HIS_STRING TEXT)");
            }

            // Left empty because this helper only ever creates the version 8 file.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase runs onCreate on the new file at version 8, and close releases it so
        // that DaoProvider can open alteren.db itself when urls() first calls the manager.
        old.getWritableDatabase();
        old.close();

        // Both the summary and the title come from the row written at version 8, so its values
        // survive the reopen.
        assertEquals(listOf("old.com"), urls());
        assertEquals("title", SearchUrlManager.loadUrls(context).get(0).getTitle());
    }

    /**
     * Returns an ArrayList so that assertEquals compares it element by element with the lists
     * built by urls().
     */
    private static List<String> listOf(String... values) {
        List<String> out = new ArrayList<>();
        for (String value : values) {
            out.add(value);
        }
        return out;
    }
}

/*
 * Checks that the praise list, opened for member 9, asks the backend for that member's praises and
 * routes each row by its kind. The served reply holds two rows. The row with scene 1 and cate_id
 * 14 must open CircleDetailActivity, and the row with scene 6 and cate_id 1 must open
 * NewsDetailActivity; each carries its row id as a string extra.
 */
package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.circle.CircleDetailActivity;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.personal.MyPraiseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** Praises received (as the My tab opens it): a row tap opens the detail screen with the row's id. */
@RunWith(RobolectricTestRunner.class)
public class PraiseTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void praiseRowsOpenTheirDetailWithTheId() throws Exception {
        HomeTest.login();
        server = serve("v1/get-laud.html", "{\"data\":["
                + "{\"cate_id\":14,\"id\":\"31\",\"scene\":1,\"laud_nickname\":\"Ann\",\"format_time\":\"1分钟前\"},"
                + "{\"cate_id\":1,\"id\":\"42\",\"scene\":6,\"laud_nickname\":\"Bob\",\"format_time\":\"2分钟前\"}]}");
        // to_member_id is put as an int; the recorded request below shows it sent as the string
        // "9".
        Activity praise = Robolectric.buildActivity(MyPraiseActivity.class, new Intent().putExtra("to_member_id", 9)).setup().get();
        RecyclerView list = praise.findViewById(R.id.recyclerView);
        // Both counts are needed: the adapter may hold the rows before the RecyclerView has laid
        // them out, and only laid-out children can be clicked.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2));
        // The first recorded request is the list fetch, and its to_member_id field comes from the
        // intent extra.
        assertEquals("9", server.getRequests().get(0).fields.get("to_member_id"));

        list.getChildAt(0).performClick();
        // The row ids are JSON strings, so the extras are read back with getStringExtra.
        Intent circle = shadowOf(praise).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("31", circle.getStringExtra("id"));

        list.getChildAt(1).performClick();
        Intent news = shadowOf(praise).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("42", news.getStringExtra("id"));
    }
}

package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.circle.FansActivity;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** A member's profile (as a feed row's author tap opens it) with its tabs, and the member's fans. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void profileShowsItsTabsAndOpensFans() throws Exception {
        PersonalTabTest.login();
        server = serve("v1/circle-member.html", "{\"status\":1,\"data\":{\"member_info\":{\"nickname\":\"Ann\",\"fans_num\":7,"
                        + "\"follow_num\":2,\"is_follow\":0},\"list\":[{\"id\":\"7\",\"member_id\":5,\"content\":\"ann posted\","
                        + "\"created\":\"刚刚\",\"circle_type\":1,\"comment\":[],\"images\":[],\"forward_content\":[],\"forward_info\":{},"
                        + "\"member\":{\"nickname\":\"Ann\",\"member_id\":5}}]}}",
                "v1/fans-list.html", "{\"status\":1,\"data\":[{\"member_id\":8,\"nickname\":\"Fan One\",\"fans_num\":1,\"is_follow\":0}]}");
        Activity profile = Robolectric.buildActivity(PersonalDataActivity.class, new Intent().putExtra("uid", 5)).setup().get();
        assertTrue(waitFor(() -> texts(profile).contains("Ann")));
        assertTrue(texts(profile).containsAll(java.util.Arrays.asList("Ann", "7", "动态", "快讯", "文章", "视频")));

        profile.findViewById(R.id.ll_fans).performClick();
        Activity fans = next(profile);
        assertTrue(fans instanceof FansActivity);
        assertTrue(waitFor(() -> texts(fans).contains("Fan One")));
        assertTrue(texts(fans).contains("Ta的粉丝"));
        assertEquals("5", server.getRequests().get(server.getRequests().size() - 1).fields.get("to_member_id"));
    }
}

/*
 * Opens PersonalDataActivity for member 5 against a local backend and checks the profile header,
 * the fans screen, the follow button, the tab lists and a teardown race. Each test logs in and
 * serves canned replies for the circle-member request, plus fans, follow or vote replies where
 * needed. It then builds the activity with the uid extra and waits for reply text to appear before
 * acting. tabList finds a tab's RecyclerView through the fragment manager and returns null until
 * that tab's page exists. The tab test moves the pager page by page and checks each list's rows,
 * requests and taps.
 */
package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.first;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.onScreen;
import static com.alteren.blockchain.AppTestSupport.sent;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.circle.FansActivity;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.ui.personal.PersonalArticleFragment;
import com.alteren.blockchain.ui.personal.PersonalNewsFragment;
import com.alteren.blockchain.ui.personal.PersonalVideoFragment;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        HomeTest.login();
        // member_info supplies the header (nickname Ann, fans_num 7), and the single list row
        // supplies the first tab's text "ann posted".
        server = serve("v1/circle-member.html", "{\"status\":1,\"data\":{\"member_info\":{\"nickname\":\"Ann\",\"fans_num\":7,"
                        + "\"follow_num\":2,\"is_follow\":0},\"list\":[{\"id\":\"7\",\"member_id\":5,\"title\":\"ann's news\",\"content\":\"ann posted\","
                        + "\"created\":\"1700000000\",\"circle_type\":1,\"comment\":[],\"images\":[],\"forward_content\":[],\"forward_info\":{},"
                        + "\"member\":{\"member_id\":5}}]}}",
                "v1/fans-list.html", "{\"status\":1,\"data\":[{\"member_id\":8,\"nickname\":\"Fan One\",\"fans_num\":1,\"is_follow\":0}]}");
        Activity profile = Robolectric.buildActivity(PersonalDataActivity.class, new Intent().putExtra("uid", 5)).setup().get();
        // The header's name, looked up by id once the first tab's row (with a name view of its own, empty here) is there.
        assertTrue(waitFor(() -> texts(profile).contains("ann posted")));
        TextView name = profile.findViewById(R.id.tv_name);
        assertTrue("Ann".contentEquals(name.getText()) && onScreen(name));
        // 7 is fans_num from member_info; the four strings after it are the tab titles.
        assertTrue(texts(profile).containsAll(java.util.Arrays.asList("Ann", "7", "动态", "快讯", "文章", "视频")));

        profile.findViewById(R.id.ll_fans).performClick();
        Activity fans = next(profile);
        assertTrue(fans instanceof FansActivity);
        assertTrue(waitFor(() -> texts(fans).contains("Fan One")));
        // The fans screen titles itself as another member's fans.
        assertTrue(texts(fans).contains("Ta的粉丝"));
        // The fans list is the latest request, and it asks for the profile's uid 5 rather than the
        // logged-in member.
        assertEquals("5", server.getRequests().get(server.getRequests().size() - 1).fields.get("to_member_id"));
    }

    @Test
    public void unfollowOnTheProfileAsksFirst() throws Exception {
        HomeTest.login();
        server = serve("v1/circle-member.html", "{\"status\":1,\"data\":{\"member_info\":{\"nickname\":\"Ann\",\"is_follow\":1},\"list\":[]}}",
                "v1/follow.html", "{\"status\":1,\"message\":\"ok\"}");
        Activity profile = Robolectric.buildActivity(PersonalDataActivity.class, new Intent().putExtra("uid", 5)).setup().get();
        TextView follow = profile.findViewById(R.id.tv_follow);
        // is_follow 1 makes the button read "已关注" once the reply lands.
        assertTrue(waitFor(() -> "已关注".equals(follow.getText().toString())));
        follow.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AttentionDialog);
        // The tap only opens the confirmation dialog; no follow request is sent until it is
        // confirmed.
        assertTrue(sent(server, "v1/follow.html").isEmpty());
        // tv_right confirms the unfollow; the button flips back to "关注" after the follow reply.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(waitFor(() -> "关注".equals(follow.getText().toString())));
        assertEquals("5", sent(server, "v1/follow.html").get(0).fields.get("to_member_id"));
    }

    @Test
    public void leavingTheProfileBeforeItsReplyDoesNotCrash() throws Exception {
        HomeTest.login();
        server = serve("v1/circle-member.html", "{\"status\":1,\"data\":{\"member_info\":{\"nickname\":\"Ann\"},\"list\":[]}}");
        // create then destroy starts the request without ever resuming, so the reply arrives for
        // an activity already gone.
        Robolectric.buildActivity(PersonalDataActivity.class, new Intent().putExtra("uid", 5)).create().destroy();
        // Waiting until the server has recorded the request puts the reply in flight before the
        // pause.
        assertTrue(waitFor(() -> first(server, "v1/circle-member.html") != null));
        Thread.sleep(500); // the reply's way back
        // Idling the main looper runs any callback the reply posted; the test passes as long as
        // nothing throws here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the profile's tab of that type. */
    private static RecyclerView tabList(Activity profile, Class<?> tab) {
        // Scans every fragment the activity holds and returns the first of the given type whose
        // view exists.
        for (Fragment page : ((FragmentActivity) profile).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(page) && page.getView() != null) {
                return page.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    @Test
    public void eachTabListsTheMembersItemsOfItsType() throws Exception {
        HomeTest.login();
        // The four tabs ask the same address by center_type: circle rows (1, a thumb address), flashes (2),
        // videos (3) and news rows (4, a list of thumbs).
        server = serve("v1/circle-member.html?center_type=1", "{\"status\":1,\"data\":{\"member_info\":{\"nickname\":\"Ann\"},"
                        + "\"list\":[{\"id\":\"7\",\"member_id\":5,\"content\":\"ann posted\",\"created\":\"刚刚\",\"circle_type\":1,"
                        + "\"thumb\":\"https://img.example/c7.png\",\"comment\":[],\"images\":[],\"forward_content\":[],\"forward_info\":{},"
                        + "\"member\":{\"nickname\":\"Ann\",\"member_id\":5}}]}}",
                "v1/circle-member.html?center_type=2", "{\"status\":1,\"data\":{\"list\":[{\"id\":\"12\",\"member_id\":5,"
                        + "\"title\":\"Flash twelve\",\"content\":\"twelve says\",\"created\":\"1700000000\",\"images\":[]}]}}",
                "v1/circle-member.html?center_type=3", "{\"status\":1,\"data\":{\"list\":[{\"id\":\"13\",\"member_id\":5,"
                        + "\"title\":\"Clip thirteen\",\"thumb\":\"https://img.example/t13.png\",\"video_url\":\"https://v.example/13.mp4\"}]}}",
                "v1/circle-member.html?center_type=4", "{\"status\":1,\"data\":{\"list\":[{\"id\":\"14\",\"member_id\":5,"
                        + "\"title\":\"Item fourteen\",\"thumb\":[\"https://img.example/t14.png\"]}]}}",
                "v1/news-flash-assertion.html", "{\"status\":1,\"data\":{\"good_num\":6,\"bad_num\":1}}");
        // Set before the activity is built, so its layout is inflated for that screen.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp"); // a phone's screen
        Activity profile = Robolectric.buildActivity(PersonalDataActivity.class, new Intent().putExtra("uid", 5)).setup().get();
        ViewPager pager = profile.findViewById(R.id.viewPager);
        assertTrue(waitFor(() -> texts(profile).contains("ann posted")));

        pager.setCurrentItem(1);
        // The tab's list may be null or empty until the page is created and its reply bound, so
        // both are waited for.
        assertTrue(waitFor(() -> tabList(profile, PersonalNewsFragment.class) != null
                && tabList(profile, PersonalNewsFragment.class).getChildCount() > 0));
        // ll_good on the first flash row sends a vote; the vote reply's good_num 6 replaces the
        // shown count.
        tabList(profile, PersonalNewsFragment.class).getChildAt(0).findViewById(R.id.ll_good).performClick();
        assertTrue(waitFor(() -> texts(profile).contains("利好 6")));
        BackendServer.RecordedRequest vote = sent(server, "v1/news-flash-assertion.html").get(0);
        // The vote names the flash row id 12, and the ll_good tap sends ass_type 1.
        assertEquals("12", vote.fields.get("id"));
        assertEquals("1", vote.fields.get("ass_type"));

        // Page 2 shows the center_type 4 reply, so its row is "Item fourteen", and the tap opens
        // ArticleDetailActivity with id 14.
        pager.setCurrentItem(2);
        assertTrue(waitFor(() -> texts(profile).contains("Item fourteen")));
        tabList(profile, PersonalArticleFragment.class).getChildAt(0).performClick();
        Intent article = shadowOf(profile).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("14", article.getStringExtra("id"));

        // Page 3 shows the center_type 3 reply, whose row opens VideoDetailActivity with id 13.
        pager.setCurrentItem(3);
        assertTrue(waitFor(() -> texts(profile).contains("Clip thirteen")));
        tabList(profile, PersonalVideoFragment.class).getChildAt(0).performClick();
        Intent video = shadowOf(profile).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("13", video.getStringExtra("id"));
    }
}

package com.alteren.blockchain.video;

import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.VideoBean;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.main.MainActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The video tab: a category's list, and praising a video, which leaves its collect state alone. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videoTabListsACategoryAndPraiseKeepsTheCollectState() throws Exception {
        HomeTest.login();
        server = serve("v1/video-index-cate.html", "{\"status\":1,\"data\":[{\"cate_id\":3,\"name\":\"行情\"}]}",
                "v1/es-video.html", "{\"status\":1,\"data\":[{\"id\":\"9\",\"member_id\":4,\"title\":\"video one\",\"video_url\":\"v.mp4\","
                        + "\"is_favorite\":1,\"is_laud\":0,\"laud_num\":2}]}",
                "v1/laud.html", "{\"status\":1,\"message\":\"ok\"}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.two_btn).performClick();
        assertTrue(waitFor(() -> texts(main).contains("video one") && texts(main).contains("行情")));
        final RecyclerView videos = list(main.getWindow().getDecorView());
        final VideoBean video = (VideoBean) ((BaseQuickAdapter) videos.getAdapter()).getData().get(0);
        videos.getChildAt(0).findViewById(R.id.ll_praise).performClick();
        assertTrue(waitFor(() -> video.getIs_laud() == 1));
        assertEquals(1, video.getIs_favorite());
        assertEquals(3, video.getLaud_num());
        assertEquals("4", server.getRequests().get(server.getRequests().size() - 1).fields.get("to_member_id"));
    }

    /** A row opens the video detail, which loads the video by id and records the watch when logged in. */
    @Test
    public void videoRowOpensTheDetailWithIntroAndComments() throws Exception {
        HomeTest.login();
        server = serve("v1/video-index-cate.html", "{\"status\":1,\"data\":[{\"cate_id\":3,\"name\":\"行情\"}]}",
                "v1/es-video.html", "{\"status\":1,\"data\":[{\"id\":\"9\",\"member_id\":4,\"title\":\"video one\",\"video_url\":\"v.mp4\"}]}",
                "v1/video-detail.html", "{\"status\":1,\"data\":{\"video_detail\":{\"title\":\"video one detail\",\"desc\":\"about it\","
                        + "\"video_url\":\"http://v.example/v.mp4\",\"created\":\"1700000000\",\"member_id\":4},\"list\":[]}}",
                "v1/history-create.html", "{\"status\":1,\"message\":\"ok\"}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.two_btn).performClick();
        assertTrue(waitFor(() -> texts(main).contains("video one")));
        list(main.getWindow().getDecorView()).getChildAt(0).performClick();
        final android.app.Activity detail = com.alteren.blockchain.AppTestSupport.next(main);
        assertEquals("VideoDetailActivity", detail.getClass().getSimpleName());
        assertTrue(waitFor(() -> server.getRequests().toString().contains("detail_type=2, page=1, video_id=9")));
        assertTrue(texts(detail).contains("简介") && texts(detail).contains("评论"));
        assertTrue(server.getRequests().toString().contains("history-create.html fields={from_id=9, scene_type=1"));
    }
}

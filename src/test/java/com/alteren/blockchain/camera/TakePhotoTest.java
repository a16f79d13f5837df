package com.alteren.blockchain.camera;

import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.BackendServer;

/** The camera screen (android.hardware.Camera; Robolectric's camera takes the picture) from the post screen. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void takenPhotoComesBackToThePost() throws Exception {
        server = serve();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PublishCircleActivity post = Robolectric.buildActivity(PublishCircleActivity.class).setup().get();
        post.findViewById(R.id.iv_open).performClick();
        ShadowActivity.IntentForResult open = shadowOf(post).getNextStartedActivityForResult();
        TakeVideoActivity camera = Robolectric.buildActivity(TakeVideoActivity.class, open.intent).setup().get();

        View shutter = camera.findViewById(R.id.btn_record);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(waitFor(() -> camera.findViewById(R.id.iv_confirm).getVisibility() == View.VISIBLE));
        camera.findViewById(R.id.iv_confirm).performClick();
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        String photo = result.getStringExtra("file");
        assertTrue(new File(photo).length() > 0);

        shadowOf(post).receiveResult(open.intent, shadowOf(camera).getResultCode(), result);
        RecyclerView grid = post.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(photo, ((LocalMedia) ((BaseQuickAdapter) grid.getAdapter()).getData().get(0)).getPath());
    }
}

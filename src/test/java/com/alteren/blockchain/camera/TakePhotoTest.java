/*
 * Robolectric tests of the camera screen opened from the post editor, with each result handed back
 * to the editor through receiveResult. A short tap on the shutter takes a photo; holding it
 * records, and the test writes the recorder's output file itself and adds a thumbnail frame. The
 * video test points the uploader at the BackendServer by a system property and reads private
 * fields by reflection to sync with the token fetch and the recorder. stop clears that property
 * and the server after each test.
 */
package com.alteren.blockchain.camera;

import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.QiNiuUploader;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.backend.BackendServer;

/** The camera screen (android.hardware.Camera; Robolectric's camera takes the picture, its recorder writes no file) from the post screen. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {
    /**
     * Set by each test through serve and stopped in stop.
     */
    private BackendServer server;

    @After
    public void stop() {
        // Cleared so a later test does not upload to this test's server.
        System.clearProperty(QiNiuUploader.UPLOAD_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void takenPhotoComesBackToThePost() throws Exception {
        // A photo needs no endpoints.
        server = serve();
        // Camera, audio and storage permissions are granted up front so the screen's permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PublishCircleActivity post = Robolectric.buildActivity(PublishCircleActivity.class).setup().get();
        post.findViewById(R.id.iv_open).performClick();
        // The editor opened the camera for a result; its intent is reused to build the camera
        // screen and to deliver the result back.
        ShadowActivity.IntentForResult open = shadowOf(post).getNextStartedActivityForResult();
        TakeVideoActivity camera = Robolectric.buildActivity(TakeVideoActivity.class, open.intent).setup().get();

        View shutter = camera.findViewById(R.id.btn_record);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time make a tap, which takes a photo rather than recording.
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // iv_confirm shows once the picture is ready.
        assertTrue(waitFor(() -> camera.findViewById(R.id.iv_confirm).getVisibility() == View.VISIBLE));
        camera.findViewById(R.id.iv_confirm).performClick();
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        String photo = result.getStringExtra("file");
        // The returned path must name a non-empty file.
        assertTrue(new File(photo).length() > 0);

        // Hands the camera's result code and intent to the editor as its activity result.
        shadowOf(post).receiveResult(open.intent, shadowOf(camera).getResultCode(), result);
        RecyclerView grid = post.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(photo, ((LocalMedia) ((BaseQuickAdapter) grid.getAdapter()).getData().get(0)).getPath());
        // A second photo goes before the add tile, which stays last.
        post.findViewById(R.id.iv_open).performClick();
        // The same photo is delivered again; the expected tiles are photo, photo, then the
        // addImage tile.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, shadowOf(camera).getResultCode(), result);
        StringBuilder tiles = new StringBuilder();
        for (Object tile : ((BaseQuickAdapter) grid.getAdapter()).getData()) {
            tiles.append(((LocalMedia) tile).getPath()).append(' ');
        }
        assertEquals(photo + " " + photo + " addImage ", tiles.toString());
    }

    /** Holding the shutter records; the run gives the recorder's file; it and its thumbnail are uploaded and the post shows the video. */
    @Test
    public void recordedVideoComesBackToThePost() throws Exception {
        // Builds an upload token from two plain parts and a URL-safe Base64 JSON policy; the
        // camera must end up holding exactly this string.
        String upToken = "ak:sig:" + Base64.getUrlEncoder().encodeToString("{\"scope\":\"video\",\"deadline\":4102444800}".getBytes());
        server = serve("v1/upload-token.html", "{\"status\":1,\"message\":\"\",\"data\":{\"up_token\":\"" + upToken + "\"}}");
        // The uploader sends to the test server through this property, cleared in stop.
        System.setProperty(QiNiuUploader.UPLOAD_URL_PROPERTY, server.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PublishCircleActivity post = Robolectric.buildActivity(PublishCircleActivity.class).setup().get();
        post.findViewById(R.id.iv_open).performClick();
        ShadowActivity.IntentForResult open = shadowOf(post).getNextStartedActivityForResult();
        TakeVideoActivity camera = Robolectric.buildActivity(TakeVideoActivity.class, open.intent).setup().get();
        // Private fields read by reflection: upToken to wait for the fetch, mediaRecorder to learn
        // the output path.
        Field tokenField = TakeVideoActivity.class.getDeclaredField("upToken");
        Field recorder = TakeVideoActivity.class.getDeclaredField("mediaRecorder");
        tokenField.setAccessible(true);
        recorder.setAccessible(true);
        // Waits for the token fetch to finish before pressing the shutter.
        assertTrue(waitFor(() -> upToken.equals(tokenField.get(camera))));

        View shutter = camera.findViewById(R.id.btn_record);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Pressing down starts recording; the recorder field is set once it begins.
        assertTrue(waitFor(() -> recorder.get(camera) != null));
        String video = shadowOf((MediaRecorder) recorder.get(camera)).getOutputPath();
        // Robolectric's recorder writes no file, so three bytes are written at its output path.
        Files.write(new File(video).toPath(), new byte[]{1, 2, 3});
        // A frame at time 1 gives the thumbnail extraction a bitmap for this path.
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Holds for 3.5 seconds of wall time before releasing.
        long heldUntil = System.currentTimeMillis() + 3500;
        waitFor(() -> System.currentTimeMillis() > heldUntil);
        // The up event keeps the original down time, so the gesture counts as one long hold.
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(waitFor(() -> camera.findViewById(R.id.iv_confirm).getVisibility() == View.VISIBLE));
        camera.findViewById(R.id.iv_confirm).performClick();
        assertTrue(waitFor(camera::isFinishing));
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(video, result.getStringExtra("file"));
        // The upload stored under the returned video URL must be the three bytes written.
        assertEquals(3, server.getUpload(result.getStringExtra("videoUrl")).length());

        shadowOf(post).receiveResult(open.intent, shadowOf(camera).getResultCode(), result);
        // A video result shows the video area and hides the image grid.
        assertEquals(View.VISIBLE, post.findViewById(R.id.rl_video).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.recyclerView).getVisibility());
    }
}

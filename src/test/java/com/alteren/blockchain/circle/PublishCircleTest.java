/*
 * Checks the publish screen in Robolectric: picture posts, picked and recorded videos, and
 * forwards, against a local backend that records requests and stores uploads. System property
 * QiNiuUploader.UPLOAD_URL_PROPERTY is set to the local server's base URL so uploads land there.
 * The screen first fetches an upload token, then uploads the picked media and sets the private
 * imageUploadId or videoUploadId field, which the tests read by reflection before tapping publish.
 * After publish the tests check the circle-release request fields, the stored upload bytes, the
 * activity result, and that the publish button is enabled again after a failure.
 */
package com.alteren.blockchain.circle;

import static com.alteren.blockchain.AppTestSupport.first;
import static com.alteren.blockchain.AppTestSupport.last;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.sent;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.QiNiuUploader;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.alteren.blockchain.ui.circle.VideoPlayActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import standin.backend.BackendServer;

/** Publishing a post from the circle tab: text with a picture, a picked or recorded video (uploads through Qiniu), a forward. */
@RunWith(RobolectricTestRunner.class)
public class PublishCircleTest {
    /**
     * Every test assigns this, which is why stop calls it without a null check.
     */
    private BackendServer server;

    @After
    public void stop() {
        // Cleared so the upload URL does not carry over into later tests.
        System.clearProperty(QiNiuUploader.UPLOAD_URL_PROPERTY);
        server.stop();
    }

    /**
     * Unlike the path matching in the other test classes, this needs the full recorded path, for
     * example v1/circle-release.html.
     */
    private BackendServer.RecordedRequest find(String path) {
        for (BackendServer.RecordedRequest r : server.getRequests()) {
            if (r.path.equals(path)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void postWithPictureIsUploadedThenPublished() throws Exception {
        HomeTest.login();
        // The token's scope is manager for pictures. The feed reply is served because publishing
        // starts from the circle tab.
        server = serve("v1/upload-token.html", tokenReply("manager"),
                "v1/square-rec.html", "{\"status\":1,\"data\":[]}",
                "v1/circle-release.html", "{\"status\":1,\"message\":\"发布成功\"}");
        System.setProperty(QiNiuUploader.UPLOAD_URL_PROPERTY, server.getBaseUrl());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.three_btn).performClick();
        waitFor(() -> main.findViewById(R.id.iv_publish) != null);
        main.findViewById(R.id.iv_publish).performClick();
        Activity publish = next(main);
        assertTrue(publish instanceof PublishCircleActivity);
        // Opening the publish screen requests an upload token right away.
        assertTrue(waitFor(() -> find("v1/upload-token.html") != null));

        pickPicture(publish);
        ((EditText) publish.findViewById(R.id.et_content)).setText("first light");
        // The private imageUploadId field is read by reflection, and the test publishes only once
        // it is set and non-empty.
        java.lang.reflect.Field uploadId = PublishCircleActivity.class.getDeclaredField("imageUploadId");
        uploadId.setAccessible(true);
        assertTrue(waitFor(() -> uploadId.get(publish) != null && !uploadId.get(publish).toString().isEmpty()));
        publish.findViewById(R.id.tv_publish).performClick();

        assertTrue(waitFor(() -> publish.isFinishing()));
        BackendServer.RecordedRequest release = find("v1/circle-release.html");
        assertEquals("first light", release.fields.get("content"));
        assertEquals("1", release.fields.get("circle_type"));
        // Only checks that images is non-empty, since its value comes from the upload.
        assertTrue(release.fields.get("images").length() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
    }

    /** The upload token reply for a bucket scope, as the backend signs it: access key, signature, the policy. */
    private static String tokenReply(String scope) {
        // The token is three colon-separated parts: access key, signature, and a URL-safe Base64
        // policy JSON with the scope and a deadline.
        String upToken = "ak:sig:" + Base64.getUrlEncoder().encodeToString(
                ("{\"scope\":\"" + scope + "\",\"deadline\":4102444800}").getBytes(StandardCharsets.UTF_8));
        return "{\"status\":1,\"data\":{\"up_token\":\"" + upToken + "\"}}";
    }

    /** Taps the add tile and picks one small picture file in the picker; returns the file. */
    private static File pickPicture(Activity publish) throws Exception {
        // A four-byte temp file, enough for the upload to read something.
        File picture = File.createTempFile("shot", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        publish.findViewById(R.id.iv_add).performClick();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        picked.add(media);
        // Answers the picker that iv_add started with a one-item selection under the picture
        // library's result key.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        return picture;
    }

    /** The intent the circle tab's publish button builds. */
    private static Intent fromCircleTab() {
        // The extras the tab's publish button sets: a plain post (circle_type 1) with an empty
        // forward_id and to_member_id 0.
        return new Intent().putExtra("circle_type", 1).putExtra("forward_type", 1).putExtra("forward_id", "").putExtra("to_member_id", 0);
    }

    /** A picture post whose publish failed is sent again, with its one picture, when publish is tapped again. */
    @Test
    public void failedPicturePostIsSentAgainOnRetry() throws Exception {
        HomeTest.login();
        server = serve("v1/upload-token.html", tokenReply("manager"),
                "v1/circle-release.html", "{\"status\":0,\"message\":\"失败\"}");
        System.setProperty(QiNiuUploader.UPLOAD_URL_PROPERTY, server.getBaseUrl());

        Activity publish = Robolectric.buildActivity(PublishCircleActivity.class, fromCircleTab()).setup().get();
        java.lang.reflect.Field uploadId = PublishCircleActivity.class.getDeclaredField("imageUploadId");
        uploadId.setAccessible(true);
        // Here the screen must finish its setup before the picture is picked.
        assertTrue(waitFor(() -> uploadId.get(publish) != null && !uploadId.get(publish).toString().isEmpty()));
        pickPicture(publish);
        ((EditText) publish.findViewById(R.id.et_content)).setText("first light");
        View button = publish.findViewById(R.id.tv_publish);
        button.performClick();
        // The button is enabled again after the failed release, so the user can retry.
        assertTrue(waitFor(() -> sent(server, "v1/circle-release.html").size() == 1 && button.isEnabled()));

        button.performClick();
        assertTrue(waitFor(() -> sent(server, "v1/circle-release.html").size() == 2));
        String images = last(server, "v1/circle-release.html").fields.get("images");
        // A single picture with no comma, so the retry sends the same one picture and not a
        // repeated list.
        assertTrue(images, images.length() > 0 && !images.contains(","));
    }

    /** A picture whose upload fails (its file is gone) gives publish back to the user; nothing is published. */
    @Test
    public void failedPictureUploadLetsTheUserTryAgain() throws Exception {
        HomeTest.login();
        server = serve("v1/upload-token.html", tokenReply("manager"), "v1/circle-release.html", "{\"status\":1,\"message\":\"发布成功\"}");
        System.setProperty(QiNiuUploader.UPLOAD_URL_PROPERTY, server.getBaseUrl());
        Activity publish = Robolectric.buildActivity(PublishCircleActivity.class, fromCircleTab()).setup().get();
        assertTrue(waitFor(() -> first(server, "v1/upload-token.html") != null));
        // The file is deleted before the upload reads it, which makes the upload fail.
        pickPicture(publish).delete();
        ((EditText) publish.findViewById(R.id.et_content)).setText("first light");
        View button = publish.findViewById(R.id.tv_publish);
        button.performClick();
        // A failed upload re-enables publish, and the release is never sent.
        assertTrue(waitFor(button::isEnabled));
        assertTrue(sent(server, "v1/circle-release.html").isEmpty());
    }

    /** The recorded clip's player, closed while the clip is still preparing, is stopped all the same. */
    @Test
    public void clipClosedWhilePreparingIsStopped() throws Exception {
        HomeTest.login();
        // No routes are needed here, but serve still runs so that stop has a server to close.
        server = serve();
        // With these three permissions granted, iv_open starts the camera screen directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity publish = Robolectric.buildActivity(PublishCircleActivity.class, fromCircleTab()).setup().get();
        publish.findViewById(R.id.iv_open).performClick();
        // The same result the recorded-video test feeds back: a local file plus the keys of the
        // uploaded clip and cover.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("file", "/tmp/rec.mp4").putExtra("videoUrl", "video-hash").putExtra("thumb", "cover-hash"));
        publish.findViewById(R.id.iv_video).performClick();
        ActivityController<VideoPlayActivity> player =
                Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(publish).getNextStartedActivity()).setup();
        VideoView clip = player.get().findViewById(R.id.videoView);
        player.get().findViewById(R.id.iv_back).performClick();
        // The back tap, then the full teardown. The state check that follows needs the clip to end
        // in STOP.
        player.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, shadowOf(clip).getCurrentVideoState());
    }

    @Test
    public void pickedVideoAndItsCoverAreUploadedThenPublished() throws Exception {
        HomeTest.login();
        // The token scope is video for video uploads.
        server = serve("v1/upload-token.html", tokenReply("video"),
                "v1/circle-release.html", "{\"status\":1,\"message\":\"发布成功\"}");
        System.setProperty(QiNiuUploader.UPLOAD_URL_PROPERTY, server.getBaseUrl());
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{9, 8, 7});
        // Registers a 4×4 frame for the clip so the screen can take a cover from it.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        Activity publish = Robolectric.buildActivity(PublishCircleActivity.class, fromCircleTab()).setup().get();
        java.lang.reflect.Field uploadId = PublishCircleActivity.class.getDeclaredField("videoUploadId");
        uploadId.setAccessible(true);
        // Here only non-null is required, unlike the picture upload id, which must also be
        // non-empty.
        assertTrue(waitFor(() -> uploadId.get(publish) != null));
        publish.findViewById(R.id.iv_select_video).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(clip.getPath());
        picked.add(media);
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // Picking a clip shows the video block.
        assertEquals(android.view.View.VISIBLE, publish.findViewById(R.id.rl_video).getVisibility());
        publish.findViewById(R.id.iv_video).performClick(); // the picked clip plays from its file
        Activity player = next(publish);
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.videoView).getVisibility());
        // Two player views: videoView plays the local file and stays visible, and video_view is
        // kept invisible.
        assertEquals(android.view.View.INVISIBLE, player.findViewById(R.id.video_view).getVisibility());
        ((EditText) publish.findViewById(R.id.et_content)).setText("my clip");
        publish.findViewById(R.id.tv_publish).performClick();

        assertTrue(waitFor(() -> publish.isFinishing()));
        BackendServer.RecordedRequest release = find("v1/circle-release.html");
        assertEquals("4", release.fields.get("circle_type"));
        assertEquals("my clip", release.fields.get("content"));
        // video_url names the stored upload, whose bytes must equal the picked file's three bytes.
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(server.getUpload(release.fields.get("video_url")).toPath()));
        // The cover made from the registered frame is uploaded too and is not empty.
        assertTrue(server.getUpload(release.fields.get("thumb")).length() > 0);
    }

    @Test
    public void recordedVideoIsPublishedWithTheRecordersUploads() throws Exception {
        HomeTest.login();
        // No upload token is served, because the camera result already holds the uploaded keys.
        server = serve("v1/circle-release.html", "{\"status\":1,\"message\":\"发布成功\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity publish = Robolectric.buildActivity(PublishCircleActivity.class, fromCircleTab()).setup().get();
        publish.findViewById(R.id.iv_open).performClick();
        Intent camera = shadowOf(publish).getNextStartedActivity();
        // What the camera screen gives back once it has uploaded the clip and its cover.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("file", "/tmp/rec.mp4")
                .putExtra("videoUrl", "video-hash").putExtra("thumb", "cover-hash"));
        publish.findViewById(R.id.tv_publish).performClick();

        assertTrue(waitFor(() -> publish.isFinishing()));
        BackendServer.RecordedRequest release = find("v1/circle-release.html");
        assertEquals("4", release.fields.get("circle_type"));
        // The keys from the camera result are sent as they are.
        assertEquals("video-hash", release.fields.get("video_url"));
        assertEquals("cover-hash", release.fields.get("thumb"));
    }

    @Test
    public void forwardIsPublishedWithItsSource() throws Exception {
        HomeTest.login();
        server = serve("v1/circle-release.html", "{\"status\":1,\"message\":\"发布成功\"}");
        // The intent a feed row's "转发" builds.
        Activity publish = Robolectric.buildActivity(PublishCircleActivity.class, new Intent().putExtra("forward_id", "7")
                .putExtra("circle_type", 3).putExtra("image", "").putExtra("content", "hello circle")
                .putExtra("forward_type", 1).putExtra("to_member_id", 5)).setup().get();
        // The quoted source text comes from the content extra.
        assertEquals("hello circle", ((android.widget.TextView) publish.findViewById(R.id.tv_zhuan)).getText().toString());
        publish.findViewById(R.id.tv_publish).performClick();

        assertTrue(waitFor(() -> publish.isFinishing()));
        BackendServer.RecordedRequest release = find("v1/circle-release.html");
        // The forward fields come straight from the intent extras: type 3, source 7, forward_type
        // 1, author 5.
        assertEquals("3", release.fields.get("circle_type"));
        assertEquals("7", release.fields.get("forward_id"));
        assertEquals("1", release.fields.get("forward_type"));
        assertEquals("5", release.fields.get("to_member_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
    }
}

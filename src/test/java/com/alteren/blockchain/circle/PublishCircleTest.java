package com.alteren.blockchain.circle;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.QiNiuUploader;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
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

import standin.backend.BackendServer;

/** Publishing a post from the circle tab: text with a picture uploaded through Qiniu. */
@RunWith(RobolectricTestRunner.class)
public class PublishCircleTest {
    private BackendServer server;

    @After
    public void stop() {
        System.clearProperty(QiNiuUploader.UPLOAD_URL_PROPERTY);
        server.stop();
    }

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
        CircleTabTest.login();
        String upToken = "ak:sig:" + Base64.getUrlEncoder().encodeToString(
                "{\"scope\":\"manager\",\"deadline\":4102444800}".getBytes(StandardCharsets.UTF_8));
        server = serve("v1/upload-token.html", "{\"status\":1,\"data\":{\"up_token\":\"" + upToken + "\"}}",
                "v1/square-rec.html", "{\"status\":1,\"data\":[]}",
                "v1/circle-release.html", "{\"status\":1,\"message\":\"发布成功\"}");
        System.setProperty(QiNiuUploader.UPLOAD_URL_PROPERTY, server.getBaseUrl());
        File picture = File.createTempFile("shot", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.three_btn).performClick();
        waitFor(() -> main.findViewById(R.id.iv_publish) != null);
        main.findViewById(R.id.iv_publish).performClick();
        Activity publish = next(main);
        assertTrue(publish instanceof PublishCircleActivity);
        assertTrue(waitFor(() -> find("v1/upload-token.html") != null));

        publish.findViewById(R.id.iv_add).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        picked.add(media);
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        ((EditText) publish.findViewById(R.id.et_content)).setText("first light");
        java.lang.reflect.Field uploadId = PublishCircleActivity.class.getDeclaredField("imageUploadId");
        uploadId.setAccessible(true);
        assertTrue(waitFor(() -> uploadId.get(publish) != null && !uploadId.get(publish).toString().isEmpty()));
        publish.findViewById(R.id.tv_publish).performClick();

        assertTrue(waitFor(() -> publish.isFinishing()));
        BackendServer.RecordedRequest release = find("v1/circle-release.html");
        assertEquals("first light", release.fields.get("content"));
        assertEquals("1", release.fields.get("circle_type"));
        assertTrue(release.fields.get("images").length() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
    }
}

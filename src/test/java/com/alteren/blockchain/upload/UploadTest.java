/*
 * Robolectric test runs the feedback screen's picture upload against a local BackendServer. The
 * screen fetches an upload token, and the picture arrives as the picker's result. Submitting
 * uploads the file with that token to the host set in QiNiuUploader's system property. The
 * feedback is then posted with the hash the upload answered with.
 */
package com.alteren.blockchain.upload;

import static com.alteren.blockchain.AppTestSupport.first;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.QiNiuUploader;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** Uploads go to the upload host that QiNiuUploader's setting names: here the backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private BackendServer server;

    @After
    public void stop() {
        // The upload host is a JVM-wide system property, cleared so later tests do not post to
        // this test's server.
        System.clearProperty(QiNiuUploader.UPLOAD_URL_PROPERTY);
        server.stop();
    }

    /** Feedback with a picture: the picture is uploaded with the served token and the feedback carries its hash. */
    @Test
    public void feedbackPictureIsUploadedAndItsHashSent() throws Exception {
        // An upload token as the backend signs it: access key, signature, the upload policy.
        String upToken = "ak:sig:" + Base64.getUrlEncoder().encodeToString(
                "{\"scope\":\"manager\",\"deadline\":4102444800}".getBytes(StandardCharsets.UTF_8));
        server = serve("v1/upload-token.html", "{\"status\":1,\"message\":\"\",\"data\":{\"up_token\":\"" + upToken + "\"}}",
                "v1/feedback-create.html", "{\"status\":1,\"message\":\"ok\"}");
        // Pointing the property at the server's base address sends the upload there, where its
        // fields and file are recorded.
        System.setProperty(QiNiuUploader.UPLOAD_URL_PROPERTY, server.getBaseUrl());
        File picture = File.createTempFile("shot", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The screen asks for the upload token while it is created, before any picture is chosen.
        assertTrue(waitFor(() -> first(server, "v1/upload-token.html") != null));
        ArrayList<LocalMedia> picked = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        picked.add(media);
        RecyclerView pictures = feedback.findViewById(R.id.recyclerView);
        // The first cell of the picture grid opens the picker. The test answers that started
        // intent with one LocalMedia for the temporary file, as the picker would.
        pictures.getChildAt(0).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("slow");
        java.lang.reflect.Field token = FeedBackActivity.class.getDeclaredField("uploadToken");
        token.setAccessible(true);
        // The test waits until the private uploadToken field, read by reflection, holds the served
        // value before submitting.
        assertTrue(waitFor(() -> upToken.equals(token.get(feedback))));
        feedback.findViewById(R.id.btn_feedback).performClick();

        assertTrue(waitFor(() -> first(server, "v1/feedback-create.html") != null));
        Map<String, String> upload = first(server, "").fields;
        assertEquals(upToken, upload.get("token"));
        // images holds the hash the upload answered with; the upload the server stored under that
        // hash must have the picture's four bytes.
        String hash = first(server, "v1/feedback-create.html").fields.get("images");
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(server.getUpload(hash).toPath()));
    }
}

/*
 * Drives the profile-edit screen under Robolectric against a BackendServer that answers
 * member-center, upload-token and member-edit, and checks that a changed nickname and a picked
 * avatar file each reach member-edit. The uploader's URL system property points at the same
 * server, so the avatar upload lands there too. It arrives as a request with an empty path, and
 * the server keeps its bytes under the hash that member-edit then carries. find reads the server's
 * recorded requests, and the @After hook clears the property and stops the server so no later test
 * inherits either.
 */
package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.QiNiuUploader;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.personal.ChangeDataActivity;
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
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** Edit profile (as the own profile's "编辑资料" opens it): a new nickname and a new avatar reach member-edit. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private BackendServer server;

    /**
     * Clears the property before stopping, so a later test that never sets it does not send
     * uploads to this server's stale URL.
     */
    @After
    public void stop() {
        System.clearProperty(QiNiuUploader.UPLOAD_URL_PROPERTY);
        server.stop();
    }

    /**
     * Returns the fields of the first recorded request whose path matches exactly and, when field
     * is non-null, that carries that field. It returns null when none does, which is what the
     * waitFor polls below depend on.
     */
    private Map<String, String> find(String path, String field) {
        for (BackendServer.RecordedRequest r : server.getRequests()) {
            if (r.path.equals(path) && (field == null || r.fields.containsKey(field))) {
                return r.fields;
            }
        }
        return null;
    }

    @Test
    public void nicknameAndAvatarAreSent() throws Exception {
        HomeTest.login();
        // Assembled as two colon-joined parts plus URL-safe Base64 of a small JSON policy; the
        // final token assertion checks that this exact string reaches the upload request.
        String upToken = "ak:sig:" + Base64.getUrlEncoder().encodeToString(
                "{\"scope\":\"avatar\",\"deadline\":4102444800}".getBytes(StandardCharsets.UTF_8));
        server = serve("v1/member-center.html", PersonalTabTest.MEMBER,
                "v1/upload-token.html", "{\"status\":1,\"message\":\"\",\"data\":{\"up_token\":\"" + upToken + "\"}}",
                "v1/member-edit.html", "{\"status\":1,\"message\":\"ok\"}");
        // Points the uploader at the local server; the request later found with find("", null) is
        // that upload.
        System.setProperty(QiNiuUploader.UPLOAD_URL_PROPERTY, server.getBaseUrl());
        Activity edit = Robolectric.buildActivity(ChangeDataActivity.class).setup().get();
        // Waits for the member data on screen and for the upload-token request, so the token has
        // been asked for before the avatar is picked.
        assertTrue(waitFor(() -> texts(edit).contains("Mia") && find("v1/upload-token.html", null) != null));
        waitFor(() -> true);

        edit.findViewById(R.id.rl_name).performClick();
        // next returns the activity the edit screen just started, here the nickname page.
        Activity name = next(edit);
        ((EditText) name.findViewById(R.id.et_name)).setText("Mila");
        name.findViewById(R.id.tv_save).performClick();
        assertTrue(waitFor(() -> find("v1/member-edit.html", "nickname") != null));
        assertEquals("Mila", find("v1/member-edit.html", "nickname").get("nickname"));

        // A three-byte temp file serves as the picked image; the same bytes are compared at the
        // end with what the server stored.
        File picture = File.createTempFile("head", ".png");
        Files.write(picture.toPath(), new byte[]{5, 6, 7});
        ArrayList<LocalMedia> picked = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        picked.add(media);
        edit.findViewById(R.id.rl_head).performClick();
        // The head row opens a dialog whose tv_foot entry starts the picker; that started intent
        // is then answered with RESULT_OK and the one-item selection list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_foot).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        assertTrue(waitFor(() -> find("v1/member-edit.html", "avatar") != null));
        // An empty path matches the upload request, whose token field must equal the one
        // upload-token returned.
        assertEquals(upToken, find("", null).get("token"));
        // member-edit's avatar field holds the key the server stored the upload under; reading
        // that file back proves the same bytes went up.
        String hash = find("v1/member-edit.html", "avatar").get("avatar");
        assertArrayEquals(new byte[]{5, 6, 7}, Files.readAllBytes(server.getUpload(hash).toPath()));
    }
}

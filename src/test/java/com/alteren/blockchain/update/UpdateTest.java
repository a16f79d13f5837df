/*
 * Robolectric tests walk the update flow against a local BackendServer serving a version-index
 * reply. MainActivity, started as from the splash, checks the served version and shows an update
 * dialog when it is newer. Its update button starts UpdateProgressActivity, which queues one
 * DownloadManager request for the served URL. The download-complete broadcast then leads through
 * OpenPermissionActivity to the package installer. Each test builds its reply with reply(version)
 * and its screen with start(); the @After hook stops the server and empties FileProvider's static
 * cache.
 */
package com.alteren.blockchain.update;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.OpenPermissionActivity;
import com.alteren.blockchain.ui.dialog.UpdateProgressActivity;
import com.alteren.blockchain.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.backend.BackendServer;

/** The update check on start (MainActivity from the splash, "from" 1001), the dialog, the download and the install step. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private BackendServer server;

    @After
    public void stop() throws Exception {
        server.stop();
        // FileProvider keeps the files root of the first test that used it; each test has its own.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is reached by reflection and cleared in place.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Builds a version-index reply for the given version: five greetings, one changelog line,
     * is_force "0", and the apk URL the download test expects to see requested.
     */
    private static String reply(String version) {
        return "{\"status\":1,\"message\":\"\",\"data\":{"
                + "\"greetings\":{\"type_1\":\"Hi\",\"type_2\":\"Hi\",\"type_3\":\"Hi\",\"type_4\":\"Hi\",\"type_5\":\"Hi\"},"
                + "\"android\":{\"version\":\"" + version + "\",\"content\":[\"faster\"],\"is_force\":\"0\","
                + "\"url\":\"http://downloads.test/app-2.0.apk\"}}}";
    }

    /**
     * setup() drives the activity to resumed; the update check then finishes asynchronously, so
     * callers wait for its dialog.
     */
    private ActivityController<MainActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", 1001);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void newerVersionIsDownloadedFromTheGivenUrlAndInstalled() throws Exception {
        server = serve("v1/version-index", reply("2.0"));
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        // The dialog appears only after the version reply has been handled, hence the wait before
        // reading it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());

        // tv_update starts UpdateProgressActivity, which owns the download; its DownloadManager is
        // the shadow that records requests.
        dialog.findViewById(R.id.tv_update).performClick();
        Activity progress = next(main);
        assertTrue(progress instanceof UpdateProgressActivity);
        DownloadManager downloads = (DownloadManager) progress.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        assertEquals(1, shadow.getRequestCount());
        assertEquals("http://downloads.test/app-2.0.apk",
                shadowOf(shadow.getRequest(0)).getUri().toString());

        // The download finishes: the install step asks for the install permission first.
        progress.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Called with a condition already met, between sending the broadcast and reading what it
        // started.
        waitFor(() -> true);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenPermissionActivity.class.getName(), install.getComponent().getClassName());
        // Once allowed, the installer opens on the downloaded apk.
        Robolectric.buildActivity(OpenPermissionActivity.class, install).setup().get()
                .onRequestPermissionsResult(1, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, new int[]{0});
        // Grant result 0 is PERMISSION_GRANTED. The installer's data names the app's own apk file,
        // app-other-release.apk, not the file name in the served URL.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().toString().endsWith("app-other-release.apk"));

        // The greeting of the reply is what the home tab shows.
        controller.pause().resume();
        // After a pause and resume, the served greeting "Hi" must be among the screen's texts.
        assertTrue(texts(main).contains("Hi"));
    }

    /** The unknown-sources settings answer "canceled" even when installs were allowed there; the installer opens all the same. */
    @Test
    public void installerOpensOnceInstallsAreAllowedInTheSettings() throws Exception {
        server = serve("v1/version-index", reply("2.0"));
        MainActivity main = start().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
        Activity progress = next(main);
        progress.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitFor(() -> true);
        Application app = RuntimeEnvironment.getApplication();
        // The permission screen is built from the intent that the completed download started.
        Activity permission = Robolectric.buildActivity(OpenPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // Refused: the dialog sends the user to the settings, who allows installs there.
        permission.onRequestPermissionsResult(1, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, new int[]{-1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // After the -1 (PERMISSION_DENIED) result, the dialog's positive button starts the
        // settings screen for a result, taken here so it can be answered.
        Intent settings = shadowOf(permission).getNextStartedActivityForResult().intent;
        // Installs are allowed before the result arrives, so the screen has to look at the actual
        // permission state rather than go by RESULT_CANCELED.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(permission).receiveResult(settings, Activity.RESULT_CANCELED, null);

        Intent installer = shadowOf(app).getNextStartedActivity();
        // The null check turns a missing installer intent into an assertion failure rather than a
        // NullPointerException.
        assertEquals(Intent.ACTION_VIEW, installer == null ? null : installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void versionsAreComparedPartByPart() throws Exception {
        // The manifest's version is 1.0.0; "1.0.0" is not newer, but "1.0.10" is.
        server = serve("v1/version-index", reply("1.0.0"));
        start();
        // The no-dialog case gives nothing to wait for, so 25 rounds of waitFor and a 20 ms sleep
        // give the check time to finish before asserting.
        for (int i = 0; i < 25; i++) {
            waitFor(() -> true);
            Thread.sleep(20);
        }
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first server is stopped before the second is served, so each start gets its own
        // reply.
        server.stop();

        // Part by part, 1.0.10 against 1.0.0 differs in the third part, 10 over 0, so it is newer
        // and the dialog appears.
        server = serve("v1/version-index", reply("1.0.10"));
        start();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
    }
}

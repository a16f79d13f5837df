package com.alteren.blockchain;

import android.app.Activity;

import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.ui.login.OpenActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * The start (README): the backend's stand-in with a data file, then the launcher OpenActivity
 * under Robolectric, the splash's hand-over, and what each screen shows.
 * Run: mvn -B -q test -Dtest=StartApp [-Dstart.data=FILE] [-Dstart.later=true]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.fromFile(
                new File(System.getProperty("start.data", "stubs/standin/backend/example-data.json"))).start(0);
        System.setProperty(HttpHelper.BASE_URL_PROPERTY, server.getBaseUrl());
        try {
            if (Boolean.getBoolean("start.later")) {
                AppPreferences.setFirstUse(RuntimeEnvironment.getApplication(), false);
            }
            Activity screen = Robolectric.buildActivity(OpenActivity.class).setup().get();
            for (int i = 0; screen != null && i < 4; i++) {
                System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppTestSupport.texts(screen));
                screen = AppTestSupport.next(screen);
            }
        } finally {
            server.stop();
        }
    }
}

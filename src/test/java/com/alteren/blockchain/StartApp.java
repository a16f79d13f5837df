package com.alteren.blockchain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.ui.login.OpenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
                print(screen);
                screen = next(screen);
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the screen run (replies from the stand-in, timers) until it starts another one. */
    static Activity next(Activity screen) throws Exception {
        Intent intent = null;
        for (int i = 0; intent == null && i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            intent = shadowOf(screen).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts);
    }

    static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

package com.alteren.blockchain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteren.blockchain.http.HttpHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

import standin.backend.BackendServer;

/** What the screen tests share: the backend's stand-in, the main looper, the screens' texts. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the stand-in on a free port with (path, body) pairs and points HttpHelper's setting at it. */
    public static BackendServer serve(String... pathsAndBodies) throws Exception {
        Map<String, String> bodies = new LinkedHashMap<>();
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            bodies.put(pathsAndBodies[i], pathsAndBodies[i + 1]);
        }
        BackendServer server = new BackendServer(bodies).start(0);
        System.setProperty(HttpHelper.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /** The requests the stand-in received for one path, in order. */
    public static List<BackendServer.RecordedRequest> sent(BackendServer server, String path) {
        List<BackendServer.RecordedRequest> found = new ArrayList<>();
        for (BackendServer.RecordedRequest r : server.getRequests()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The first request the stand-in received on the path, or null. */
    public static BackendServer.RecordedRequest first(BackendServer server, String path) {
        List<BackendServer.RecordedRequest> found = sent(server, path);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The last request the stand-in received on the path, or null. */
    public static BackendServer.RecordedRequest last(BackendServer server, String path) {
        List<BackendServer.RecordedRequest> found = sent(server, path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Whether a request on the path carried all the (field, value) pairs. */
    public static boolean asked(BackendServer server, String path, String... fieldValues) {
        for (BackendServer.RecordedRequest r : sent(server, path)) {
            boolean all = true;
            for (int i = 0; all && i < fieldValues.length; i += 2) {
                all = fieldValues[i + 1].equals(r.fields.get(fieldValues[i]));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper (replies from the stand-in, posted work, timers) until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits for the screen to start another one and returns the started screen, set up. */
    public static Activity next(final Activity screen) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(screen).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        if (intent[0] == null) {
            return null;
        }
        Class<? extends Activity> type =
                Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Whether the whole view is on the screen: shown, and not cut off by the window or any parent (a list's row a person can see and tap). */
    public static boolean onScreen(View view) {
        Rect seen = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** The texts a screen shows: every visible TextView's, in order. */
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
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

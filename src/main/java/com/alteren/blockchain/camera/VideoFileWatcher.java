package com.alteren.blockchain.camera;

import android.os.FileObserver;
import android.util.Log;

import java.io.File;

/**
 * Watches the file a recording is written to and logs when the recorder has closed it (and how
 * big it is); it then stops watching. The camera screen starts one for each recording.
 */
public class VideoFileWatcher extends FileObserver {

    private final String path;
    private final TakeVideoActivity activity;

    public VideoFileWatcher(String path, TakeVideoActivity activity) {
        super(path, FileObserver.CLOSE_WRITE);
        this.path = path;
        this.activity = activity;
    }

    @Override
    public void onEvent(int event, String name) {
        if ((event & FileObserver.CLOSE_WRITE) != 0) {
            Log.i("LOGCAT", "recorded " + path + " (" + new File(path).length() + " bytes) for "
                    + activity.getClass().getSimpleName());
            stopWatching();
        }
    }
}

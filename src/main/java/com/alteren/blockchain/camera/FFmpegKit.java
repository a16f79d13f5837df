/*
 * Runs FFmpeg-style command arguments through a native library, either directly with run or off
 * the main thread with runAsync. runAsync wraps the call in an AsyncTask and reports the start and
 * the integer result to an optional ProgressListener on the main thread.
 */
package com.alteren.blockchain.camera;

import android.os.AsyncTask;

/**
 * FFmpeg类，用来做JNI调用
 */
public class FFmpegKit {
    static {
        // Both libraries are loaded once, when the class is first initialised, so they are present
        // before run can be called.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeginvoke");
    }

    /**
     * 异步执行ffmpeg
     */
    public static void runAsync(String[] args, final ProgressListener listener) {
        // AsyncTask calls onPreExecute and onPostExecute on the main thread and doInBackground on
        // a worker, so listener callbacks may touch the UI.
        new AsyncTask<String[], Integer, Integer>() {

            @Override
            protected Integer doInBackground(String[]... strings) {
                return runInBackground(strings);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                reportResult(integer);
            }


            @Override
            protected void onProgressUpdate(Integer[] values) {
                reportProgress(values);
            }

            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            // The args array arrives as the only element of the varargs array built in the execute
            // call below.
            protected Integer runInBackground(String[]... strings) {
                return run(strings[0]);
            }

            protected void reportProgress(Integer... values) {
                if (listener != null) {
                    listener.onProgress(values[0]);
                }
            }

            protected void reportResult(Integer integer) {
                if (listener != null) {
                    listener.onResult(integer);
                }
            }
        }.execute(new String[][]{args});
    }

    /**
     * Callbacks are optional, and runAsync checks the listener for null before each call.
     */
    public interface ProgressListener {
        void onStart();

        //给定一个参数进行刷新
        void onProgress(int progress);

        void onResult(int result);
    }

    /**
     * 调用本地方法run()执行JNI
     */
    public native static int run(String[] args);
}

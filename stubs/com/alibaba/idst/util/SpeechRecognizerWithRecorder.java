// Stand-in for Alibaba NLS's com.alibaba.idst.util.SpeechRecognizerWithRecorder (SDK not served).
// Its stand-in microphone hears the text in the system property "nls.microphone" (set by a run or
// test). start() recognises it and reports through the callback, one event step per message on
// the main looper (each step is posted after the previous one ran, so what the app posts from a
// callback is handled before the next step): onRecognizedStarted; then for each character heard
// onVoiceVolume(SPEAKING_VOLUME) and, if intermediate results are on, onRecognizedResultChanged
// with the text heard so far; then onVoiceVolume(0) (silence) and onRecognizedCompleted with the
// whole text; last onChannelClosed. Each message is the service's JSON:
// {"header":{"name","status","task_id"},"payload":{"result"}}. A silent microphone (property unset
// or empty) gives onTaskFailed. After stop() only onChannelClosed follows.
package com.alibaba.idst.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class SpeechRecognizerWithRecorder {
    public static final String MICROPHONE_PROPERTY = "nls.microphone";
    /** The volume the stand-in microphone reports while its text is being spoken. */
    static final int SPEAKING_VOLUME = 50;
    private static final int STATUS_OK = 20000000;
    private static final int STATUS_NO_SPEECH = 40000004;

    private final SpeechRecognizerWithRecorderCallback callback;
    private String token;
    private String appkey;
    private boolean intermediateResult;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;
    private String taskId;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void enableIntermediateResult(boolean enable) {
        this.intermediateResult = enable;
    }

    public int start() {
        final String heard = System.getProperty(MICROPHONE_PROPERTY, "");
        final String taskId = UUID.randomUUID().toString().replace("-", "");
        this.taskId = taskId;
        stopped = false;
        step(new Runnable() {
            @Override
            public void run() {
                callback.onRecognizedStarted(message("RecognitionStarted", STATUS_OK, taskId, null), STATUS_OK);
                if (heard.isEmpty()) {
                    step(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTaskFailed(message("TaskFailed", STATUS_NO_SPEECH, taskId, null), STATUS_NO_SPEECH);
                            close(taskId);
                        }
                    });
                } else {
                    hear(heard, 0, taskId);
                }
            }
        });
        return 0;
    }

    public int stop() {
        stopped = true;
        return 0;
    }

    /** The step after the first {@code end} chars of {@code heard} were heard. */
    private void hear(final String heard, final int end, final String taskId) {
        step(new Runnable() {
            @Override
            public void run() {
                if (end < heard.length()) {
                    int next = heard.offsetByCodePoints(end, 1);
                    callback.onVoiceVolume(SPEAKING_VOLUME);
                    if (intermediateResult) {
                        callback.onRecognizedResultChanged(
                                message("RecognitionResultChanged", STATUS_OK, taskId, heard.substring(0, next)), STATUS_OK);
                    }
                    hear(heard, next, taskId);
                } else {
                    callback.onVoiceVolume(0);
                    callback.onRecognizedCompleted(message("RecognitionCompleted", STATUS_OK, taskId, heard), STATUS_OK);
                    close(taskId);
                }
            }
        });
    }

    private void close(final String taskId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onChannelClosed(message("ChannelClosed", STATUS_OK, taskId, null), STATUS_OK);
            }
        });
    }

    /** Posts one event step; once stopped, a step only closes the channel. */
    private void step(final Runnable event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    callback.onChannelClosed(message("ChannelClosed", STATUS_OK, taskId, null), STATUS_OK);
                } else {
                    event.run();
                }
            }
        });
    }

    private static String message(String name, int status, String taskId, String result) {
        JSONObject header = new JSONObject();
        header.put("name", name);
        header.put("status", status);
        header.put("task_id", taskId);
        JSONObject json = new JSONObject();
        json.put("header", header);
        if (result != null) {
            JSONObject payload = new JSONObject();
            payload.put("result", result);
            json.put("payload", payload);
        }
        return json.toJSONString();
    }
}

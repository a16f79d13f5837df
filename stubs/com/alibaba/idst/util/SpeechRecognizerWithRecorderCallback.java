// Stand-in for Alibaba NLS's com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback (SDK not
// served): the events of one recognition; the String argument is the event's JSON message.
package com.alibaba.idst.util;

public interface SpeechRecognizerWithRecorderCallback {
    void onRecognizedStarted(String msg, int code);

    void onTaskFailed(String msg, int code);

    void onRecognizedResultChanged(String msg, int code);

    void onRecognizedCompleted(String msg, int code);

    void onChannelClosed(String msg, int code);

    void onVoiceData(byte[] data, int size);

    void onVoiceVolume(int volume);
}

// Stand-in for Alibaba NLS's com.alibaba.idst.util.NlsClient (SDK not served): makes recognisers
// and stops those still running when released.
package com.alibaba.idst.util;

import java.util.ArrayList;
import java.util.List;

public class NlsClient {
    private final List<SpeechRecognizerWithRecorder> recognizers = new ArrayList<>();

    public SpeechRecognizerWithRecorder createRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        SpeechRecognizerWithRecorder recognizer = new SpeechRecognizerWithRecorder(callback);
        recognizers.add(recognizer);
        return recognizer;
    }

    public void release() {
        for (SpeechRecognizerWithRecorder recognizer : recognizers) {
            recognizer.stop();
        }
        recognizers.clear();
    }
}

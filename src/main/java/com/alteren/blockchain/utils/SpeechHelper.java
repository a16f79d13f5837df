/*
 * Splits the text into sentences and speaks one utterance per sentence, with the sentence's index
 * as its utterance id. When an utterance finishes, onDone posts to the given handler, and next()
 * there moves current on and speaks the following sentence. A speak() made before the engine is
 * ready is held in pending and started from onInit. pause2 and stop2 both cut the engine, and
 * stop2 also moves current past the end so nothing goes on.
 */
package com.alteren.blockchain.utils;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads an article aloud with the system's text-to-speech engine, sentence by sentence, so it can
 * pause after the sentence being read and resume from there. The callbacks come from the speech
 * engine's thread, not the UI thread.
 */
public class SpeechHelper {

    public interface PlaybackCallback {
        void start();

        void pause();

        void stop();

        void end();

        void error();

        void prepare();
    }

    private final Handler handler;
    private final TextToSpeech tts;
    private PlaybackCallback callback;
    private List<String> sentences = new ArrayList<>();
    /** Index of the sentence being read, or to be read on resume. */
    private int current;
    private boolean paused;
    private boolean ready;
    /**
     * Only the latest text given before init is kept; each early speak() overwrites it.
     */
    private String pending;

    public SpeechHelper(Context context, Handler handler) {
        this.handler = handler;
        this.tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    // On a failed init ready stays false, so later speak() calls only replace
                    // pending and nothing is read.
                    if (callback != null) callback.error();
                    return;
                }
                tts.setLanguage(Locale.CHINA);
                ready = true;
                if (callback != null) callback.prepare();
                if (pending != null) {
                    String text = pending;
                    pending = null;
                    speak(text);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Only the first sentence reports start, so a multi-sentence article gives one
                // start; resume() reports its own start.
                if (index(utteranceId) == 0 && callback != null) callback.start();
            }

            @Override
            public void onDone(String utteranceId) {
                // The id is parsed back here, before posting, so next() can drop a finish that
                // belongs to a sentence other than current.
                final int done = index(utteranceId);
                SpeechHelper.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        next(done);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                if (callback != null) callback.error();
            }
        });
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /** Reads the text from its start. */
    public void speak(String text) {
        if (!ready) {
            pending = text;
            return;
        }
        sentences = split(text);
        current = 0;
        paused = false;
        if (sentences.isEmpty()) {
            if (callback != null) callback.end();
            return;
        }
        say(current);
    }

    /** Stops after cutting the current sentence; resume() reads it again from its start. */
    public void pause2() {
        paused = true;
        tts.stop();
        if (callback != null) callback.pause();
    }

    public void resume() {
        if (!paused || current >= sentences.size()) {
            return;
        }
        paused = false;
        if (callback != null) callback.start();
        say(current);
    }

    public void stop2() {
        paused = false;
        current = sentences.size();
        tts.stop();
        if (callback != null) callback.stop();
    }

    public void release() {
        tts.stop();
        tts.shutdown();
    }

    private void next(int done) {
        // Drops finishes that arrive while paused or after stop2 moved current to the end: with
        // three sentences, stop2 sets current to 3 and a late finish of sentence 1 is ignored.
        if (paused || done != current) {
            return;
        }
        current++;
        if (current < sentences.size()) {
            say(current);
        } else if (callback != null) {
            callback.end();
        }
    }

    private void say(int i) {
        // QUEUE_FLUSH drops anything still queued, so the engine holds at most the one sentence
        // asked for.
        tts.speak(sentences.get(i), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(i));
    }

    private static int index(String utteranceId) {
        try {
            return Integer.parseInt(utteranceId);
        } catch (NumberFormatException e) {
            // An id not made by say() maps to -1, which never equals current and so never moves
            // playback on.
            return -1;
        }
    }

    /** Sentences end at 。！？!?; or a line break; each keeps its end mark. */
    private static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        if (text == null) {
            return parts;
        }
        StringBuilder sentence = new StringBuilder();
        // For "A。\nB" this gives "A。"; the line break then flushes an empty builder, which add()
        // skips, and the final flush gives "B".
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\n') {
                sentence.append(c);
            }
            if ("。！？!?；;\n".indexOf(c) >= 0) {
                add(parts, sentence);
            }
        }
        add(parts, sentence);
        return parts;
    }

    private static void add(List<String> parts, StringBuilder sentence) {
        String s = sentence.toString().trim();
        if (s.length() > 0) {
            parts.add(s);
        }
        sentence.setLength(0);
    }
}

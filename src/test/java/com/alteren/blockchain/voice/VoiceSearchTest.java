/*
 * Robolectric tests of SpeackDialogActivity, the voice search dialog, started from the home tab or
 * directly with a from extra naming the search that opened it. Before each test RECORD_AUDIO is
 * granted, the server answers the voice token request, and the test registers on EventBus so
 * posted collects each String event the dialog sends. After each test the subscription, the
 * MICROPHONE_PROPERTY system property and the server are cleared. Each test sets that property to
 * the words to be heard, or leaves it unset, then checks the events, the matching greenDAO history
 * or the started activity.
 */
package com.alteren.blockchain.voice;

import static com.alteren.blockchain.AppTestSupport.first;
import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.alteren.blockchain.R;
import com.alteren.blockchain.greendao.dao.SearchHistoryHelper;
import com.alteren.blockchain.greendao.dao.SearchMarketExchangeManager;
import com.alteren.blockchain.greendao.dao.SearchMarketSelectorManager;
import com.alteren.blockchain.greendao.dao.SearchNaviManager;
import com.alteren.blockchain.greendao.dao.SearchNewsletterManager;
import com.alteren.blockchain.greendao.dao.SearchNoticeManager;
import com.alteren.blockchain.greendao.dao.SearchPersonManager;
import com.alteren.blockchain.greendao.dao.SearchUrlManager;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;

/** Voice search: the NLS stand-in's microphone hears the text of "nls.microphone". */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    private BackendServer server;
    /**
     * Each String posted on the default EventBus while this test is registered, in arrival order;
     * tests compare it with the words expected to be delivered.
     */
    private final List<String> posted = new ArrayList<>();

    /**
     * EventBus calls this for String events only while the test is registered, that is from start
     * until stop.
     */
    @Subscribe
    public void onKey(String key) {
        posted.add(key);
    }

    @Before
    public void start() throws Exception {
        // Granted on the application before any dialog starts, so the dialog finds RECORD_AUDIO
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The token reply is the only path served at first; it is the request the dialog makes
        // before recognition.
        server = serve("v1/s-voice-token.html", "{\"status\":1,\"message\":\"\",\"data\":{\"Token\":{\"Id\":\"nls-token\"}}}");
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        // System properties outlive a single test in the same JVM, so clearing this one keeps a
        // test's words from being heard in the next.
        System.clearProperty(SpeechRecognizerWithRecorder.MICROPHONE_PROPERTY);
        server.stop();
    }

    /**
     * Starts the dialog with the given from extra, as a search screen would, and returns it after
     * setup.
     */
    private static SpeackDialogActivity speak(String from) {
        return Robolectric.buildActivity(SpeackDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeackDialogActivity.class).putExtra("from", from)).setup().get();
    }

    /** From the home tab's microphone: the words are kept in the web history and opened as a web search. */
    @Test
    public void homeVoiceSearchOpensTheWebSearchAndKeepsTheWords() throws Exception {
        System.setProperty(SpeechRecognizerWithRecorder.MICROPHONE_PROPERTY, "bitcoin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // iv_voice on the home tab opens the dialog; next then returns the browser the dialog
        // starts with the heard words.
        main.findViewById(R.id.iv_voice).performClick();
        Activity dialog = next(main);
        assertTrue(dialog instanceof SpeackDialogActivity);

        Activity web = next(dialog);
        assertTrue(web instanceof MultipleWebActivity);
        assertEquals("bitcoin", web.getIntent().getStringExtra("keyword"));
        // The first saved URL history row must hold the words as its summary, and the dialog must
        // be finishing after handing them on.
        assertEquals("bitcoin", SearchUrlManager.loadUrls(main).get(0).getSummary());
        assertTrue(dialog.isFinishing());
    }

    /** From the video search: the words go to the video history and to the search screen beneath. */
    @Test
    public void videoVoiceSearchKeepsTheWordsInTheVideoHistory() throws Exception {
        System.setProperty(SpeechRecognizerWithRecorder.MICROPHONE_PROPERTY, "eth");
        SpeackDialogActivity dialog = speak("search_video");
        // The dialog finishes once it has delivered the words, and posted must then hold them
        // exactly once.
        assertTrue(waitFor(dialog::isFinishing));
        assertEquals("[eth]", posted.toString());
        assertEquals("eth", SearchHistoryHelper.loadAll(dialog).get(0).getKeyWords());
    }

    /** From each other search screen: the words go to that screen's own history and back to it. */
    @Test
    public void eachSearchKeepsTheWordsInItsOwnHistory() throws Exception {
        // Each from value names one search screen; a different phrase per screen lets every
        // history be told apart.
        String[] froms = {"search_attention", "search_nav", "search_news", "Market_Selector", "Market_exchange", "search_notice"};
        List<String> said = new ArrayList<>();
        for (String from : froms) {
            said.add("say " + from);
            System.setProperty(SpeechRecognizerWithRecorder.MICROPHONE_PROPERTY, "say " + from);
            // Passing from as the message names the screen whose dialog never finished.
            assertTrue(from, waitFor(speak(from)::isFinishing));
        }
        // posted must hold the phrases in the order they were spoken, one per dialog.
        assertEquals(said, posted);
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The first row of each screen's history, read in the same order as froms, must equal the
        // phrase said to that screen.
        List<String> kept = java.util.Arrays.asList(SearchPersonManager.loadPersons(app).get(0).getTitle(),
                SearchNaviManager.loadNavis(app).get(0).getTitle(), SearchNewsletterManager.loadNewsletters(app).get(0).getTitle(),
                SearchMarketSelectorManager.loadMarketSelectors(app).get(0).getTitle(),
                SearchMarketExchangeManager.loadMarketExchanges(app).get(0).getTitle(), SearchNoticeManager.loadNotices(app).get(0).getTitle());
        assertEquals(said, kept);
    }

    /** A silent microphone asks the user to try again and delivers nothing. */
    @Test
    public void silenceAsksToTryAgain() throws Exception {
        // MICROPHONE_PROPERTY is left unset here, so nothing is heard.
        SpeackDialogActivity dialog = speak("search_video");
        assertTrue(waitFor(() -> texts(dialog).contains("没有听清，试试说")));
        // The dialog's retry prompt must show and no event may have been posted.
        assertTrue(posted.isEmpty());
    }

    /** Results that keep arriving after the voice fell silent deliver the words once. */
    @Test
    public void resultsAfterSilenceDeliverTheWordsOnce() throws Exception {
        System.setProperty(SpeechRecognizerWithRecorder.MICROPHONE_PROPERTY, "eth");
        SpeackDialogActivity dialog = speak("search_video");
        // Reflection reaches the dialog's private recognizer and the callback stored in it, so the
        // test can drive recognition events itself once the field is set.
        Field recognizer = SpeackDialogActivity.class.getDeclaredField("recognizer");
        recognizer.setAccessible(true);
        assertTrue(waitFor(() -> recognizer.get(dialog) != null));
        Field callback = SpeechRecognizerWithRecorder.class.getDeclaredField("callback");
        callback.setAccessible(true);
        SpeechRecognizerWithRecorderCallback heard = (SpeechRecognizerWithRecorderCallback) callback.get(recognizer.get(dialog));
        // A result event in the JSON shape the callback receives, carrying eth; its status number
        // is passed through unchanged.
        String eth = "{\"header\":{\"name\":\"RecognitionResultChanged\",\"status\":20000000},\"payload\":{\"result\":\"eth\"}}";
        // Volume 0, a changed result and then a completed result with the same words could each
        // lead to delivery; the test allows exactly one.
        heard.onVoiceVolume(0);
        heard.onRecognizedResultChanged(eth, 20000000);
        heard.onRecognizedCompleted(eth, 20000000);
        assertTrue(waitFor(dialog::isFinishing));
        // Idling the main looper for two seconds runs any delayed delivery, so a second event
        // would show up in posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[eth]", posted.toString());
    }

    /** Leaving before the speech token arrives starts no recording. */
    @Test
    public void leavingBeforeTheTokenArrivesStartsNoRecording() throws Exception {
        System.setProperty(SpeechRecognizerWithRecorder.MICROPHONE_PROPERTY, "eth");
        // setup starts the dialog and its token request; the back press and full teardown follow
        // at once, before the reply is handled.
        ActivityController<SpeackDialogActivity> dialog = Robolectric.buildActivity(SpeackDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeackDialogActivity.class).putExtra("from", "search_video")).setup();
        TextView status = dialog.get().findViewById(R.id.tv_text);
        dialog.get().onBackPressed();
        dialog.pause().stop().destroy();
        // The token request must still have reached the server; the sleep and a one-second idle
        // let its reply arrive and be handled after destroy.
        assertTrue(waitFor(() -> first(server, "v1/s-voice-token.html") != null));
        Thread.sleep(500); // the reply's way back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // tv_text staying empty and no event posted show the late token started no recognition.
        assertEquals("", status.getText().toString());
        assertTrue(posted.isEmpty());
    }
}

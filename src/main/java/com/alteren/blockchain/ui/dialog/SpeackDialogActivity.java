/*
 * Runs a voice search dialog: once microphone access is confirmed it fetches a speech token from
 * the server, starts a recorder-backed recognizer with intermediate results, and routes recognizer
 * callbacks through two handlers that update the wave image and the status text. Result JSON is
 * parsed into recognizedText, and any result handled while the last reported volume is below 5
 * stops recording and, one second later, hands the text to deliverResult. deliverResult uses the
 * "from" extra to choose a target: it writes the key to a matching history store and posts it on
 * EventBus, posts it alone, or opens the web screen. The token must be stored before
 * startRecognizer runs, and recognizedText and voiceVolume are shared between the callback and the
 * handlers.
 */
package com.alteren.blockchain.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.AliTokenBean;
import com.alteren.blockchain.greendao.bean.SearchLibraryBean;
import com.alteren.blockchain.greendao.bean.SearchVideoBean;
import com.alteren.blockchain.greendao.bean.SearchNoticeBean;
import com.alteren.blockchain.greendao.bean.SearchNewsletterBean;
import com.alteren.blockchain.greendao.bean.SearchMarketExchangeBean;
import com.alteren.blockchain.greendao.bean.SearchURLBean;
import com.alteren.blockchain.greendao.bean.SearchPersonBean;
import com.alteren.blockchain.greendao.bean.SearchNaviBean;
import com.alteren.blockchain.greendao.bean.SearchMarketSelectorBean;
import com.alteren.blockchain.greendao.dao.SearchHistoryHelper;
import com.alteren.blockchain.greendao.dao.SearchLibraryManager;
import com.alteren.blockchain.greendao.dao.SearchMarketExchangeManager;
import com.alteren.blockchain.greendao.dao.SearchMarketSelectorManager;
import com.alteren.blockchain.greendao.dao.SearchNaviManager;
import com.alteren.blockchain.greendao.dao.SearchNewsletterManager;
import com.alteren.blockchain.greendao.dao.SearchNoticeManager;
import com.alteren.blockchain.greendao.dao.SearchPersonManager;
import com.alteren.blockchain.greendao.dao.SearchUrlManager;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.utils.Credentials;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.AdjustSizeLinearLayout;
import com.luck.picture.lib.permissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SpeackDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Shows the prompt, the "not heard" hint and the recognized text; written from requestToken
     * and RecognitionHandler.
     */
    private TextView statusView;
    private NlsClient nlsClient;
    private SpeechRecognizerWithRecorder recognizer;
    private String recognizedText;
    /**
     * Filled by requestToken from the server reply and passed to the recognizer in
     * startRecognizer; if the token request fails it stays empty and no recognizer is started.
     */
    private String token = "";
    /**
     * Last volume reported by onVoiceVolume; RecognitionHandler reads it to decide that speech has
     * ended. It starts at 0, so a result handled before any volume report also counts as quiet.
     */
    private int voiceVolume;
    private ImageView waveView, backButton;
    private TextView hintView;
    private Activity activity;
    private String userToken;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_speack);
        activity = this;
        userToken = UserPreferences.getToken(this);
        statusView = findViewById(R.id.tv_text);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        findViewById(R.id.stop_linnear).setOnClickListener(this);
        waveView = findViewById(R.id.iv_wave);
        hintView = findViewById(R.id.tv_hint);
        // Read before the permission check starts anything, so deliverResult sees the caller's
        // value; it picks the history store and target there.
        fromSource = getIntent().getStringExtra("from");
        // Starts the permission, token, recognizer chain; startRecognizer needs nlsClient from the
        // next line, so the chain must not reach it before onCreate returns.
        checkRecordPermission();
        nlsClient = new NlsClient();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);// 以便Dialog 宽度充满整个屏幕
        getWindow().setGravity(Gravity.CENTER);
        AdjustSizeLinearLayout root_layout = findViewById(R.id.root_layout);
        // When the root layout reports the soft keyboard hidden, the dialog closes with the
        // slide-out animation; a shown keyboard is ignored.
        root_layout.setSoftKeyBoardListener(new AdjustSizeLinearLayout.SoftKeyBoardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                finish();
                overridePendingTransition(0, R.anim.activity_slide_out);
            }
        });

    }

    /**
     * On success, unless the dialog is already destroyed, stores the token, prompts the user to
     * speak, and starts recognition. On failure nothing happens, so no recognizer exists.
     */
    private void requestToken() {
        HttpHelper.getInstance().getApi().getAliToken().enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object o) {
                if (isDestroyed()) {
                    return;
                }
                AliTokenBean bean = (AliTokenBean) o;
                // startRecognizer passes this token to the recognizer, so it is stored before the
                // call below.
                token = bean.getToken().getId();
                statusView.setText("请开始说话...");
                startRecognizer();
            }

            @Override
            public void completed() {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    private void checkRecordPermission() {
        // Runtime permission checks exist only from API 23; below that the permission is granted
        // at install time, so the token is requested at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                getPermissions(permissions[0]);
            } else {
                // With the permission already held, the token request starts after a 1000 ms
                // delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestToken();
                    }
                }, 1000);
            }
        } else {
            requestToken();
        }
    }

    /**
     * Asks for the given permission through RxPermissions; a grant starts the token request, a
     * denial shows a dialog offering to quit or to open this app's settings page. Errors and
     * completion are ignored.
     */
    public void getPermissions(String permission) {
        new RxPermissions(activity)
                .request(permission)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            requestToken();
                        } else {
                            // 未授权时提示用户去设置页开启麦克风权限
                            SimpleDialog simpleDialog = new SimpleDialog(activity);
                            simpleDialog.setTitle("“示例应用”想访问你的麦克风");
                            simpleDialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    // Declining closes the voice dialog without recognizing
                                    // anything.
                                    finish();
                                }
                            });
                            simpleDialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    Intent i = new Intent();
                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package" URI names this app, so the settings action
                                    // opens its own details page; the dialog finishes right after
                                    // and must be opened again once the permission is granted.
                                    i.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(i);
                                    finish();
                                }
                            });
                            simpleDialog.show();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // recognizer is still null when the token never arrived, because only startRecognizer
        // assigns it.
        if (recognizer != null) {
            recognizer.stop();
        }
        // The client is released only after the recognizer made from it has been stopped.
        nlsClient.release();
        super.onDestroy();
    }

    /**
     * Forwards recognizer events to the handler. Failure sends a message with a null obj, which
     * the handler treats as "not heard". Result updates carry the JSON text (the parameter named
     * msg) in obj.
     */
    private class RecognizerCallback implements SpeechRecognizerWithRecorderCallback {

        private Handler handler;
        private String logTag = "SpeackDialog";

        RecognizerCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onRecognizedStarted(String msg, int code) {
            Log.d(logTag, "OnRecognizedStarted " + msg + ": " + code);
        }

        @Override
        public void onTaskFailed(String msg, int code) {
            Log.d(logTag, "OnTaskFailed " + msg + ": " + code);
            // sendEmptyMessage(0) leaves obj null, which RecognitionHandler reads as "not heard".
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onRecognizedResultChanged(String msg, int code) {
            Log.d(logTag, "OnRecognizedResultChanged " + msg + ": " + code);
            Message message = new Message();
            message.obj = msg;
            handler.sendMessage(message);
        }

        /**
         * Final results take the same path as partial ones, so the handler treats them alike and
         * they also pass through the volume check.
         */
        @Override
        public void onRecognizedCompleted(String msg, int code) {
            Log.d(logTag, "OnRecognizedCompleted " + msg + ": " + code);
            Message message = new Message();
            message.obj = msg;
            handler.sendMessage(message);
        }

        @Override
        public void onChannelClosed(String msg, int code) {
            Log.d(logTag, "OnChannelClosed " + msg + ": " + code);
        }

        /**
         * Raw audio frames are not used.
         */
        @Override
        public void onVoiceData(byte[] data, int position) {
        }

        @Override
        public void onVoiceVolume(int volume) {
            // Kept for RecognitionHandler's end-of-speech check and sent as what to volumeHandler,
            // which maps it to a wave image.
            voiceVolume = volume;
            Message message = new Message();
            message.what = voiceVolume;
            volumeHandler.sendMessage(message);
        }
    }

    public void startRecognizer() {
        // The wave image is shown only once listening starts.
        waveView.setVisibility(View.VISIBLE);
        // Each call builds a new handler, callback and recognizer; the field keeps only the
        // latest, which stopRecognizer and onDestroy stop. The handler binds to the looper of the
        // thread that calls this method.
        RecognitionHandler resultHandler = new RecognitionHandler(this);
        RecognizerCallback callback = new RecognizerCallback(resultHandler);
        recognizer = nlsClient.createRecognizerWithRecorder(callback);
        recognizer.setToken(token);
        recognizer.setAppkey(Credentials.apiKey);
        // With intermediate results on, result messages arrive while the user is still speaking,
        // so text can be shown and the volume checked before recognition completes.
        recognizer.enableIntermediateResult(true);
        recognizer.start();
    }

    /**
     * Stops recording, then after 1000 ms hands over whatever recognizedText holds then, so
     * results handled during the delay still count. It runs on every quiet result, so several
     * delayed deliveries can queue; once one finishes the activity, deliverResult drops the rest
     * through its isFinishing check.
     */
    public void stopRecognizer() {
        recognizer.stop();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                deliverResult(recognizedText);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // Both the back icon and the stop area only close the dialog; neither calls
        // stopRecognizer, so no text is delivered, and onDestroy stops the recognizer.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.stop_linnear:
                onBackPressed();
                break;
        }
    }

    /**
     * Parses recognizer results, shows the text and ends recording on quiet input.
     */
    private class RecognitionHandler extends Handler {

        private final WeakReference<SpeackDialogActivity> activityRef;

        RecognitionHandler(SpeackDialogActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null obj comes from onTaskFailed; the hint asks the user to try again, and
            // recognition is not stopped here.
            if (msg.obj == null) {
                statusView.setText("没有听清，试试说");
                waveView.setImageResource(R.drawable.search_try);
                return;
            }
            String resultJson = (String) msg.obj;
            // Example: '{"payload":{"result":"bitcoin"}}' sets recognizedText to "bitcoin". An
            // empty string or a reply without payload leaves the previous text in place.
            if (!resultJson.equals("")) {
                JSONObject json = JSONObject.parseObject(resultJson);
                if (json.containsKey("payload")) {
                    JSONObject payload = json.getJSONObject("payload");
                    recognizedText = payload.getString("result");
                }
            }
            // The status line keeps its last text when nothing has been recognized yet.
            if (!StringUtils.isEmpty(recognizedText)) {
                activityRef.get().statusView.setText(recognizedText);
            }
            // 音量较小时视为说话结束
            if (voiceVolume < 5) {
                // With a last reading of 3, each result message calls stopRecognizer again; see
                // stopRecognizer for how the repeated deliveries are absorbed.
                stopRecognizer();
            }
        }
    }

    /**
     * Maps the volume to one of nine wave images in bands of 5: below 5 gives level0, 40 and above
     * give level8. Example: 17 fails the <5, <10 and <15 tests and picks level3.
     */
    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (msg.what < 5) {
                waveView.setImageResource(R.drawable.level0);
            } else if (msg.what < 10) {
                waveView.setImageResource(R.drawable.level1);
            } else if (msg.what < 15) {
                waveView.setImageResource(R.drawable.level2);
            } else if (msg.what < 20) {
                waveView.setImageResource(R.drawable.level3);
            } else if (msg.what < 25) {
                waveView.setImageResource(R.drawable.level4);
            } else if (msg.what < 30) {
                waveView.setImageResource(R.drawable.level5);
            } else if (msg.what < 35) {
                waveView.setImageResource(R.drawable.level6);
            } else if (msg.what < 40) {
                waveView.setImageResource(R.drawable.level7);
            } else {
                waveView.setImageResource(R.drawable.level8);
            }

        }
    };


    /**
     * An empty key returns early and leaves the dialog open, and a key arriving once the dialog is
     * finishing is dropped. An unmatched "from" value keeps type at -1, so no case runs and the
     * activity stays open.
     */
    private void deliverResult(String key) {
        if (StringUtils.isEmpty(key) || isFinishing()) {
            return;
        }
        overridePendingTransition(0, R.anim.activity_slide_out);
        Intent result = new Intent();
        int type = -1;
        switch (fromSource) {
            case "search":
                type = 1;
                break;
            case "MultipleWeb":
                type = 0;
                break;
            case "search_attention":
                type = 2;
                break;
            case "library":
                type = 3;
                break;
            case "search_nav":
                type = 4;
                break;
            case "search_news":
                type = 5;
                break;
            case "search_video":
                type = 6;
                break;
            case "Market_Selector":
                type = 7;
                break;
            case "Market_exchange":
                type = 8;
                break;
            case "search_notice":
                type = 9;
                break;
        }
        switch (type) {
            // Calls removeUrl with the key, then saves a new URL record with count 2 and the key
            // as summary, the same remove-then-save order the history cases below follow, before
            // opening the web screen with the key.
            case 0:
                SearchUrlManager.removeUrl(key, activity);
                SearchURLBean record = new SearchURLBean();
                record.setCount(2);
                record.setSummary(key);
                SearchUrlManager.saveUrl(record, activity);
                result.setClass(this, MultipleWebActivity.class);
                result.putExtra("keyword", key);
                // SINGLE_TOP reuses a MultipleWebActivity already on top of the stack, which then
                // gets the keyword through onNewIntent instead of a new instance opening.
                result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(result);
                finish();
                break;
            case 1:
                // The "search" source only posts the key; no history is written.
                EventBus.getDefault().post(key);
                finish();
                break;
            case 2:
                SearchPersonManager.removePerson(key, activity);
                SearchPersonBean searchPersonBean = new SearchPersonBean();
                searchPersonBean.setCount(2);
                searchPersonBean.setTitle(key);
                SearchPersonManager.savePerson(searchPersonBean, activity);
                EventBus.getDefault().post(key);
                finish();
                break;
            // Library records carry type 2 and the key as remoteId, in place of the count and
            // title the other stores use.
            case 3:
                SearchLibraryManager.removeLibrary(key, activity);
                SearchLibraryBean libraryBean = new SearchLibraryBean();
                libraryBean.setType(2);
                libraryBean.setRemoteId(key);
                SearchLibraryManager.saveLibrary(libraryBean, activity);
                EventBus.getDefault().post(key);
                finish();
                break;
            case 4:
                SearchNaviManager.removeNavi(key, activity);
                SearchNaviBean naviBean = new SearchNaviBean();
                naviBean.setCount(2);
                naviBean.setTitle(key);
                SearchNaviManager.saveNavi(naviBean, activity);
                EventBus.getDefault().post(key);
                finish();
                break;
            case 5:
                SearchNewsletterManager.removeNewsletter(key, activity);
                SearchNewsletterBean newsletterBean = new SearchNewsletterBean();
                newsletterBean.setCount(2);
                newsletterBean.setTitle(key);
                SearchNewsletterManager.saveNewsletter(newsletterBean, activity);
                EventBus.getDefault().post(key);
                finish();
                break;
            case 6:
                // Video history goes through SearchHistoryHelper, deleting by keyword first and
                // then inserting a type 2 record with the key as keyWords.
                SearchHistoryHelper.deleteByKeyWords(key, activity);
                SearchVideoBean searchVideoBean = new SearchVideoBean();
                searchVideoBean.setType(2);
                searchVideoBean.setKeyWords(key);
                SearchHistoryHelper.insert(searchVideoBean, activity);
                EventBus.getDefault().post(key);
                finish();
                break;
            case 7:
                SearchMarketSelectorManager.removeMarketSelector(key, activity);
                SearchMarketSelectorBean selectorBean = new SearchMarketSelectorBean();
                selectorBean.setCount(2);
                selectorBean.setTitle(key);
                SearchMarketSelectorManager.saveMarketSelector(selectorBean, activity);
                EventBus.getDefault().post(key);
                finish();
                break;
            case 8:
                SearchMarketExchangeManager.removeMarketExchange(key, activity);
                SearchMarketExchangeBean exchangeBean = new SearchMarketExchangeBean();
                exchangeBean.setCount(2);
                exchangeBean.setTitle(key);
                SearchMarketExchangeManager.saveMarketExchange(exchangeBean, activity);
                EventBus.getDefault().post(key);
                finish();
                break;
            case 9:
                SearchNoticeManager.removeNotice(key, activity);
                SearchNoticeBean noticeBean = new SearchNoticeBean();
                noticeBean.setCount(2);
                noticeBean.setTitle(key);
                SearchNoticeManager.saveNotice(noticeBean, activity);
                EventBus.getDefault().post(key);
                finish();
                break;
        }
    }

    /**
     * Stays "" until onCreate copies the "from" extra; "" matches no source in deliverResult.
     */
    private String fromSource = "";

    @Override
    public void onBackPressed() {
        // super closes the activity; the next line then gives it the slide-out exit and no enter
        // animation.
        super.onBackPressed();
        this.overridePendingTransition(0, R.anim.activity_slide_out);
    }
}

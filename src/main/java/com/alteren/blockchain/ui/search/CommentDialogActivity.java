/*
 * Shows a comment box as a full-width, content-high window and sends the typed text to one of
 * several backends chosen by the "from" extra. onCreate reads the target id, the reply target
 * (to_member_id, parent_id, root_id, name) and the stored token. Publish in onClick then calls
 * SearchRepository, SubscribeRepository, CircleRequester or a direct commentNews request. Success
 * callbacks may show an award toast and then finish. Failure opens LoginActivity when no token is
 * stored, and otherwise toasts the message. Hiding the keyboard, cancel, or a tap on the empty
 * area closes the window with a slide-out animation.
 */
package com.alteren.blockchain.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.announcement.SubscribeRepository;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.AdjustSizeLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CommentDialogActivity extends Activity implements View.OnClickListener, SubscribeRepository.SubscribeListener, CircleRequester.CircleCallback, SearchRepository.SearchCallback {
    private EditText commentInput;
    private TextView countView;
    private TextView cancelView;
    private TextView publishView;
    /**
     * Id of the commented item. It is passed unchanged as the first argument of every publish
     * call, and is null when the caller omits the "id" extra.
     */
    private String targetId;
    private SearchRepository presenter;
    private CircleRequester circlePresenter;
    private SubscribeRepository newsPresenter;
    private String token;
    private Activity activity;
    private int toMemberId;//被回复者的id
    /**
     * Only the fromNewsReply and fromReply branches send parentId and rootId; the other branches
     * pass 0 or leave them out.
     */
    private int parentId;
    private int rootId;
    private String replyName;

    /**
     * Values of the "from" extra that select the publish branch in onClick. CommentListActivity
     * passes 11, which lands on fromReply. An unmatched value hits no case, so publish sends
     * nothing and the window stays open.
     */
    private final int fromDefault = 1;
    private final int fromReply = 11;
    private final int fromNews = 5;
    private final int fromNewsReply = 55;
    private final int fromCircle = 2;
    private final int fromFlashNews = 3;

    private int fromType = fromDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_dialog);
        activity = this;
        presenter = new SearchRepository(this);
        circlePresenter = new CircleRequester(this);
        newsPresenter = new SubscribeRepository(this);

        targetId = getIntent().getStringExtra("id");
        // A missing "from" extra falls back to fromDefault, so publish then posts a type-1 comment
        // through SearchRepository.
        fromType = getIntent().getIntExtra("from", fromDefault);
        // Missing reply extras default to 1, not 0.
        toMemberId = getIntent().getIntExtra("to_member_id", 1);
        parentId = getIntent().getIntExtra("parent_id", 1);
        rootId = getIntent().getIntExtra("root_id", 1);
        replyName = getIntent().getStringExtra("name");
        // Read once here. An empty token later makes every failure callback treat the user as
        // logged out.
        token = UserPreferences.getToken(this);

        countView = (TextView) findViewById(R.id.tv_num);
        commentInput = (EditText) findViewById(R.id.et_comment);
        if(!StringUtils.isEmpty(replyName)){
            commentInput.setHint("回复 "+replyName);
        }
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only displays the count, e.g. 37 characters show "37/100"; nothing in this code
                // rejects text over 100.
                countView.setText(s.length() + "/100");
            }
        });

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        publishView = (TextView) findViewById(R.id.tv_publish);
        publishView.setOnClickListener(this);
        findViewById(R.id.view_empty).setOnClickListener(this);

        // Full width with content height, centered, so the activity appears as a strip rather than
        // a full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        //直接打开软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
        AdjustSizeLinearLayout rootView = (AdjustSizeLinearLayout) findViewById(R.id.root_layout);
        rootView.setSoftKeyBoardListener(new AdjustSizeLinearLayout.SoftKeyBoardListener() {
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void onKeyboardHidden(int height) {
                // The window's life is tied to the keyboard: hiding the keyboard closes it, and
                // whatever was typed is not sent.
                finish();
                overridePendingTransition(0, R.anim.activity_slide_out);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.view_empty:
                finish();
                overridePendingTransition(0, R.anim.activity_slide_out);
                break;
            case R.id.tv_publish:
                String comment = commentInput.getText().toString();
                // Empty input shows a toast and sends nothing; the window stays open.
                if (StringUtils.isEmpty(comment)) {
                    ToastUtils.showCustomToast(this, "请输入评论内容");
                    return;
                }
                // For both repositories the third argument is 1 for a fresh comment and 2 for a
                // reply.
                switch (fromType){
                    case fromDefault:
                        presenter.postComment(targetId, comment, 1, token,toMemberId,0,0);
                        break;
                    case fromNews:
                        newsPresenter.subscribeComment(targetId, comment,1,token,0,0,0);
                        break;
                    case fromNewsReply:
                        newsPresenter.subscribeComment(targetId, comment,2,token,toMemberId,parentId,rootId);
                        break;
                    case fromCircle:
                        // commentCircle orders its arguments differently from postComment: the
                        // type 1 follows the two zero ids, and the token comes last.
                        circlePresenter.commentCircle(targetId,comment,toMemberId,0,0,1,token);
                        break;
                    case fromFlashNews:
                        postNewsComment(targetId, comment, 1, token);
                        break;
                    case fromReply:
                        //回复另一个评论
                        presenter.postComment(targetId, comment, 2, token,toMemberId,parentId,rootId);
                        break;
                }
                break;
        }
    }

    /**
     * Posts a flash-news comment straight through the HTTP API, building the form map here. On
     * success it finishes without setResult, so the opener receives RESULT_CANCELED and
     * CommentListActivity would not refresh.
     */
    private void postNewsComment(String id, String content, int reply_typ, final String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("obj_id", id);
        map.put("content", content);
        map.put("reply_type", reply_typ);
        map.put("token", token);

        HttpHelper.getInstance(activity).getApi().commentNews(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object obj) {
                handleResult((DataBean) obj);
            }

            public void handleResult(DataBean result) {
                if (result.getIs_award() == 1) {
                    ToastUtils.showImageToast(activity, R.drawable.signed_bg, "+" + result.getOnce_sweet_award());
                }
                finish();
            }

            @Override
            public void onFail(int status, String msg) {
                // A failure with no token opens LoginActivity with exit=1 and leaves this window
                // open underneath.
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(activity, LoginActivity.class).putExtra("exit", 1));
                } else {
                    ToastUtils.showCustomToast(activity, msg);
                }

            }

            @Override
            public void completed() {

            }
        });
    }

    @Override
    public void onSucc(int type, Object object) {
        DataBean bean = (DataBean) object;

        if (bean.getIs_award() == 1) {
            ToastUtils.showImageToast(this, R.drawable.signed_bg, "+" + bean.getOnce_sweet_award());
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFail(String msg) {
        // An empty msg shows nothing. With a token present the window stays open, so the same text
        // can be sent again.
        if (StringUtils.isEmpty(token)) {
            Intent intentLogin = new Intent(activity, LoginActivity.class);
            intentLogin.putExtra("exit", 1);
            startActivity(intentLogin);
        } else {
            if(!StringUtils.isEmpty(msg)){
                ToastUtils.showCustomToast(this, msg);
            }
        }
    }

    @Override
    public void succ(int type, Object object) {
        DataBean bean = (DataBean) object;

        if (bean.getIs_award() == 1) {
            ToastUtils.showImageToast(this, R.drawable.signed_bg, "+" + bean.getOnce_sweet_award());
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void fail(String msg) {
        if (StringUtils.isEmpty(token)) {
            Intent intentLogin = new Intent(activity, LoginActivity.class);
            intentLogin.putExtra("exit", 1);
            startActivity(intentLogin);
        } else {
            if(!StringUtils.isEmpty(msg)){
                ToastUtils.showCustomToast(this, msg);
            }
        }
    }

    @Override
    public void success(int type, Object object) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void success(String msg) {

    }

    @Override
    public void onFinish() {

    }


}

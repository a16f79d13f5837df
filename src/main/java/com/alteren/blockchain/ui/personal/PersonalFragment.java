/*
 * Shows the member's profile screen inside MainActivity. It displays post, follow, fan and like
 * counts, an unread-message badge, the BCT balance, the avatar and the nickname, and it has
 * toggles for browsing history and night mode. The token is reread from UserPreferences at several
 * points, and onResume and each IntHolder event with value 1 or 2 fetch fresh profile data through
 * loadPersonalData. One onClick switch routes every tap, sending a user without a token to
 * LoginActivity or a toast. Fields filled by the fetch callback (mobile, sweetNum, memberId) are
 * read later by onClick, so until the first successful fetch they hold their defaults.
 */
package com.alteren.blockchain.ui.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.ScreenBrightnessUtil;
import com.alteren.blockchain.bean.MemberBean;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.FansActivity;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.set.SettingActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled by Glide in bindPersonalData, with ic_head shown while loading and on error.
     */
    private CircleImageView headImage;

    private String nickname;
    private TextView nameView;
    private TextView sugarView;
    private ToggleButton noHistoryToggle;
    private ToggleButton nightModeToggle;

    /**
     * Replaced by the server's avatar URL on each successful fetch.
     */
    private String avatar = "";
    /**
     * Set only from the profile response, so it stays null until a fetch succeeds and head taps
     * lead to login until then.
     */
    private String mobile;
    private String wxName;
    private int pushUnreadNum;
    private int commentUnreadNum;
    private int isBindWx;
    /**
     * BCT balance from the last fetch, passed as the "sugarNum" extra; 0 before any fetch.
     */
    private int sweetNum;

    /**
     * Loaded from AppPreferences in onCreate; toggleNightMode flips it and saves it back, and
     * onResume copies it onto the toggle.
     */
    private boolean nightMode = false;
    private MainActivity mainActivity;
    private String token;
    /**
     * True means browsing history is kept; the no-history toggle always shows the inverse.
     */
    private boolean historyEnabled = true;
    private TextView publishNumView;
    private TextView followNumView;
    private TextView fansNumView;
    private TextView praiseNumView;
    private TextView messageNumView;
    /**
     * Member id from the last fetch, sent as "to_member_id" to the follow, fans and praise
     * screens; 0 before any fetch.
     */
    private int memberId;

    /**
     * Takes no arguments; all state comes from preferences and the profile request.
     */
    public static PersonalFragment newInstance() {
        PersonalFragment fragment = new PersonalFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be hosted by MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        token = UserPreferences.getToken(mainActivity);
        historyEnabled = AppPreferences.isTrace(mainActivity);
        nightMode = AppPreferences.isNight(mainActivity);
        // Paired with the unregister in onDestroy; until then onEvent receives IntHolder posts on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_personal2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // The dialog stays up until completed() of the request that onResume starts, which runs
        // after this view setup.
        mainActivity.showLoadingDialog();
        token = UserPreferences.getToken(mainActivity);
        headImage = (CircleImageView) view.findViewById(R.id.iv_head);
        headImage.setOnClickListener(this);
        LinearLayout headView = (LinearLayout) view.findViewById(R.id.linnear_head);
        headView.setOnClickListener(this);
        View pulishView = view.findViewById(R.id.linnear_publish);
        pulishView.setOnClickListener(this);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        noHistoryToggle = (ToggleButton) view.findViewById(R.id.tb_no_history);
        noHistoryToggle.setOnClickListener(this);
        nightModeToggle = (ToggleButton) view.findViewById(R.id.tb_night);
        nightModeToggle.setOnClickListener(this);
        // Checked means history is off, hence the negation; the night toggle is set in onResume
        // instead.
        noHistoryToggle.setChecked(!historyEnabled);
        sugarView = (TextView) view.findViewById(R.id.tv_sugar_total);
        // The BCT label opens the BCT centre with the balance it shows.
        sugarView.setOnClickListener(this);
        view.findViewById(R.id.ll_message).setOnClickListener(this);
        view.findViewById(R.id.ll_collection).setOnClickListener(this);
        view.findViewById(R.id.ll_history).setOnClickListener(this);
        view.findViewById(R.id.ll_scan).setOnClickListener(this);
        view.findViewById(R.id.rl_invite).setOnClickListener(this);
        view.findViewById(R.id.rl_feedback).setOnClickListener(this);
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_sign).setOnClickListener(this);
        view.findViewById(R.id.rl_activity).setOnClickListener(this);
        view.findViewById(R.id.linnear_like).setOnClickListener(this);
        view.findViewById(R.id.linnear_gz).setOnClickListener(this);
        view.findViewById(R.id.linnera_fans).setOnClickListener(this);
        view.findViewById(R.id.linnear_my_praise).setOnClickListener(this);
        publishNumView = (TextView) view.findViewById(R.id.text_publish_number);
        followNumView = (TextView) view.findViewById(R.id.text_attention_number);
        fansNumView = (TextView) view.findViewById(R.id.text_fans_number);
        praiseNumView = (TextView) view.findViewById(R.id.text_praise_number);
        messageNumView = (TextView) view.findViewById(R.id.text_message_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These three entries need both a token and a mobile number, so a user whose profile
            // has not loaded yet, or who has no mobile on record, is sent to login.
            case R.id.linnear_publish:
            case R.id.iv_head:
            case R.id.linnear_head:
                try {
                    if (StringUtils.isEmpty(token) || StringUtils.isEmpty(mobile)) {
                        startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit", 1));
                    } else {
                        Intent intent = new Intent(mainActivity, PersonalDataActivity.class);
                        String uid = UserPreferences.getUid(mainActivity);
                        intent.putExtra("uid", Integer.parseInt(uid));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // a stored uid that is not a number is ignored
                }
                break;
            case R.id.iv_login_phone:
                startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit", 1));
                break;
            case R.id.ll_message:
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit", 1));
                } else {
                    startActivity(new Intent(mainActivity, MessageActivity2.class));
                }
                break;
            case R.id.ll_collection:
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit", 1));
                } else {
                    startActivity(new Intent(mainActivity, CollectionActivity.class).putExtra("type", 1));
                }
                break;
            case R.id.ll_history:
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit", 1));
                } else {
                    startActivity(new Intent(mainActivity, BrowsingHistoryActivity.class));
                }
                break;
            // Login required; the balance extra is whatever the last fetch stored.
            case R.id.tv_sugar_total:
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit", 1));
                } else {
                    startActivity(new Intent(mainActivity, MySugarActivity.class).putExtra("sugarNum", sweetNum));
                }
                break;
            // Scanning and settings open without a token check.
            case R.id.ll_scan:
                startActivity(new Intent(mainActivity, ScannerActivity.class));
                break;
            case R.id.rl_invite:
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit", 1));
                } else {
                    startActivity(new Intent(mainActivity, InviteActivity.class));
                }
                break;
            case R.id.rl_feedback:
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit", 1));
                } else {
                    startActivity(new Intent(mainActivity, FeedBackActivity.class));
                }
                break;
            case R.id.rl_setting:
                startActivity(new Intent(mainActivity, SettingActivity.class));
                break;
            // Unlike most entries, sign-in, follows, fans and praise show a login toast instead of
            // opening LoginActivity.
            case R.id.rl_sign:
                if (StringUtils.isEmpty(token)) {
                    ToastUtils.showToast(mainActivity, "请登录");
                } else {
                    startActivity(new Intent(mainActivity, SignInActivity.class));
                }
                break;
            case R.id.tb_no_history:
                toggleNoHistory();
                break;
            case R.id.tb_night:
                toggleNightMode();
                break;
            case R.id.linnear_like:
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit", 1));
                } else {
                    Intent intent = new Intent(mainActivity, LikeActivity.class);
                    startActivity(intent);
                }
                break;
            // memberId comes from the last profile fetch, so it is 0 if none has succeeded.
            case R.id.linnear_gz:
                if (StringUtils.isEmpty(token)) {
                    ToastUtils.showToast(mainActivity, "请登录");
                } else {
                    Intent intent = new Intent(mainActivity, MyFocusActivity.class);
                    intent.putExtra("to_member_id", memberId);
                    startActivity(intent);
                }

                break;
            case R.id.linnera_fans:
                if (StringUtils.isEmpty(token)) {
                    ToastUtils.showToast(mainActivity, "请登录");
                } else {
                    Intent intent = new Intent(mainActivity, FansActivity.class);
                    intent.putExtra("to_member_id", memberId);
                    startActivity(intent);
                }
                break;
            case R.id.linnear_my_praise:
                if (StringUtils.isEmpty(token)) {
                    ToastUtils.showToast(mainActivity, "请登录");
                } else {
                    Intent intent = new Intent(mainActivity, MyPraiseActivity.class);
                    intent.putExtra("to_member_id", memberId);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * From Android 6.0 (API 23), without the WRITE_SETTINGS permission it opens the system screen
     * to grant it for this package and leaves nightMode unchanged; below API 23 it does nothing.
     * The ToggleButton flips its own checked state on click, and onResume sets it back to
     * nightMode.
     */
    private void toggleNightMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(mainActivity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainActivity.startActivity(intent);
            } else {
                // Brightness is reset first, then each branch applies its own value.
                DensityUtils.resetBrightness(mainActivity);
                if (nightMode) {
                    // Turning night mode off passes 100 to setScreenBrightness and true to
                    // DensityUtils.setNightMode; turning it on passes 50 and false.
                    ScreenBrightnessUtil.setScreenBrightness(100);
                    nightMode = false;
                    nightModeToggle.setChecked(false);
                    AppPreferences.setNight(mainActivity, false);
                    DensityUtils.setNightMode(mainActivity, true);
                } else {
                    ScreenBrightnessUtil.setScreenBrightness(50);
                    nightMode = true;
                    nightModeToggle.setChecked(true);
                    AppPreferences.setNight(mainActivity, true);
                    DensityUtils.setNightMode(mainActivity, false);
                }
            }
        }
    }

    /**
     * Flips historyEnabled, keeps the toggle checked equal to its inverse and saves the new value
     * with setTrace.
     */
    private void toggleNoHistory() {
        if (historyEnabled) {
            historyEnabled = false;
            noHistoryToggle.setChecked(true);
            AppPreferences.setTrace(mainActivity, false);
        } else {
            historyEnabled = true;
            noHistoryToggle.setChecked(false);
            AppPreferences.setTrace(mainActivity, true);
        }
    }

    /**
     * Sends the token in an asynchronous request; success binds the response to the views, and
     * completed() closes the loading dialog opened in initViews.
     */
    public void loadPersonalData(String token) {
        HttpHelper.getInstance()
                .getApi()
                .getPersonalData(token)
                .enqueue(new BaseResultCallback<MemberBean>() {
                    @Override
                    public void onSucc(MemberBean result) {
                        bindPersonalData(result);
                    }

                    @Override
                    public void onFail(int state, String msg) {
                        // A failure only logs, so the views keep whatever the last successful
                        // fetch showed.
                        Log.i("tag", "aaa");
                    }

                    @Override
                    public void completed() {
                        mainActivity.dismissLoadingDialog();
                    }

                    // Each count of zero is shown as "--" instead of "0".
                    public void bindPersonalData(MemberBean memberBean) {
                        memberId = memberBean.getMember_id();
                        int fansNum = memberBean.getFans_num();
                        int releaseNum = memberBean.getRelease_num();
                        if (releaseNum == 0) {
                            publishNumView.setText("--");
                        } else {
                            publishNumView.setText(releaseNum + "");
                        }
                        int followNum = memberBean.getFollow_num();
                        if (followNum == 0) {
                            followNumView.setText("--");
                        } else {
                            followNumView.setText(followNum + "");
                        }
                        if (fansNum == 0) {
                            fansNumView.setText("--");
                        } else {
                            fansNumView.setText(fansNum + "");
                        }

                        int laudNum = memberBean.getLaud_num();
                        if (laudNum == 0) {
                            praiseNumView.setText("--");
                        } else {
                            praiseNumView.setText(laudNum + "");
                        }


                        int messageNum = memberBean.getMessage_total_num();
                        // The badge is capped and hidden when empty: 150 shows "99+", 7 shows "7",
                        // and 0 or less hides the view.
                        if (messageNum > 0) {
                            if (messageNum > 99) {
                                messageNumView.setText("99+");
                            } else {
                                messageNumView.setText(messageNum + "");
                            }
                            messageNumView.setVisibility(View.VISIBLE);
                        } else {
                            messageNumView.setVisibility(View.GONE);
                        }

                        // These fields feed onClick later, e.g. a non-empty mobile lets head taps
                        // open PersonalDataActivity.
                        nickname = memberBean.getNickname();
                        avatar = memberBean.getAvatar();
                        mobile = memberBean.getMobile();
                        nameView.setText(nickname);
                        pushUnreadNum = memberBean.getPush_unread_num();
                        commentUnreadNum = memberBean.getComment_unread_num();
                        wxName = memberBean.getWx_name();
                        isBindWx = memberBean.getIs_bind_wx();
                        sweetNum = memberBean.getSweet_num();
                        sugarView.setText("我的BCT " + memberBean.getSweet_num());
                        try {
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.ic_head)
                                    .error(R.drawable.ic_head)
                                    .dontAnimate();
                            // An empty or broken avatar URL shows ic_head; any exception from the
                            // load is swallowed so binding is not interrupted.
                            Glide.with(mainActivity).load(avatar).apply(options).into(headImage);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Values 1 and 2 both reread the token and refetch; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder bean) {
        if (bean.getValue() == 1) {
            token = UserPreferences.getToken(mainActivity);
            refreshPersonalData(token);
        } else if (bean.getValue() == 2) {
            token = UserPreferences.getToken(mainActivity);
            refreshPersonalData(token);
        }
    }

    /**
     * Thin wrapper that loadPersonalData is reached through from onResume and onEvent.
     */
    public void refreshPersonalData(String token) {
        loadPersonalData(token);
    }

    /**
     * Refetches every time the fragment resumes, so changes made in other screens show up on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        token = UserPreferences.getToken(mainActivity);
        refreshPersonalData(token);
        MobclickAgent.onPageStart("PersonalFragment");
        MobclickAgent.onResume(mainActivity);
        // Realigns the night toggle with the saved mode, undoing the button's own flip when the
        // permission screen was opened instead.
        nightModeToggle.setChecked(nightMode);
    }

    /**
     * Ends the analytics page started in onResume; the isRegistered guard skips unregistering when
     * this instance is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPageEnd("PersonalFragment");
        MobclickAgent.onPause(mainActivity);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Any returning activity triggers a refetch with the cached token; a result code of 2222 also
     * calls setChosed on the host.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadPersonalData(token);
        if (resultCode == 2222) {
            mainActivity.setChosed();
        }
    }

}

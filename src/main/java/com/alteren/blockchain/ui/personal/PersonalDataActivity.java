/*
 * Shows a member's profile: a header with avatar, nickname and fan and follow counts, over four
 * tabbed fragments for dynamics, news, articles and videos. The member comes from the "uid" extra,
 * and comparing it with the stored own uid decides whether the page offers a follow button or an
 * edit button. loadPersonData fills the header at start and again when editing returns. Following
 * goes through CircleRequester, whose succ callback flips isFollowing and restyles both follow
 * buttons. The app bar's collapse state switches the top bar between a transparent header and a
 * white compact one.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.PersonalDataBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.AppBarStateListener;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.ui.circle.FansActivity;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.TabPagerAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  个人主页
 */
public class PersonalDataActivity extends AppActivity implements View.OnClickListener, CircleRequester.CircleCallback {

    private AppBarLayout appBarLayout;
    private RelativeLayout topLayout;
    private ImageView backIcon;
    private CircleImageView headIconTop, headIcon;
    private TextView nameTopText, followButton, alterButton, nameText, fansNumText, followNumText;
    private TextView followTopButton;
    private View topDivider;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept as a field so onActivityResult can refresh the dynamics tab after editing.
     */
    PersonalDynamicFragment dynamicFragment;
    PersonalNewsFragment newsFragment;
    private PersonalArticleFragment articleFragment;
    private PersonalVideoFragment videoFragment;
    private Activity activity;
    private int uid, myId;
    private String myIdText;
    private String token;
    /**
     * isSelf is set once in onCreate. isFollowing starts from the server's is_follow and is then
     * flipped by each successful follow request.
     */
    private boolean isSelf, isFollowing;

    private CircleRequester followPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_data2);
        setFullscreenFlags();
        activity = this;
        // The loading indicator stays up until loadPersonData's callback completes.
        showLoading();
        followPresenter = new CircleRequester(this);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        Intent intent = getIntent();
        uid = intent.getIntExtra("uid", 0);

        // The dynamics and news tabs take a type number (1 and 2) along with the member uid; the
        // articles and videos tabs take only the uid.
        dynamicFragment = PersonalDynamicFragment.newInstance(1, uid);

        newsFragment = PersonalNewsFragment.newInstance(2, uid);
        articleFragment = PersonalArticleFragment.newInstance(uid);
        videoFragment = PersonalVideoFragment.newInstance(uid);
        List<Fragment> list = new ArrayList<>();
        list.add(dynamicFragment);
        list.add(newsFragment);
        list.add(articleFragment);
        list.add(videoFragment);
        // Fragments and titles pair by index: dynamics, news, articles, videos.
        Fragment[] mFragments = list.toArray(new Fragment[list.size()]);
        token = UserPreferences.getToken(this);
        myIdText = UserPreferences.getUid(this);
        // A missing stored uid counts as 0. So with no "uid" extra and no stored uid, both are 0
        // and isSelf is true.
        myId = StringUtils.isEmpty(myIdText)?0: Integer.parseInt(myIdText);

        isSelf = uid == myId;
        String[] mTitles = {"动态", "快讯", "文章", "视频"};
        TabPagerAdapter mAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);

        appBarLayout = findViewById(R.id.appBarLayout);
        topLayout = findViewById(R.id.rl_top);
        headIconTop = findViewById(R.id.iv_head_top);
        headIcon = findViewById(R.id.iv_head);
        nameText = findViewById(R.id.tv_name);
        fansNumText = findViewById(R.id.tv_fans_num);
        followNumText = findViewById(R.id.tv_follow_num);
        nameTopText = findViewById(R.id.tv_name_top);
        backIcon = findViewById(R.id.iv_back);
        followButton = findViewById(R.id.tv_follow);
        followButton.setOnClickListener(this);
        followTopButton = findViewById(R.id.tv_follow_top);
        followTopButton.setOnClickListener(this);
        alterButton = findViewById(R.id.tv_alter);
        alterButton.setOnClickListener(this);
        topDivider = findViewById(R.id.view);
        backIcon.setOnClickListener(this);
        findViewById(R.id.ll_fans).setOnClickListener(this);
        findViewById(R.id.ll_follow).setOnClickListener(this);
        TextView titleText = findViewById(R.id.text_title);
        View lineView = findViewById(R.id.line);

        // When collapsed, the top bar turns white with dark status-bar icons, a compact name and
        // avatar, and a dark back arrow; the top follow button shows only for other members. Any
        // other state restores the transparent header and hides the compact parts.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset) {
                if (state == AppBarState.COLLAPSED) {
                    topLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    setLightStatusBar();
                    nameTopText.setVisibility(View.VISIBLE);
                    headIconTop.setVisibility(View.VISIBLE);
                    if (!isSelf) followTopButton.setVisibility(View.VISIBLE);
                    topDivider.setVisibility(View.VISIBLE);
                    backIcon.setImageResource(R.drawable.ic_black_arrow);
                    titleText.setVisibility(View.GONE);
                    lineView.setVisibility(View.INVISIBLE);
                } else {
                    topLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    // setSystemUiVisibility replaces the whole flag set, so this also drops the
                    // light status bar flag added on collapse.
                    setFullscreenFlags();
                    nameTopText.setVisibility(View.INVISIBLE);
                    headIconTop.setVisibility(View.INVISIBLE);
                    followTopButton.setVisibility(View.INVISIBLE);
                    topDivider.setVisibility(View.INVISIBLE);
                    backIcon.setImageResource(R.drawable.back_white_arrow);
                    titleText.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                }
            }
        });
        loadPersonData(1, uid, 1, token);
    }

    /**
     * Lets the layout draw under the status bar.
     */
    void setFullscreenFlags() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    void setLightStatusBar(){
        // The light status bar flag exists from Android M on; older versions keep the flags as
        // they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_alter:
                //修改资料
                Intent intent = new Intent(this, ChangeDataActivity.class);
                // Request code 1 makes onActivityResult reload the header and the dynamics tab
                // when editing returns.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_follow:
            case R.id.tv_follow_top:
                // Both buttons decide by followButton's text, which showPersonData and succ keep
                // equal on the two buttons. Unfollowing must be confirmed in AttentionDialog;
                // following calls followMember directly.
                if (followButton.getText().equals("已关注")) {
                    AttentionDialog dialog = new AttentionDialog(activity);
                    dialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            followPresenter.followMember(uid, token);
                        }
                    });
                    dialog.show();
                } else {
                    followPresenter.followMember(uid, token);
                }
                break;
            // The fan list gets type 1 and the follow list type 2, each with the profile's uid.
            case R.id.ll_fans:
                //粉丝
                startActivity(new Intent(this, FansActivity.class).putExtra("type", 1).putExtra("to_member_id", uid));
                break;
            case R.id.ll_follow:
                //关注
                startActivity(new Intent(this, MyFocusActivity.class).putExtra("type", 2).putExtra("to_member_id", uid));
                break;
        }
    }

    /**
     * Called here only with center_type 1 and page 1; showPersonData uses only the member_info
     * part of the response.
     */
    private void loadPersonData(int center_type,int to_member_id, int page, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("center_type", center_type);
        params.put("to_member_id", to_member_id);
        params.put("page", page);
        params.put("token", token);
        HttpHelper.getInstance(activity).getApi().getPersonData(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                // A response that arrives after the activity is destroyed is dropped before it
                // touches any views.
                if (isDestroyed()) return;
                handleData((PersonalDataBean) data);
            }

            @Override
            public void onFail(int code, String msg) {
                // The server's message is shown as a toast, and the header keeps its layout
                // defaults.
                ToastUtils.showCustomToast(PersonalDataActivity.this, msg);
            }

            @Override
            public void completed() {
                // Ends the loading indicator started in onCreate.
                dismissLoading();
            }

            public void handleData(PersonalDataBean data) {
                showPersonData(data);
            }
        });
    }

    private void showPersonData(PersonalDataBean data) {
        PersonalDataBean.MemberInfoBean memberInfoBean = data.getMember_info();
        isFollowing = memberInfoBean.getIs_follow() == 1;
        // The owner sees only the edit button. For other members, followTopButton's visibility is
        // left to the app bar listener, which shows it only when collapsed.
        if (isSelf) {
            followButton.setVisibility(View.GONE);
            followTopButton.setVisibility(View.GONE);
            alterButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            alterButton.setVisibility(View.GONE);
        }
        // Followed shows a light background, the theme text colour and "已关注"; not followed shows
        // yellow with white "关注". succ switches between these same two styles.
        if (isFollowing) {
            followButton.setText("已关注");
            followTopButton.setText("已关注");
            followButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow_light_22));
            followTopButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow_light_22));
            followButton.setTextColor(getResources().getColor(R.color.text_color_botton));
            followTopButton.setTextColor(getResources().getColor(R.color.text_color_botton));
        } else {
            followButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
            followTopButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
            followButton.setTextColor(getResources().getColor(R.color.white));
            followTopButton.setTextColor(getResources().getColor(R.color.white));
            followButton.setText("关注");
            followTopButton.setText("关注");
        }

        // Appending "" makes each count a String, so a numeric count reaches setText as text and
        // not as a resource id.
        fansNumText.setText(memberInfoBean.getFans_num()+"");
        followNumText.setText(memberInfoBean.getFollow_num()+"");
        nameTopText.setText(memberInfoBean.getNickname());
        nameText.setText(memberInfoBean.getNickname());

        // Both header avatars load the same image with the circular options.
        Glide.with(this).load(memberInfoBean.getAvatar()).apply(ImageOptions.circleHeadRequestOptions()).into(headIcon);
        Glide.with(this).load(memberInfoBean.getAvatar()).apply(ImageOptions.circleHeadRequestOptions()).into(headIconTop);
    }

    @Override
    public void fail(String msg) {

    }

    @Override
    public void succ(int postion, Object data) {
        // The new state is simply the inverse of the current one; the response data and position
        // are not read. For example, a true isFollowing becomes false, and both buttons turn
        // yellow with "关注".
        if (isFollowing) {
            isFollowing = false;
            followButton.setText("关注");
            followTopButton.setText("关注");
            followButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
            followTopButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
            followButton.setTextColor(getResources().getColor(R.color.white));
            followTopButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            isFollowing = true;
            followButton.setText("已关注");
            followTopButton.setText("已关注");
            followButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow_light_22));
            followTopButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow_light_22));
            followButton.setTextColor(getResources().getColor(R.color.text_color_botton));
            followTopButton.setTextColor(getResources().getColor(R.color.text_color_botton));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen starts with code 1 here. Its return reloads the whole header and
        // refreshes the dynamics tab.
        if (requestCode == 1) {
            loadPersonData(1, uid, 1, token);
            if (dynamicFragment != null) {
                dynamicFragment.onRefresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is reread on each resume, so later follow requests use the stored token.
        // onActivityResult runs before onResume, so its reload uses the token held until then.
        token = UserPreferences.getToken(this);
    }
}

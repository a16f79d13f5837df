/*
 * Runs a daily sign-in screen with a header and a task list below it; the header shows the
 * balance, the count of consecutive signed days, seven day icons and a sign button. onCreate shows
 * the loading indicator, reads the stored token, builds the header and the list, and requests the
 * rules text. onResume requests the task data, and the completed callback of that request
 * dismisses the loading indicator. A tap on the sign button posts a sign-in request; on success a
 * reward dialog opens and the task data is reloaded. Scrolling the list fades in the top bar
 * through the shared scrollY counter.
 */
package com.alteren.blockchain.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.bean.SignBean;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.CoinRewardDialog;
import com.alteren.blockchain.ui.dialog.RuleDialog;
import com.alteren.blockchain.ui.news.NewsActivity;
import com.alteren.blockchain.ui.search.SearchHisActivity;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SignInActivity extends AppActivity implements View.OnClickListener {
    private LinearLayout signLayout;
    private RecyclerView bottomList;
    private TaskAdapter taskAdapter;
    /**
     * Read once in onCreate and sent with the task and sign-in requests.
     */
    private String token;
    private TextView bctNumView, daysView, signView, historyView;
    private ImageView dayIcon1, dayIcon2, dayIcon3, dayIcon4, dayIcon5, dayIcon6, dayIcon7;
    /**
     * The seven header day icons in order; coinImages and uncoinImages are indexed by the same
     * position, so all three arrays hold seven entries in matching order.
     */
    private ImageView[] dayIcons;
    private int[] coinImages;
    private int[] uncoinImages;
    private RelativeLayout topLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Lets the content draw under the status bar, so the top layout sits at the very top of
        // the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setPageName("SignInActivity");
        // Dismissed only by the completed callback in loadTasks, which onResume starts after
        // onCreate returns.
        showLoading();
        token = UserPreferences.getToken(this);
        bottomList = findViewById(R.id.recyclerView_bottom);
        findViewById(R.id.iv_back).setOnClickListener(this);
        topLayout = findViewById(R.id.rl_top);

        final int[] screenSize = DensityUtils.getScreenSize(this);
        // Scroll distance at which the top bar becomes fully opaque, for example 1920 px of screen
        // height / 8 = 240 px.
        final int max = screenSize[1] / 8;
        bottomList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView reports only deltas, so the offset is a running sum; an upward
                // scroll gives a negative dy and lowers it. At scrollY 120 with max 240 the alpha
                // is 0.5, and below 30 the bar stays transparent.
                scrollY += dy;
                if (scrollY < 30) {
                    //设置该层的透明度
                    topLayout.setAlpha(0);
                }else {
                    //设置头部的alpha透明渐变效果
                    float alpha = (float) scrollY / max;
                    topLayout.setAlpha(alpha);
                }
            }
        });
        // Must come before loadTasks runs, because bindTasks writes to the header views and the
        // adapter created here; onResume runs after onCreate, which keeps that order.
        initList(bottomList);
        loadRules();
    }

    /**
     * Builds the header that holds the sign button, the counters and the day icons, and keeps
     * references to them for bindTasks. The adapter starts with null data and is filled later by
     * setNewData.
     */
    private void initList(RecyclerView bottomList) {
        bottomList.setLayoutManager(new LinearLayoutManager(this));
        View headView = View.inflate(this, R.layout.head_sign_in2, null);
        taskAdapter = new TaskAdapter(R.layout.item_task, null);
        signLayout = headView.findViewById(R.id.qd_linnear);
        signLayout.setOnClickListener(this);
        headView.findViewById(R.id.iv_back).setOnClickListener(this);
        bctNumView = headView.findViewById(R.id.tv_bct_num);
        daysView = headView.findViewById(R.id.tv_days);
        signView = headView.findViewById(R.id.tv_sign);
        historyView = headView.findViewById(R.id.tv_history);
        historyView.setOnClickListener(this);
        headView.findViewById(R.id.iv_question).setOnClickListener(this);
        dayIcon1 = headView.findViewById(R.id.iv1);
        dayIcon2 = headView.findViewById(R.id.iv2);
        dayIcon3 = headView.findViewById(R.id.iv3);
        dayIcon4 = headView.findViewById(R.id.iv4);
        dayIcon5 = headView.findViewById(R.id.iv5);
        dayIcon6 = headView.findViewById(R.id.iv6);
        dayIcon7 = headView.findViewById(R.id.iv7);
        dayIcons = new ImageView[]{
                dayIcon1, dayIcon2, dayIcon3, dayIcon4, dayIcon5, dayIcon6, dayIcon7
        };
        coinImages = new int[]{
                R.drawable.coin1, R.drawable.coin2, R.drawable.coin3,R.drawable.coin4,
                R.drawable.coin5, R.drawable.coin6, R.drawable.coin7
        };
        uncoinImages = new int[]{
                R.drawable.uncoin1, R.drawable.uncoin2, R.drawable.uncoin3,R.drawable.uncoin4,
                R.drawable.uncoin5, R.drawable.uncoin6, R.drawable.uncoin7
        };
        taskAdapter.addHeaderView(headView);
        // Maps a task id to its action. Ids 2, 6, 7 and 9 open a screen and keep this one. Ids 4
        // and 8 post IntHolder(1) and id 5 posts IntHolder(3), and each of these then closes this
        // screen. Any other id, such as 1, does nothing.
        final BaseQuickAdapter.OnItemClickListener taskListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                int id = ((SignBean.TaskListBean) adapter.getData().get(position)).getId();
                switch (id) {
                    case 2:
                        intent = new Intent(SignInActivity.this, InviteActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        EventBus.getDefault().post(new IntHolder(1));
                        finish();
                        break;
                    case 5:
                        EventBus.getDefault().post(new IntHolder(3));
                        finish();
                        break;
                    case 8:
                        EventBus.getDefault().post(new IntHolder(1));
                        finish();
                        break;
                    case 6:
                        intent = new Intent(SignInActivity.this,SearchHisActivity.class);
                        startActivity(intent);
                        break;
                    case 9:
                        intent = new Intent(SignInActivity.this, FeedBackActivity.class);
                        startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(SignInActivity.this, NewsActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };
        taskAdapter.setOnItemClickListener(taskListener);
        // The task's button (tv_finish, a child click) does what a tap on its row does.
        taskAdapter.setOnItemChildClickListener((adapter, view, position) -> taskListener.onItemClick(adapter, view, position));
        bottomList.setAdapter(taskAdapter);
    }


    private class TaskAdapter extends BaseQuickAdapter<SignBean.TaskListBean, BaseViewHolder> {

        public TaskAdapter(int layoutResId, @Nullable List<SignBean.TaskListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SignBean.TaskListBean item) {
            CircleImageView imageView = helper.getView(R.id.iv_head);
            TextView textView = helper.getView(R.id.tv_finish);
            // addOnClickListener on tv_finish makes the button send child clicks, which the child
            // listener set in initList passes on to taskListener.
            helper.setText(R.id.tv_num, "+" + item.getAward_num())
                    .setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_content, item.getDesc())
                    .addOnClickListener(R.id.tv_finish);
            Glide.with(SignInActivity.this).load(item.getLogo()).into(imageView);
            if (item.getId() == 1) {
                helper.setText(R.id.tv_finish, "已完成");
                textView.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));

            } else if (item.getId()==2) {//邀请
                textView.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
                helper.setText(R.id.tv_finish,"去邀请");
                textView.setEnabled(true);

            } else if (item.getId() == 9) {//意见反馈
                textView.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
                helper.setText(R.id.tv_finish,"去反馈");
                textView.setEnabled(true);
            } else if (item.getToday_num() >= item.getLimit_num()) {
                //任务完成
                textView.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
                helper.setText(R.id.tv_finish, "已完成");
                textView.setEnabled(false);
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
                helper.setText(R.id.tv_finish, item.getToday_num() + "/" + item.getLimit_num());
                textView.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // iv_back exists both in the activity layout and in the header, and both close the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.qd_linnear:
                signIn(token);
                break;
            case R.id.iv_question:
                final RuleDialog ruleDialog = new RuleDialog(this);
                // rulesText stays empty until loadRules succeeds, and it stays empty if that
                // request fails.
                ruleDialog.setRule(rulesText);
                ruleDialog.show();
                break;
            case R.id.tv_history:
                startActivity(new Intent(SignInActivity.this, SugarHistoryActivity.class));
                break;
        }
    }

    private void loadTasks() {
        HttpHelper.getInstance().getApi().myTasks(token).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                bindTasks((SignBean) data);
            }

            @Override
            public void onFail(int errorType, String errorMsg) {
                ToastUtils.showCustomToast(SignInActivity.this, errorMsg);
            }

            @Override
            public void completed() {
                dismissLoading();
            }

            // Fills the first display_day icons with their coin images and the rest with uncoin
            // images. For example display_day 3 gives coin1 to coin3, then uncoin4 to uncoin7. The
            // loops need display_day to lie between 0 and 7.
            void bindTasks(SignBean data) {
                taskAdapter.setNewData(data.getTask_list());
                bctNumView.setText(""+data.getMember_info().getSweet_num());
                final int display_day = data.getMember_info().getDisplay_day();
                daysView.setText("已连续签到" + data.getMember_info().getSign_cont_day() + "天");
                for (int i = 0; i < display_day; i++) {
                    dayIcons[i].setImageResource(coinImages[i]);
                }
                if (display_day < 7) {
                    for (int i = display_day; i < 7; i++) {
                        dayIcons[i].setImageResource(uncoinImages[i]);
                    }
                }

                // Is_sign 0 shows the active sign button. Any other value shows the signed label
                // and makes the sign layout non-clickable, so a second sign-in cannot be posted
                // from it.
                if (data.getMember_info().getIs_sign() == 0) {
                    signView.setText("签到");
                    signView.setTextColor(getResources().getColor(R.color.white));
                    signLayout.setBackground(getResources().getDrawable(R.drawable.sign_in_round));
                } else {
                    signView.setText("已签到");
                    signLayout.setClickable(false);
                    signView.setTextColor(getResources().getColor(R.color.text_yellow_gary));
                    signLayout.setBackground(getResources().getDrawable(R.drawable.sign_in_round_end));
                }
            }

        });
    }

    private void signIn(String token) {
        HttpHelper.getInstance().getApi().signIn(token).enqueue(new BaseResultCallback() {

            @Override
            public void onSucc(Object data) {
                showSignResult((DataBean) data);
            }

            @Override
            public void onFail(int errorType, String errorMsg) {
                ToastUtils.showCustomToast(SignInActivity.this, errorMsg);
            }

            @Override
            public void completed() {
            }

            // After the reward dialog, loadTasks refreshes the balance, the day icons and the
            // button state. No loading indicator is shown for this reload.
            void showSignResult(DataBean data) {
                CoinRewardDialog dialog = new CoinRewardDialog(SignInActivity.this);
                dialog.setReward(data.getAward_num() + "");
                dialog.show();
                loadTasks();
            }
        });
    }
    /**
     * Built by appending each rule followed by a newline; loadRules is called only from onCreate,
     * so the rules are added once.
     */
    private String rulesText = "";

    private void loadRules() {
        HttpHelper.getInstance().getApi().getRules().enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                appendRules((DataBean) data);
            }

            @Override
            public void completed() {

            }

            @Override
            public void onFail(int errorType, String errorMsg) {

            }

            void appendRules(DataBean data) {
                for (String rule : data.getSign_rule()) {
                    rulesText = rulesText + rule + "\n";
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the foreground, for example after returning
        // from InviteActivity, so task progress and the balance are current.
        loadTasks();
    }
    /**
     * Running sum of vertical scroll deltas, read and updated only by the scroll listener.
     */
    private int scrollY = 0;
}

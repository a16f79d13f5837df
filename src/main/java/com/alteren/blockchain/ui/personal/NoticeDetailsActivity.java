/*
 * Lists the messages of one type, given by the message_type extra, with pull-to-refresh and paging
 * of 10 per request. initView sets the title from the type, wires the refresh and load-more
 * listeners, makes the first request and makes the status bar transparent. getMessageDetails sends
 * the current page and replaces or extends the adapter's data. A failed load-more rolls the page
 * back through onPageLoadFailed. getLayoutId and showToolBar supply the layout and the toolbar
 * setting.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.BaseActivity;
import com.alteren.blockchain.bean.MessageDetailsBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private NoticeDetailAdapter adapter;
    private Activity activity;
    private int messageType;
    private String token;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page to request next. It is 1 after a refresh, raised by load-more and lowered by a failed
     * load-more.
     */
    private int page = 1;

    @Override
    public void initView() {
        token = UserPreferences.getToken(this);
        activity = this;
        setPageName("NoticeDetailsActivity");
        // Types 1, 3 and 7 get their own title. Any other value, including the default 0, leaves
        // the title unset here but is still sent to the server.
        messageType = this.getIntent().getIntExtra("message_type", 0);

        switch (messageType) {
            case 1:
                setTitle("平台公告");
                break;
            case 3:
                setTitle("系统通知");
                break;
            case 7:
                setTitle("活动通知");
                break;
        }
        // The toolbar's left button calls onClick, which finishes the screen on ll_tbr_left.
        setLeftListener(R.drawable.ic_black_arrow, this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeDetailAdapter(R.layout.item_notice, null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getMessageDetails();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        onRefresh();
        setStatusBarTransparent();
    }


    /**
     * Runs only on API 23 and above, because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs that level.
     * Content is laid out under the status bar, the status bar icons draw dark, and the bar colour
     * is set to transparent. Older versions keep the default bar.
     */
    void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            View view = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * 消息列表
     */
    public void getMessageDetails() {
        // The request carries message_type, the page, token and a limit of 10. Page 1 replaces the
        // list; later pages extend it.
        final int requestPage = page;
        Map<String, Object> params = new HashMap<>();
        params.put("message_type", messageType);
        params.put("page", page);
        params.put("token", token);
        params.put("limit", 10);
        // The callbacks use requestPage, captured above, so each reply is judged by the page it
        // asked for even if page has changed since.
        HttpHelper.getInstance().getApi().Member_message(params).enqueue(new Callback<MessageDetailsBean>() {
            @Override
            public void onResponse(Call<MessageDetailsBean> call, Response<MessageDetailsBean> response) {
                // The spinner stops first. A null body or null data throws, the list stays as it
                // was, and a pending load-more is marked failed.
                try {
                    refreshLayout.setRefreshing(false);
                    List<MessageDetailsBean.DataBean> list = response.body().getData();
                    if (requestPage == 1) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                    // 10 matches the limit sent, so a full page keeps load-more open, while 4
                    // items, for example, end it.
                    if (list.size() == 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } catch (Exception e) {
                    onPageLoadFailed(requestPage);
                }
            }

            @Override
            public void onFailure(Call<MessageDetailsBean> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                onPageLoadFailed(requestPage);
            }
        });
    }

    /**
     * Undoes only a failed load-more. page moves back one step only if it still equals the failed
     * page. If page 3 fails while page is still 3, it becomes 2. If a refresh has already reset it
     * to 1, it stays 1. A failed page 1 changes nothing.
     */
    private void onPageLoadFailed(int requestPage) {
        if (requestPage > 1) {
            if (page == requestPage) {
                page--;
            }
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tbr_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getMessageDetails();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sample_recyclerfresh;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    /**
     * Type 1 shows the announcement label, 7 the activity label, and any other type the system
     * label. Each label comes with its own icon, set as the background.
     */
    private class NoticeDetailAdapter extends BaseQuickAdapter<MessageDetailsBean.DataBean, BaseViewHolder> {

        public NoticeDetailAdapter(int layoutResId, @Nullable List<MessageDetailsBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageDetailsBean.DataBean item) {
            ImageView iv_head1 = (ImageView) helper.getView(R.id.iv_head1);
            TextView text_type = (TextView) helper.getView(R.id.text_type);

            helper.setText(R.id.tv_message1, item.getContent());
            helper.setText(R.id.tv_time1, item.getCreated());
            switch (item.getMessage_type()) {
                case 1:
                    text_type.setText("公告");
                    iv_head1.setBackground(getResources().getDrawable(R.drawable.ic_message2));
                    break;
                case 7://活动通知
                    text_type.setText("活动通知");
                    iv_head1.setBackground(getResources().getDrawable(R.drawable.news_activity));
                    break;
                default:
                    text_type.setText("系统通知");
                    iv_head1.setBackground(getResources().getDrawable(R.drawable.ic_message1));
            }
        }
    }
}

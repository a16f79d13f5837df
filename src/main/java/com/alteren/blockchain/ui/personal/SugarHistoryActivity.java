/*
 * Shows the history of received sweets as a list that loads page by page. initView sets up the
 * toolbar, and gives the adapter an empty view and a load-more listener; it then requests page 1.
 * Each load-more raises the page counter and requests the next page. Page 1 replaces the list and
 * later pages are appended to it. A full page of 10 items keeps load-more open, and a shorter one
 * ends it. A failed later page rolls the counter back, so a retry asks for the same page.
 */
package com.alteren.blockchain.ui.personal;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.BaseActivity;
import com.alteren.blockchain.bean.SugarBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.view.CustomLoadMoreView;
import com.alteren.blockchain.view.RecyclerViewDivider;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SugarHistoryActivity extends BaseActivity implements View.OnClickListener {
    private HistoryAdapter historyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.sample_recyclerview;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public void initView() {
        setLeftListener(R.drawable.ic_black_arrow, this);
        setTitle("获取记录");
        setPageName("SugarHistoryActivity");
        token = UserPreferences.getToken(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View view = findViewById(R.id.view);
        view.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, 2, getResources().getColor(R.color.spaceline2)));
        historyAdapter = new HistoryAdapter(R.layout.item_sugar, null);
        View headView = View.inflate(this, R.layout.empty_view2, null);
        historyAdapter.setEmptyView(headView);
        historyAdapter.setLoadMoreView(new CustomLoadMoreView());


        // The counter goes up before the request; onFail lowers it again if the request fails.
        historyAdapter.setOnLoadMoreListener(() -> {
            page++;
            loadHistory(token, page);

        }, recyclerView);

        recyclerView.setAdapter(historyAdapter);
        onRefresh(token);
        setStatusBarTransparent();
    }

    /**
     * Last page requested, shared by the load-more listener and the failure callback.
     */
    private int page = 1;
    private String token;
    void setStatusBarTransparent() {
        // The light status bar flag and setStatusBarColor are used only from API 23 (M) on; on
        // older versions nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    private class HistoryAdapter extends BaseQuickAdapter<SugarBean, BaseViewHolder> {

        public HistoryAdapter(int layoutResId, @Nullable java.util.List<SugarBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SugarBean item) {
            ImageView imageView = helper.getView(R.id.iv_head);
            helper.setText(R.id.tv_name, item.getRemark())
                    .setText(R.id.tv_time, item.getCreated())
                    .setText(R.id.tv_num, "+" + item.getSweet_number());
            Glide.with(mContext).load(item.getImg_url()).into(imageView);
        }
    }

    private void loadHistory(String token, final int page) {
        Map<String, Object> args = new HashMap<>();
        args.put("token", token);
        args.put("page", page);
        HttpHelper.getInstance(this).getApi().getSugarHistory(args).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                bindHistory((List<SugarBean>) data);
            }

            @Override
            public void onFail(int errorType, String errorMsg) {
                // A failure on page 1 is ignored: no message appears, and the empty view or the
                // current data stays.
                if (page != 1) {
                    // Uses the page number this request was made for, held in the final parameter,
                    // not the field.
                    SugarHistoryActivity.this.page = page - 1;
                    historyAdapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {

            }

            // Null data leaves the list as it was, and neither loadMoreComplete nor loadMoreEnd is
            // called.
            void bindHistory(List<SugarBean> data) {
                if (data != null) {
                    if (page == 1) {
                        historyAdapter.setNewData(data);
                    } else {
                        historyAdapter.addData(data);
                    }
                    // Treats 10 as the page size: 10 items means more may follow, and 7 ends
                    // loading. When the last page holds exactly 10 items, one more request returns
                    // fewer and then ends loading.
                    if (data.size() == 10) {
                        historyAdapter.loadMoreComplete();
                    } else {
                        historyAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tbr_left:
                finish();
                break;
        }
    }

    /**
     * Requests page 1, whose success replaces the adapter data.
     */
    public void onRefresh(String token) {
        loadHistory(token, 1);
    }

}

/*
 * Requests market up/down statistics as the screen opens and spreads the result over a bucket
 * list, a histogram whose y axis is labelled in quarters of the rounded peak, the up and down
 * totals, and a seek bar showing the up share as a percentage. onCreate sets the layout, initViews
 * binds the views and listeners, and loadData's asynchronous callback then writes into the fields
 * initViews filled. Scrolling the AppBarLayout past a fixed distance swaps the header, the
 * background and the status bar style. A row tap forwards that bucket to
 * Up_down_statistic_DialogActivity.
 */
package com.alteren.blockchain.ui.market;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Market_quote_change_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.ui.dialog.Up_down_statistic_DialogActivity;
import com.alteren.blockchain.utils.HistogramView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Up_down_statistic_Activity extends AppActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private UpDownItemAdapter adapter;
    private HistogramView histogramView;
    /**
     * The four axis labels run from y1 at the peak down to y4 at one quarter of it.
     */
    private TextView y1Label, y2Label, y3Label, y4Label;
    /**
     * Shows the up share as a whole percentage set from the response.
     */
    private SeekBar seekBar;
    private TextView upNumText;
    private TextView downNumText;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_down_statistic);
        // loadData comes last because its callback uses the adapter and the views that initViews
        // looks up.
        initViews();
        loadData();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initViews() {

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back2).setOnClickListener(this);

        setTransparentStatusBar();

        histogramView = findViewById(R.id.histogramview);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter has no rows until the response callback calls setNewData.
        adapter = new UpDownItemAdapter(R.layout.item_up_down_statistic, null);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row comes from the adapter's live data, so it reflects the most recent
                // response list.
                Market_quote_change_Bean.DataBean.ListBean listBean = ((UpDownItemAdapter) adapter).getData().get(position);
                Intent intent = new Intent(Up_down_statistic_Activity.this, Up_down_statistic_DialogActivity.class);
                intent.putExtra("title", listBean.getDesc());
                // Converting the count to a String means the receiving screen gets a string extra,
                // not an int.
                intent.putExtra("number", "" + listBean.getNumber());
                intent.putExtra("order", listBean.getData());
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);


        seekBar = findViewById(R.id.seekbar);
        upNumText = findViewById(R.id.text_up_num);
        downNumText = findViewById(R.id.text_down_num);

        y4Label = findViewById(R.id.text_y4);
        y3Label = findViewById(R.id.text_y3);
        y2Label = findViewById(R.id.text_y2);
        y1Label = findViewById(R.id.text_y1);


        final RelativeLayout collapsedTitleLayout = findViewById(R.id.rel_title2);
        final RelativeLayout expandedTitleLayout = findViewById(R.id.rel_title);
        final RelativeLayout backgroundLayout = findViewById(R.id.main_background);
        final AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // The 155dp collapse threshold is converted to pixels to match the app bar offset units.
        final int toolbarThreshold = DensityUtils.dp2px(155.0F);


        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is negative while collapsing, so abs measures how far the bar has
                // moved; past the threshold the white background and collapsed title show.
                if (Math.abs(i) > toolbarThreshold) {
                    setDarkStatusBar();
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    collapsedTitleLayout.setVisibility(View.VISIBLE);
                    expandedTitleLayout.setVisibility(View.GONE);
                } else {
                    setTransparentStatusBar();
                    backgroundLayout.setBackgroundResource(R.drawable.price_bg);
                    collapsedTitleLayout.setVisibility(View.GONE);
                    expandedTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Setting only the fullscreen layout flag drops any light-status-bar flag, restoring light
     * icons for the transparent, expanded state.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void setTransparentStatusBar() {
        // 设置全屏的状态栏，即会把activity 现实在状态栏的部分
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 设置状态栏颜色透明
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Dark status bar icons are requested only on API 23 and up; older devices keep their current
     * icons.
     */
    void setDarkStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //1代表字体颜色变成黑色，0代表字体颜色变成白色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void loadData() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The parameter map is empty; Retrofit runs this Android callback on the main thread by
        // default, so views are updated directly.
        HttpHelper.getInstance().getApi().market_quote_change(paramsMap).enqueue(new Callback<Market_quote_change_Bean>() {
            @Override
            public void onResponse(Call<Market_quote_change_Bean> call, Response<Market_quote_change_Bean> response) {
                try {
                    // A missing body or data makes the next lines throw, and the catch ends the
                    // update without logging.
                    Market_quote_change_Bean bean = response.body();

                    int downNum = bean.getData().getDown_num();
                    int upNum = bean.getData().getUp_num();

                    List<Market_quote_change_Bean.DataBean.ListBean> list = bean.getData().getList();
                    adapter.setNewData(list);


                    List<HistogramView.HistogramBar> histogramBarList = new ArrayList<>();
                    // With an empty list the peak stays 0, and all four labels then read 0.
                    int max = 0;
                    for (int i = 0; i < list.size(); i++) {

                        if (list.get(i).getNumber() > max) {
                            max = list.get(i).getNumber();
                        }

                        histogramBarList.add(new HistogramView.HistogramBar(list.get(i).getNumber()));
                    }

                    upNumText.setText("" + upNum);
                    downNumText.setText("" + downNum);
                    histogramView.setData(histogramBarList);

                    // round the peak up to the next ten when its last digit is above 5
                    int t = max % 10;
                    int tens = max / 10;
                    // A peak of 58 has t 8 and rounds to 60; a peak of 52 has t 2 and is kept.
                    if (t > 5) {
                        tens += 1;
                        max = (tens * 10);
                    }

                    // Quarters use integer division: a peak of 60 gives 15, so the labels are 60,
                    // 45, 30, 15.
                    t = max / 4;
                    y1Label.setText("" + max);
                    y4Label.setText("" + t);
                    y3Label.setText("" + (t * 2));
                    y2Label.setText("" + (t * 3));

                    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    // The ratio keeps two decimals, so 0.37 becomes 37 as the seek bar progress and
                    // 1.00 becomes 100. When both counts are 0 the division gives NaN and the parse
                    // throws into the catch.
                    float ratio = Float.parseFloat(df.format(upNum * 1.0f / (upNum + downNum))) * 100;
                    // Math.round turns the float product into an int, so a product a fraction
                    // below a whole number still rounds to it.
                    seekBar.setProgress(Math.round(ratio));

                } catch (Exception ex) {

                }

            }

            @Override
            public void onFailure(Call<Market_quote_change_Bean> call, Throwable t) {
                // A failed request writes only an info log and leaves the screen's default values.
                Log.i("tag", "aa");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each header state has its own back icon, and both finish the activity.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back2:
                finish();
                break;
        }
    }


    /**
     * Each row shows the bucket description and its count with the 个 suffix.
     */
    private class UpDownItemAdapter extends BaseQuickAdapter<Market_quote_change_Bean.DataBean.ListBean, BaseViewHolder> {


        public UpDownItemAdapter(int layoutResId, @Nullable List<Market_quote_change_Bean.DataBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Market_quote_change_Bean.DataBean.ListBean item) {
            helper.setText(R.id.text_zd, item.getDesc());
            helper.setText(R.id.text_number, item.getNumber() + "个");
        }
    }
}

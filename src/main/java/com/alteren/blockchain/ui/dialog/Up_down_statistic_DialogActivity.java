/*
 * A windowed activity, centered and full-width, that lists coin market rows for the ids in the
 * "order" extra. The header comes from the "title" (HTML) and "number" extras. loadMarket fetches
 * the rows page by page: page 1 replaces the adapter data, and later pages append, driven by the
 * adapter's load-more callback. MarketAdapter colours each row's price and gain by the gain's
 * sign, and flashes a green or red background when new_price differs from the stored price.
 * Tapping a row opens OptionalDetailActivity with the row's id; the close icon, the empty area and
 * the back key finish with a slide-out animation.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Coin_marketBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Up_down_statistic_DialogActivity extends Activity implements View.OnClickListener {

    /**
     * This is a 1-based page index shared by the load-more callback and loadMarket. It is raised
     * before each further request and lowered again only when a page after the first fails.
     */
    private int page =1;
    /**
     * Gate for the price-change flash in convert: 0 skips the flash, and any other value allows
     * it.
     */
    private int priceFlash =1;
    private ImageView closeImage;
    private RecyclerView recyclerView;
    private TextView gainText;
    private TextView numberText;
    private MarketAdapter adapter;
    /**
     * Holds the ids string from the intent, so every later page request reuses the same filter.
     */
    private String order;

    /**
     * Html.fromHtml(String, int) with FROM_HTML_MODE_LEGACY exists only from API 24 (N), so older
     * versions use the one-argument form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_up_down_static); //引入依赖的xml文件
        // 获取当前的窗口
        Window window = this.getWindow();
// 设置宽度为屏幕的宽度
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
// 设置窗口居中
        window.setGravity(Gravity.CENTER);

        // The empty area around the card and the close icon share one onClick branch, so a tap
        // outside the card closes the screen.
        findViewById(R.id.view_empty).setOnClickListener(this);
        closeImage = findViewById(R.id.image_x);
        closeImage.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts without data, and the first loadMarket response fills it through
        // setNewData.
        adapter = new MarketAdapter(R.layout.item_market_up_downs2, null);//中间代表 item创建的布局
        //上拉加载监听
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request so that loadMarket asks for the next page. If
                // that page fails, loadMarket steps page back.
                page++;
                loadMarket(order);//查询分页数据
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getData() is the adapter's current list, so position indexes it directly. The id
                // is sent to the detail screen as a String extra.
                Coin_marketBean.DataBean data = (Coin_marketBean.DataBean) adapter.getData().get(position);
                int id = data.getId();
                Intent intent = new Intent(Up_down_statistic_DialogActivity.this, OptionalDetailActivity.class);
                intent.putExtra("id", id+"");
                startActivity(intent);

            }
        });
        recyclerView.setAdapter(adapter);

         // order is read before the first loadMarket so that request carries the ids. A missing
         // extra leaves it null.
         order = getIntent().getStringExtra("order");
        String title = getIntent().getStringExtra("title");
        String number = getIntent().getStringExtra("number");

        if (!StringUtils.isEmpty(title)) {
            gainText = findViewById(R.id.text_gain);
            Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(title);
            gainText.setText(spanned);
        }
        if (!StringUtils.isEmpty(number)) {
            numberText = findViewById(R.id.tv_number);
            // The number gets the 个 suffix, so "12" shows as "12个".
            numberText.setText(number+"个");
        }
        loadMarket(order);
    }

    @Override
    public void onClick(View v) {
        // overridePendingTransition right after finish() gives no enter animation to the screen
        // below and slides this one out.
        switch (v.getId()) {
            case R.id.image_x:
            case R.id.view_empty:
                finish();
                overridePendingTransition(0,R.anim.activity_slide_out);
                break;
        }
    }
    /**
     * tf and requestOptions are built once per adapter and shared by every row. createFromAsset
     * runs when the adapter is constructed, so the font file must exist in assets by then.
     */
    private class MarketAdapter extends BaseQuickAdapter<Coin_marketBean.DataBean, BaseViewHolder> {
        AssetManager mgr = Up_down_statistic_DialogActivity.this.getAssets();//得到AssetManager
        Typeface tf = Typeface.createFromAsset(mgr,"fonts/DINTBOLD.TTF");//根据路径得到Typeface
        private RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .dontAnimate();
        public MarketAdapter(int layoutResId,@Nullable List<Coin_marketBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Coin_marketBean.DataBean item) {

            ImageView img_background = (ImageView) helper.getView(R.id.img_background);
            ImageView img_head = (ImageView) helper.getView(R.id.img_head);
            TextView tv_price = (TextView) helper.getView(R.id.tv_price_doc);

            helper.setText(R.id.tv_name1,item.getSymbol());

            String cn_name = item.getCn_name();
            String name = item.getName();
            // With an empty cn_name only name is shown; otherwise the line reads "cn_name,name",
            // e.g. "X,Y".
            if (StringUtils.isEmpty(cn_name)){
                helper.setText(R.id.tv_bottom,name);
            }else {
                helper.setText(R.id.tv_bottom,cn_name+","+name);
            }

            tv_price.setTypeface(tf);

            Glide.with(mContext).load(item.getLogo()).apply(requestOptions).into(img_head);

            // When new_price is present it is shown. price holds the earlier value, which the
            // flash logic below compares against.
            String price = item.getPrice();
            String new_price = item.getNew_price();
            if (!StringUtils.isEmpty(new_price)) {
                tv_price.setText(new_price);
            }else {
                tv_price.setText(price);
            }

            TextView tv_gain = (TextView) helper.getView(R.id.tv_gain);
            String gain = item.getGain();
            // A leading '-' gives red, a zero gain gives black, anything else gives green. For
            // example, "-2.31" is red, "0.00" is black and "0.52" is green. gain must be non-null
            // and non-empty here.
            String fushu = gain.substring(0, 1);//根据涨幅首字符设置颜色
            if (fushu.equals("-")) {
                tv_gain.setTextColor(getResources().getColor(R.color.text_red));
                tv_price.setTextColor(getResources().getColor(R.color.text_red));
            } else {
                // Matches zero written as "0", "0." or "0.000". A form such as "+0" or "00" falls
                // through and shows green.
                if (gain.matches("0(\\.0*)?")) {
                    tv_gain.setTextColor(getResources().getColor(R.color.black));
                    tv_price.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tv_gain.setTextColor(getResources().getColor(R.color.text_green));
                    tv_price.setTextColor(getResources().getColor(R.color.text_green));
                }
            }
            tv_gain.setText(gain + "%");

            // With flashing off, or with no new price, the row returns here and its background is
            // left as it is.
            if (priceFlash == 0) {
                return;
            }
            if (StringUtils.isEmpty(new_price)) {
                return;
            }

            // BigDecimal comparison ignores scale, so "1.50" and "1.5" count as equal, and no
            // float rounding applies. Both strings must parse as decimals.
            BigDecimal oldPrice = new BigDecimal(price);
            BigDecimal newPrice = new BigDecimal(new_price);

            // On a rise, e.g. from 1.20 to 1.25, compareTo is below 0. The row runs the green
            // transition over 1000 ms, and item.price becomes 1.25, so a rebind with the same
            // new_price takes the equal branch.
            if (oldPrice.compareTo(newPrice) < 0) {
                System.out.println("第二位数大！");
                item.setPrice(new_price);
                img_background.setImageResource(R.drawable.transition_green);
                TransitionDrawable drawable = (TransitionDrawable) img_background.getDrawable();
                drawable.startTransition(1000);

            } else if (oldPrice.compareTo(newPrice) > 0) {
                // On a fall, e.g. from 1.25 to 1.20, the row takes the same path with the red
                // transition and also stores the new price.
                item.setPrice(new_price);
                img_background.setImageResource(R.drawable.transition_red);
                TransitionDrawable drawable = (TransitionDrawable) img_background.getDrawable();
                drawable.startTransition(1000);

            } else {
                // On equal prices there is no flash: the view's background resource is cleared,
                // and the stored price is rewritten to the same value.
                item.setPrice(new_price);
                img_background.setBackgroundResource(0);

            }

        }

    }

    /**
     * Requests page "page" for ids=order. An exception while reading the body, or a failed call,
     * marks a load-more as failed and steps page back so a retry requests the same page.
     */
    private void loadMarket(String order){
        Map<String,Object> map =new HashMap<>();
        map.put("ids",order);
        map.put("page",page);

        // enqueue is asynchronous, and Retrofit on Android delivers these callbacks on the main
        // thread, so the adapter is updated directly.
        HttpHelper.getInstance().getApi().Get_coin_market(map).enqueue(new Callback<Coin_marketBean>() {
            @Override
            public void onResponse(Call<Coin_marketBean> call, Response<Coin_marketBean> response) {
                try {
                    Coin_marketBean coin_marketBean = response.body();
                    List<Coin_marketBean.DataBean> marketList = coin_marketBean.getData();
                    // Page 1 replaces the list. Only later pages report load-more state, and an
                    // empty later page ends paging through loadMoreEnd.
                    if (page == 1) {
                        adapter.setNewData(marketList);
                    }else {
                        adapter.addData(marketList);
                        if (  marketList.size() > 0 ){
                            adapter.loadMoreComplete();
                        }else {
                            adapter.loadMoreEnd();
                        }
                    }


                } catch (Exception e) {
                    // A failure on page 1 leaves the list and page as they were, with no load-more
                    // state to reset.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<Coin_marketBean> call, Throwable t) {
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * super finishes the activity, and the transition override that follows replaces the default
     * exit animation with the slide-out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,R.anim.activity_slide_out);
    }

}

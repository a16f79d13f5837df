/*
 * Shows one exchange's trading pairs as tabs in a pager. Each tab holds an ExchangeDetialFragment
 * built from the pair list, which arrives from a network call started in initView. Four header
 * columns (market value, turnover, price, gain) share one sort state. Tapping a column writes an
 * order key into application-wide storage through MyApplication and then refreshes the fragment on
 * the selected tab. The key is cleared again when the activity is destroyed.
 */
package com.alteren.blockchain.ui.market;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.application.MyApplication;
import com.alteren.blockchain.base.BaseActivity;
import com.alteren.blockchain.bean.Exchange_market_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.ui.market.fragment.ExchangeDetialFragment;
import com.alteren.blockchain.view.TabPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Market_Exchange_DetailsActivity extends BaseActivity implements View.OnClickListener {

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    /**
     * Stays null until the pair list arrives; index i holds the fragment for tab position i.
     */
    private ExchangeDetialFragment fragments[];
    /**
     * Defaults to 0 when the launching intent has no "exchange_id" extra, and that 0 is then sent
     * to the server and passed on to each fragment and to the search screen.
     */
    private int exchangeId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_market_exchange_details;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public void initView() {
        // All four header rows route to this activity's onClick, which maps each row to a sort
        // column.
        findViewById(R.id.linnear_market_value).setOnClickListener(this);
        findViewById(R.id.linnear_turnover).setOnClickListener(this);
        findViewById(R.id.linnear_price).setOnClickListener(this);
        findViewById(R.id.linnear_gain).setOnClickListener(this);

        // These image fields are declared further down with the sort state. They must be assigned
        // here before any header tap can reach applySortOrder.
        marketValueImage = (ImageView) findViewById(R.id.img_market_value);
        turnoverImage = (ImageView) findViewById(R.id.img_turnover);
        priceImage = (ImageView) findViewById(R.id.img_price);
        gainImage = (ImageView) findViewById(R.id.img_gain);
        setPageName("Market_Exchange_DetailsActivity");
        String title = getIntent().getStringExtra("title");
        exchangeId = getIntent().getIntExtra("exchange_id",0);
        setTitle(title);
        setLeftListener(R.drawable.ic_black_arrow, this);
        // The right toolbar button has an empty label and only shows the search icon.
        setRightListener("", R.drawable.search_black, this);
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Runs after tabLayout and viewPager are looked up, because the response callback fills
        // both.
        loadExchangeMarket();
        setStatusBarTransparent();
    }

    void setStatusBarTransparent() {
        // Only on API 23 and up does the layout extend under the status bar with dark status
        // icons; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    //加载交易所交易对
    private void loadExchangeMarket() {
        Map map = new HashMap();
        map.put("exchange_id", exchangeId);
        HttpHelper.getInstance().getApi().Get_exchange_market(map).enqueue(new Callback<Exchange_market_Bean>() {
            @Override
            public void onResponse(Call<Exchange_market_Bean> call, Response<Exchange_market_Bean> response) {
                try {
                    // A null body throws here, and the empty catch swallows it, so the screen
                    // stays without tabs.
                    List<Exchange_market_Bean.DataBean> data = response.body().getData();
                    // An empty or missing list leaves the pager without an adapter and fragments
                    // null.
                    if (data != null && data.size() > 0) {
                        fragments = new ExchangeDetialFragment[data.size()];
                        // Tab, fragment and title for pair i are all added at index i, so a tab
                        // position can later be used directly as an index into fragments.
                        for (int i = 0; i < data.size(); i++) {
                            tabLayout.addTab(tabLayout.newTab().setText(data.get(i).getName()));
                            fragments[i] = ExchangeDetialFragment.newInstance(exchangeId, data.get(i).getQuote_cid());
                            titles.add(data.get(i).getName());
                        }
                        // titles is only appended to, and this load runs once per activity, so its
                        // size matches data.size().
                        String[] stringTitles = titles.toArray(new String[data.size()]);
                        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, stringTitles);
                        viewPager.setAdapter(adapter);
                        tabLayout.setupWithViewPager(viewPager);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<Exchange_market_Bean> call, Throwable t) {
                // A failed request is only logged; no tabs or fragments are created.
                Log.i("tag", "aa");
            }
        });
    }

    /**
     * 排序部分
     */
    private int selectedSort = 0;
    private ImageView marketValueImage, turnoverImage, priceImage, gainImage;
    /**
     * Each column's state is 0 for unsorted, -1 for descending and 1 for ascending.
     */
    private int marketValueOrder = 0, turnoverOrder = 0, priceOrder = 0, gainOrder = 0;
    /**
     * Holds the key sent to MyApplication, such as "price_desc", or "" for no sorting.
     */
    private String order = "";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The left toolbar button closes the screen, and the right one opens search for the
            // same exchange.
            case R.id.ll_tbr_left:
                finish();
                break;
            case R.id.ll_tbr_right:
                startActivity(new Intent(this, Market_Exchange_SearchActivity.class).putExtra("exchange_id",exchangeId));
                break;
            case R.id.linnear_market_value:
                //设置市值部分
                selectedSort = 1;
                // Each header case sets selectedSort to 1–4 before calling applySortOrder, which
                // depends on that value.
                applySortOrder();
                break;
            case R.id.linnear_turnover:
                //设置成交量部分
                selectedSort = 2;
                applySortOrder();
                break;
            case R.id.linnear_price:
                //设置价格部分
                selectedSort = 3;
                applySortOrder();
                break;
            case R.id.linnear_gain:
                //设置涨幅部分
                selectedSort = 4;
                applySortOrder();
                break;
        }
    }

    /**
     * Cycles the tapped column from 0 to -1 (descending, sort_xia), then to 1 (ascending,
     * sort_shang), then back to 0 (unsorted, sort_kong). The other three columns are reset to 0
     * with the empty icon, so switching columns always starts at descending. For example, tapping
     * price twice gives "price_desc" and then "price_asc". Tapping gain next gives "gain_desc",
     * and price resets.
     */
    private void applySortOrder(){
        switch (selectedSort) {
            case 1:
                turnoverImage.setImageResource(R.drawable.sort_kong);
                priceImage.setImageResource(R.drawable.sort_kong);
                gainImage.setImageResource(R.drawable.sort_kong);
                turnoverOrder = 0;
                priceOrder = 0;
                gainOrder = 0;
                if (marketValueOrder == 0) {
                    marketValueOrder = -1;
                    order = "amount_desc";
                    marketValueImage.setImageResource(R.drawable.sort_xia);
                } else if (marketValueOrder == -1) {
                    marketValueOrder = 1;
                    order = "amount_asc";
                    marketValueImage.setImageResource(R.drawable.sort_shang);
                } else {
                    marketValueOrder = 0;
                    order = "";
                    marketValueImage.setImageResource(R.drawable.sort_kong);
                }
                break;
            case 2:
                marketValueImage.setImageResource(R.drawable.sort_kong);
                priceImage.setImageResource(R.drawable.sort_kong);
                gainImage.setImageResource(R.drawable.sort_kong);
                marketValueOrder = 0;
                priceOrder = 0;
                gainOrder = 0;
                if (turnoverOrder == 0) {
                    turnoverOrder = -1;
                    order = "vol_desc";
                    turnoverImage.setImageResource(R.drawable.sort_xia);
                } else if (turnoverOrder == -1) {
                    turnoverOrder = 1;
                    order = "vol_asc";
                    turnoverImage.setImageResource(R.drawable.sort_shang);
                } else {
                    turnoverOrder = 0;
                    order = "";
                    turnoverImage.setImageResource(R.drawable.sort_kong);
                }
                break;
            case 3:
                marketValueImage.setImageResource(R.drawable.sort_kong);
                turnoverImage.setImageResource(R.drawable.sort_kong);
                gainImage.setImageResource(R.drawable.sort_kong);
                marketValueOrder = 0;
                turnoverOrder = 0;
                gainOrder = 0;
                if (priceOrder == 0) {
                    priceOrder = -1;
                    order = "price_desc";
                    priceImage.setImageResource(R.drawable.sort_xia);
                } else if (priceOrder == -1) {
                    priceOrder = 1;
                    order = "price_asc";
                    priceImage.setImageResource(R.drawable.sort_shang);
                } else {
                    priceOrder = 0;
                    order = "";
                    priceImage.setImageResource(R.drawable.sort_kong);
                }
                break;
            case 4:
                marketValueImage.setImageResource(R.drawable.sort_kong);
                turnoverImage.setImageResource(R.drawable.sort_kong);
                priceImage.setImageResource(R.drawable.sort_kong);
                marketValueOrder = 0;
                turnoverOrder = 0;
                priceOrder = 0;
                if (gainOrder == 0) {
                    gainOrder = -1;
                    order = "gain_desc";
                    gainImage.setImageResource(R.drawable.sort_xia);
                } else if (gainOrder == -1) {
                    gainOrder = 1;
                    order = "gain_asc";
                    gainImage.setImageResource(R.drawable.sort_shang);
                } else {
                    gainOrder = 0;
                    order = "";
                    gainImage.setImageResource(R.drawable.sort_kong);
                }
                break;
        }
        //将排序的方式写入内存中，刷新
        MyApplication.getInstance().putData("order", order);
        // This throws and is ignored when fragments is still null before the pair list loads, or
        // when no tab is selected and the position is -1. The stored order is kept either way.
        try {
            // Only the fragment on the currently selected tab is refreshed here.
            fragments[tabLayout.getSelectedTabPosition()].onRefresh();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // The order key lives in application-wide storage and would otherwise outlive this screen,
        // so it is reset to "" here.
        super.onDestroy();
        //退出时清空排序方式
        MyApplication.getInstance().putData("order", "");
    }
}

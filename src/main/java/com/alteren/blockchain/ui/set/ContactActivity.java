/*
 * Shows six contact entries fetched from the server and copies an entry's value to the clipboard
 * when it is tapped. onCreate wires the back button, sets up the list and the status bar, then
 * starts the request in loadAboutData. The Retrofit callback builds AboutItem rows from the
 * response and attaches a new AboutAdapter to recyclerView. Until the response arrives, or if it
 * carries no data, the list stays empty. Both status bar helpers write the window's system UI
 * flags, so the order in which onCreate calls them decides what is applied last.
 */
package com.alteren.blockchain.ui.set;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.About_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.TextHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactActivity extends AppActivity {

    /**
     * Created in onCreate before loadAboutData runs, so the response callback can attach its
     * adapter to it.
     */
    private RecyclerView recyclerView;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact2);
        setPageName("ContactActivity");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // On API 24 and above the decor view keeps a private semi-transparent status bar
                // color, and reflection sets it to transparent. If the class or field is absent on
                // a device, the exception is printed and setup goes on. applyLightStatusBar is
                // then skipped, because it only runs after setInt succeeds.
                try {
                    Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(window.getDecorView(), Color.TRANSPARENT);  //改为透明
                    applyLightStatusBar();
                } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }

            // applyTransparentStatusBar, called next, sets the status bar color again after this
            // line.
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        applyTransparentStatusBar();
        loadAboutData();
    }

    private void loadAboutData() {
        // Retrofit runs the request in the background and on Android delivers onResponse on the
        // main thread, which lets the adapter be set on the view directly.
        HttpHelper.getInstance().getApi().getAboutData().enqueue(new Callback<About_Bean>() {
            @Override
            public void onResponse(Call<About_Bean> call, Response<About_Bean> response) {
                About_Bean about_bean = response.body();
                // A missing body, for example on an HTTP error status, or missing data returns
                // without building any rows.
                if (about_bean == null || about_bean.getData() == null) {
                    return;
                }
                String com_email = about_bean.getData().getCom_email();//公司邮箱
                String com_wechat = about_bean.getData().getCom_wechat();//客服微信
                String business_wechat = about_bean.getData().getBusiness_wechat();//商务微信
                String wechat_public = about_bean.getData().getWechat_public();//微信公众号
                String com_weibo = about_bean.getData().getCom_weibo();//官方微博
                String com_web_site = about_bean.getData().getCom_web_site();//官方网址

                List<AboutItem> itemList = new ArrayList<>();
                // The three arrays are parallel: index i of each makes one row. The loop bound of
                // 6 must match their length, or the loop throws ArrayIndexOutOfBoundsException.
                int[] iconList = {R.drawable.alteren_logo,R.drawable.alteren_logo,R.drawable.alteren_logo,R.drawable.alteren_logo,R.drawable.alteren_logo,R.drawable.alteren_logo};
                String[] keyList = {"服务邮箱","客服微信","商务微信","微信公众","官方微博","官方网址"};
                String[] valueList = {com_email,com_wechat,business_wechat,wechat_public,com_weibo,com_web_site};
                for (int i = 0; i < 6; i++) {
                    itemList.add(new AboutItem(iconList[i],keyList[i],valueList[i]));
                }
                AboutAdapter aboutAdapter = new AboutAdapter(R.layout.item_about,itemList);
                recyclerView.setAdapter(aboutAdapter);
                aboutAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Copies the tapped row's value, such as the email address for row 0, not
                        // its label.
                        TextHelper.copyToClipboard(ContactActivity.this,aboutAdapter.getData().get(position).getContent());
                    }
                });

            }

            @Override
            public void onFailure(Call<About_Bean> call, Throwable t) {

            }
        });
    }

    /**
     * 设置状态栏全透明
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void applyTransparentStatusBar() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 设置状态栏字体黑色
     */
    void applyLightStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Binds the title and content of each AboutItem into the item_about layout.
     */
    private class AboutAdapter extends BaseQuickAdapter<AboutItem, BaseViewHolder>{

        public AboutAdapter(int layoutResId, @Nullable List<AboutItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper,AboutItem item) {
            helper.setText(R.id.tv_name,item.getTitle())
                    .setText(R.id.tv_content,item.getContent());
        }
    }

    /**
     * 联系方式条目
     */
    private class AboutItem{
        private int iconRes;
        private String title;
        private String content;

        /**
         * Holds one row's label and value; the value is also what a tap copies.
         */
        AboutItem(int iconRes, String title, String content) {
            setContent(content);
            setTitle(title);
            setIconRes(iconRes);
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

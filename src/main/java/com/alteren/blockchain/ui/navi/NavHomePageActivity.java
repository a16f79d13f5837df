/*
 * Shows a navigation screen whose tabs come from a server category list, with a local favorites
 * tab always put first. loadNavCategories fetches the categories, builds one NavChildFragment per
 * entry and wires the tabs to the ViewPager. The edit icon and confirm button then toggle edit
 * mode on the favorites fragment: they change its editState, its adapter items and their show
 * flags directly. Leaving edit mode posts the new order of favorite ids with the login token,
 * which is re-read from UserPreferences in onCreate and onResume.
 */
package com.alteren.blockchain.ui.navi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Member_nav_bean;
import com.alteren.blockchain.bean.Nav_all_cate;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.TabPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 互联网导航
 */
public class NavHomePageActivity extends AppActivity implements View.OnClickListener {
    private XTabLayout tabLayout;
    /**
     * okButton (text_ok) and editImage (img_edit), together with img_edit_label, swap visibility:
     * the icon and label show outside edit mode and the confirm button shows inside it.
     */
    private TextView okButton;
    private ImageView editImage;
    private ViewPager viewPager;
    /**
     * 一级导航
     * */
    private NavChildFragment[] navFragments;
    /**
     * 一级导航列表
     * */
    private List<String> titles = new ArrayList<>();
    /**
     * Sent with the rank update; when empty, tapping the edit icon opens LoginActivity instead of
     * entering edit mode.
     */
    private String token;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navhome_page);
        // The token is read here and again in onResume, so a login finished elsewhere is seen
        // when the screen returns.
        token=UserPreferences.getToken(this);
        initViews();
        loadNavCategories();
    }
    private void initViews(){
        okButton= findViewById(R.id.text_ok);
        okButton.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        editImage = findViewById(R.id.img_edit);
        editImage.setOnClickListener(this);
    }
    /**
     * Requests categories with type "no_all" and prepends a "收藏" entry with an empty child list,
     * so index 0 is always the favorites fragment that onClick and onResume act on. Index i of
     * tabLayout, navFragments and titles refers to the same category.
     */
    private void loadNavCategories(){
        Map<String,String> parame=new HashMap<>();
        parame.put("type","no_all");
        HttpHelper.getInstance().getApi().Get_nav_all_cate(parame).enqueue(new Callback<Nav_all_cate>() {
            @Override
            public void onResponse(Call<Nav_all_cate> call, Response<Nav_all_cate> response) {
                try {
                    // If the body or its data list is null, the add below throws, and the catch
                    // shows the failure toast.
                    List<Nav_all_cate.DataBean> categores = response.body().getData();
                    Nav_all_cate.DataBean favorites=new  Nav_all_cate.DataBean();
                    favorites.setName("收藏");
                    favorites.setChild_nav(new ArrayList<>());
                    categores.add(0,favorites);
                    if (categores == null) return;
                    if (categores.size() <= 0) return;
                    // Sized from the list after the favorites entry is added, so 5 server
                    // categories give 6 fragments and 6 titles.
                    navFragments = new NavChildFragment[categores.size()];
                    for (int i = 0; i < categores.size(); i++) {
                        tabLayout.addTab(tabLayout.newTab().setText(categores.get(i).getName()));
                        navFragments[i] = NavChildFragment.newInstance(categores.get(i));
                        titles.add(categores.get(i).getName());
                    }
                    String[] titlesStr = titles.toArray(new String[categores.size()]);
                    //初始化viewpager适配器
                    TabPagerAdapter myAdapter = new TabPagerAdapter(getSupportFragmentManager(), navFragments, titlesStr);
                    viewPager.setAdapter(myAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // Shows the edit icon or the confirm button for tab 0 according to the
                    // fragment's editState (0 means not editing) and hides both on every other
                    // tab.
                    tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(XTabLayout.Tab tabItem) {
                            int pos=tabItem.getPosition();
                            // Moves the pager to the tapped tab so the page stays in step with the
                            // selected tab.
                            viewPager.setCurrentItem(pos);
                            if(pos==0){
                                if(navFragments[0].editState==0){
                                    okButton.setVisibility(View.GONE);
                                    editImage.setVisibility(View.VISIBLE);
                                    findViewById(R.id.img_edit_label).setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    okButton.setVisibility(View.VISIBLE);
                                    editImage.setVisibility(View.GONE);
                                    findViewById(R.id.img_edit_label).setVisibility(View.GONE);
                                }
                            }
                            else{
                                okButton.setVisibility(View.GONE);
                                editImage.setVisibility(View.GONE);
                                findViewById(R.id.img_edit_label).setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onTabUnselected(XTabLayout.Tab tabItem) {

                        }

                        @Override
                        public void onTabReselected(XTabLayout.Tab tabItem) {

                        }
                    });
                } catch (Exception ex) {
                    Log.e("NavHomePageActivity", "Failed to build navigation tabs", ex);
                    ToastUtils.showCustomToast(NavHomePageActivity.this, "请求失败");
                }
            }

            @Override
            public void onFailure(Call<Nav_all_cate> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the back, search, edit and confirm clicks registered in initViews.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                startActivity(new Intent(this,SearchNaviActivity.class));
                break;
            // The buttons switch to the confirm state before the token check, so a user without a
            // token is sent to login (with extra "exit" = 1) and edit mode is not entered.
            case R.id.img_edit:
                {
                    okButton.setVisibility(View.VISIBLE);
                    editImage.setVisibility(View.GONE);
                    findViewById(R.id.img_edit_label).setVisibility(View.GONE);
                    if(StringUtils.isEmpty(token)) {
                        Intent intent = new Intent(NavHomePageActivity.this, LoginActivity.class)
                                .putExtra("exit", 1);
                        startActivity(intent);
                        return;
                    }
                    // If the categories have not loaded, navFragments is null; the exception is
                    // caught and the click does nothing more.
                    try {
                        navFragments[0].editState = 1;
                        // Removes the last item, which is the placeholder tile that the confirm
                        // branch appends on leaving edit mode, then marks each remaining item with
                        // show = 1.
                        navFragments[0].adapter.getData().remove(navFragments[0].adapter.getData().size() - 1);
                        for (Member_nav_bean.DataBean item : navFragments[0].adapter.getData()) {
                            item.setShow(1);
                        }
                        navFragments[0].adapter.notifyDataSetChanged();
                    } catch (Exception ex) {

                    }
                }
                break;
            // Always restores the edit icon. The branch taken depends on the fragment's current
            // editState: 0 enters edit mode as img_edit does, but without the token check, and 1
            // leaves edit mode and saves the order.
            case R.id.text_ok:
            {
                okButton.setVisibility(View.GONE);
                editImage.setVisibility(View.VISIBLE);
                findViewById(R.id.img_edit_label).setVisibility(View.VISIBLE);
                try {
                    if (navFragments[0].editState == 0) {
                        navFragments[0].editState = 1;
                        navFragments[0].adapter.getData().remove(navFragments[0].adapter.getData().size() - 1);
                        for (Member_nav_bean.DataBean item : navFragments[0].adapter.getData()) {
                            item.setShow(1);
                        }
                    } else {
                        {
                            navFragments[0].editState = 0;
                            // The placeholder tile is marked by nav_number 1001 and appended last,
                            // so the next entry into edit mode removes it again as the last item.
                            Member_nav_bean.DataBean addTile = new Member_nav_bean.DataBean();
                            addTile.setNav_number(1001);
                            navFragments[0].adapter.addData(addTile);
                            for (Member_nav_bean.DataBean item : navFragments[0].adapter.getData()) {
                                item.setShow(0);
                            }
                            List<Member_nav_bean.DataBean> items = navFragments[0].adapter.getData();
                            // Joins item ids in adapter order. The first id is always taken, and
                            // later ids equal to 0 are skipped, so ids 5, 8 and the tile's 0 give
                            // "5,8".
                            String nav_nucmer = "";
                            for (int i = 0; i < items.size(); i++) {
                                if(StringUtils.isEmpty(nav_nucmer)) nav_nucmer= items.get(i).getId() + "";
                                else {
                                    if (items.get(i).getId() == 0) {

                                    } else {
                                        nav_nucmer += "," + items.get(i).getId();
                                    }
                                }
                            }
                            // The rank request is sent only when at least one id was collected.
                            if (!StringUtils.isEmpty(nav_nucmer)) {
                                MemberNav_linkRank(nav_nucmer);
                            }
                        }
                    }
                        // Runs after either branch so the adapter redraws with the new show flags
                        // and the added or removed tile.
                        navFragments[0].adapter.notifyDataSetChanged();
                    } catch(Exception ex){

                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * 维护主要导航排序
     */
    public void MemberNav_linkRank(String ids) {
        Map<String,String> map=new HashMap<>();
        map.put("id",ids);
        map.put("token",token);
        HttpHelper.getInstance().getApi().MemberNav_linkRank(map).enqueue
                (new BaseNoValueCallback(){

                    @Override
                    public void onSucc(String data) {
                        Log.i("tag",data);
                    }
                    @Override
                    public void onFail(int status, String massage) {

                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        token=UserPreferences.getToken(this);
        // Each time the screen returns to the foreground, the favorites tab shows the edit icon
        // (its fragment leaves edit mode in its own onResume); other tabs show neither control.
        boolean otherTab = navFragments != null && viewPager.getCurrentItem() != 0;
        okButton.setVisibility(View.GONE);
        editImage.setVisibility(otherTab ? View.GONE : View.VISIBLE);
        findViewById(R.id.img_edit_label).setVisibility(otherTab ? View.GONE : View.VISIBLE);
    }
}

/*
 * Shows the reading library screen: a horizontal row of the user's favourite books ending in a
 * "more" tile, above a tabbed pager of book categories. onCreate wires the views and the
 * collapsing-header styling, and starts the category request. onResume re-reads the login token
 * and reloads the favourites on every return. Tapping a favourite reports its id to
 * LibraryPresenter and opens ReadActivity. Tapping the tile with id -1001 goes to login or to
 * MoreBooksActivity, depending on whether a token is stored. The token field is shared by the
 * click handlers and the favourites request.
 */
package com.alteren.blockchain.ui.library;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.LibraryMainInfo;
import com.alteren.blockchain.bean.Library_cate_Bean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.TabPagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryActivity2 extends AppActivity implements View.OnClickListener, LibraryPresenter.LibraryCallback {

    private RecyclerView libraryRecyclerView;
    private LibraryBookAdapter adapter;
    /**
     * Login token, read from UserPreferences in onCreate and again in each onResume. When it is
     * empty, the more tile and the collection link open LoginActivity instead of their target
     * screens.
     */
    private String token;

    private Activity activity;


    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    /**
     * Holds one fragment per category, built in the same loop as the tabs and categoryNames, so
     * index i in each refers to the same category.
     */
    private CommonLibraryFragment[] fragments;


    private XTabLayout tabLayout;

    /**
     * A second tab strip bound to the same ViewPager, so a page change made through either strip
     * is reflected in both.
     */
    private XTabLayout secondTabLayout;

    /**
     * Tab titles gathered by loadCategories; it is filled only there, and that method runs only
     * once, from onCreate, so titles do not pile up.
     */
    private List<String> categoryNames = new ArrayList<>();

    /**
     * Presenter that is given each opened library id; its results arrive in success and fail at
     * the end of the class.
     */
    private LibraryPresenter readRecorder;

    /**
     * Requires Lollipop because setTransparentStatusBar calls Window.setStatusBarColor, which
     * exists from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library2);
        // Asks for read storage access only when it is not already granted; the request is
        // asynchronous, so setup carries on at once.
        requestStoragePermission();
        activity = this;
        readRecorder = new LibraryPresenter(this);
        token = UserPreferences.getToken(this);
        libraryRecyclerView = findViewById(R.id.recyclerView);
        libraryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starts with no data; rows arrive from getLibraryList in onResume, and passing true hides
        // each row's tv_add label.
        adapter = new LibraryBookAdapter(R.layout.item_library1, null, true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LibraryMainInfo.LibraryBean bean = (LibraryMainInfo.LibraryBean) adapter.getData().get(position);
                // -1001 marks the placeholder tile appended by fillLibraries, not a real book, so
                // it never reaches the presenter or ReadActivity.
                if (bean.getLibrary_id() == -1001) {
                    // With no stored token the tile opens login with exit=1 instead of the more
                    // books list.
                    if (StringUtils.isEmpty(token)) {
                        startActivity(new Intent(activity, LoginActivity.class).putExtra("exit", 1));
                    } else {
                        startActivity(new Intent(activity, MoreBooksActivity.class));
                    }
                } else {

                    // Reports the book id to the presenter before opening the reader; ReadActivity
                    // receives the source url, title and thumbnail as the path, title and thumb
                    // extras.
                    readRecorder.readLibrary(bean.getLibrary_id());

                    Intent intent = new Intent(activity, ReadActivity.class);
                    intent.putExtra("path", bean.getSource_url());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("thumb", bean.getThumb());
                    startActivity(intent);
                }
            }
        });

        libraryRecyclerView.setAdapter(adapter);

        // Starts in the expanded-header style; the offset listener below switches between this
        // style and the light one as the header scrolls.
        setTransparentStatusBar();
        ImageView backButton = findViewById(R.id.iv_back);
        ImageView iv_search = findViewById(R.id.iv_search);
        ImageView backButton2 = findViewById(R.id.iv_back2);
        ImageView iv_search2 = findViewById(R.id.iv_search2);

        backButton.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_search2.setOnClickListener(this);
        findViewById(R.id.linnear_more).setOnClickListener(this);


        RelativeLayout rel_title = findViewById(R.id.rel_title);
        RelativeLayout rel_title2 = findViewById(R.id.rel_title2);
        RelativeLayout main_background = findViewById(R.id.main_background);
        tabLayout = findViewById(R.id.tabLayout);
        secondTabLayout = findViewById(R.id.tabLayout2);
        viewPager = findViewById(R.id.viewPager);
        appBarLayout = findViewById(R.id.appBarLayout);
        final int offset = DensityUtils.dp2px(155.0F);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses, so Math.abs gives the distance scrolled. Past the 155dp threshold,
                // the white background, dark status icons and rel_title2 replace the transparent
                // header and rel_title.
                if (Math.abs(i) > offset) {
                    setLightStatusBar();
                    main_background.setBackgroundColor(getResources().getColor(R.color.white));
                    rel_title2.setVisibility(View.VISIBLE);
                    rel_title.setVisibility(View.GONE);

                } else {
                    setTransparentStatusBar();
                    main_background.setBackgroundColor(getResources().getColor(R.color.grry_one));
                    rel_title2.setVisibility(View.GONE);
                    rel_title.setVisibility(View.VISIBLE);
                }
            }
        });


        // Categories are requested only here, not in onResume, so tabs and fragments are built a
        // single time.
        loadCategories();
    }

    private void loadCategories() {

        // Plain Retrofit callback: a null body or a failure leaves the pager without tabs or
        // adapter, and nothing retries.
        HttpHelper.getInstance().getApi().Get_library_cate().enqueue(new Callback<Library_cate_Bean>() {
            @Override
            public void onResponse(Call<Library_cate_Bean> call, Response<Library_cate_Bean> response) {
                if (response.body() == null) {
                    return;
                }
                List<Library_cate_Bean.DataBean> data = response.body().getData();
                // A null or empty category list adds no tabs and sets no pager adapter.
                if (data != null && data.size() > 0) {

                    fragments = new CommonLibraryFragment[data.size()];

                    for (int i = 0; i < data.size(); i++) {
                        // Tab i, fragments[i] and the categoryNames entry at i all come from
                        // data.get(i). For example, a two-category response gives two tabs, two
                        // fragments and a two-element title array for TabPagerAdapter.
                        tabLayout.addTab(tabLayout.newTab().setText(data.get(i).getName()));

                        fragments[i] = CommonLibraryFragment.newInstance(data.get(i).getCate_id());
                        categoryNames.add(data.get(i).getName());
                    }
                    String[] str = categoryNames.toArray(new String[data.size()]);
                    TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, str);
                    viewPager.setAdapter(adapter);


                    // Both strips are attached to the one pager, so they show the same selected
                    // page.
                    tabLayout.setupWithViewPager(viewPager);
                    secondTabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onFailure(Call<Library_cate_Bean> call, Throwable t) {
            }
        });
    }

    /**
     * Loads the favourites row for the current token; onResume calls it on every return to the
     * screen.
     */
    public void getLibraryList() {
        HttpHelper.getInstance().getApi().getLibraryMain(token).enqueue(new BaseResultCallback<LibraryMainInfo>() {
            @Override
            public void onSucc(LibraryMainInfo data) {
                fillLibraries(data);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void completed() {
                // Dismisses the loading indicator once the callback reports completion.
                dismissLoading();
            }

            // Replaces the row with the favourites, or clears it when data is null, then appends a
            // bean with id -1001 so the more tile is always last. For example, two favourites give
            // three items, and no data gives the tile alone.
            public void fillLibraries(LibraryMainInfo data) {
                if (data != null) {
                    adapter.setNewData(data.getFavorite());
                } else {
                    adapter.setNewData(null);
                }
                LibraryMainInfo.LibraryBean bean = new LibraryMainInfo.LibraryBean();
                bean.setLibrary_id(-1001);
                adapter.addData(bean);
            }
        });
    }


    /**
     * Setting the flags this way also drops SYSTEM_UI_FLAG_LIGHT_STATUS_BAR left by
     * setLightStatusBar, which brings back the light status icons.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void setTransparentStatusBar() {
        // 内容延伸到透明状态栏下
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Below API 23 nothing changes, so the transparent style stays even when collapsed.
     * LAYOUT_FULLSCREEN is kept alongside the light flag so the layout does not shift when styles
     * switch.
     */
    void setLightStatusBar() {
        // 浅色状态栏，深色图标
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read so that a login completed in LoginActivity while this screen was paused is used
        // by the reload and the click handlers.
        token = UserPreferences.getToken(this);
        getLibraryList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.iv_back2:
                finish();
                break;
            case R.id.iv_search:
            case R.id.iv_search2:
                startActivity(new Intent(activity, SearchLibraryActivity.class));
                break;
            // The collection link needs a token; without one it opens login with exit=1.
            case R.id.linnear_more:
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(activity, LoginActivity.class).putExtra("exit", 1));
                } else {
                    startActivity(new Intent(activity, LibraryCollectionActivity.class));
                }
                break;
        }
    }

    /**
     * Row adapter for the favourites strip; it binds the title, the cover and the optional add
     * label into item_library1.
     */
    private class LibraryBookAdapter extends BaseQuickAdapter<LibraryMainInfo.LibraryBean, BaseViewHolder> {
        boolean hideAddButton;

        public LibraryBookAdapter(int layoutResId, @Nullable List<LibraryMainInfo.LibraryBean> data, boolean hideAddButton) {
            super(layoutResId, data);
            this.hideAddButton = hideAddButton;
        }

        @Override
        protected void convert(BaseViewHolder holder, LibraryMainInfo.LibraryBean item) {
            ImageView imageview = holder.getView(R.id.iv_face);
            TextView addTextView = holder.getView(R.id.tv_add);
            holder.setText(R.id.tv_name, item.getTitle()).addOnClickListener(R.id.tv_add).addOnClickListener(R.id.iv_add);

            if (hideAddButton) {
                // When hideAddButton is set, tv_add is hidden whatever is_favorite holds;
                // otherwise it shows only when is_favorite is 0.
                holder.setGone(R.id.tv_add, false);
            } else {
                if (item.getIs_favorite() == 0) {
                    addTextView.setVisibility(View.VISIBLE);
                } else {
                    addTextView.setVisibility(View.GONE);
                }
            }

            // The -1001 tile has no thumb, so it gets a fixed gray drawable instead of a network
            // load.
            if (item.getLibrary_id() == -1001) {
                Glide.with(mContext).load(R.drawable.ic_gray_bg).into(imageview);
            } else {
                Glide.with(mContext).load(item.getThumb()).apply(placeholderOptions).into(imageview);
            }
        }

        /**
         * 图片占位符
         */
        private RequestOptions placeholderOptions = new RequestOptions()
                .placeholder(R.drawable.loading_img_book)
                .error(R.drawable.loading_img_book)
                .dontAnimate();
    }


    /**
     * Request code 1 identifies this request in any permission result.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        }
    }

    /**
     * Results of readLibrary are ignored; success and fail do nothing on this screen.
     */
    @Override
    public void success(String msg) {
    }

    @Override
    public void fail(String err) {
    }
}

/*
 * Shows one feedback entry with its replies and lets the user add a reply. initView wires a
 * pull-to-refresh list whose adapter carries a header view for the entry itself. onResume calls
 * onRefresh, which runs loadFeedbackDetail to fetch the entry by the id passed in the launching
 * intent. The response fills the header in place (time, text, pictures, reply count) and hands the
 * reply list to the adapter, whose convert binds each row with the same one-picture-or-grid
 * layout. Both the write button and a row's reply link open CommentDialogActivity2 with the same
 * feedback id.
 */
package com.alteren.blockchain.ui.set;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.BaseActivity;
import com.alteren.blockchain.bean.FeedBackDetaliBean;
import com.alteren.blockchain.bean.UserViewInfo;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.view.PhotoPreviewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.ninegridlayout.NineGridLayout;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as both the swipe-to-refresh listener and the click listener for the back arrow and the
 * write button; onClick tells the views apart by id.
 */
public class FeedBackDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Activity activity;
    private FeedBackDetailsAdapter adapter;
    private View headerView;
    private String token;
    /**
     * Read from the "id" intent extra in initView, so it is 0 when the extra is absent. It is sent
     * unchanged to both the detail request and the comment dialog.
     */
    private int feedbackId;

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    public void initView() {
        activity = this;
        // The token is read once here, so every later reload from this screen sends this same
        // value.
        token = UserPreferences.getToken(this);
        findViewById(R.id.rl_write).setOnClickListener(this);
        setPageName("FeedBackDetailsActivity");
        setTitle("反馈详情");
        setLeftListener(R.drawable.ic_black_arrow, this);
        feedbackId = getIntent().getIntExtra("id", 0);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no rows; rows appear only once loadFeedbackDetail passes it a
        // non-empty reply list.
        adapter = new FeedBackDetailsAdapter(R.layout.item_feedback_details, null);
        // Only clicks on views registered with addOnClickListener in convert arrive here. The
        // position is not used, so every row's reply link opens the dialog for the whole feedback
        // entry, not for the tapped reply.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.text_hf:
                        Intent intent = new Intent(activity, CommentDialogActivity2.class);
                        intent.putExtra("id", feedbackId);
                        // No onActivityResult reads request code 4 here; the thread is still
                        // refreshed afterwards because returning to this screen runs onResume.
                        startActivityForResult(intent, 4);
                        break;
                }
            }
        });
        // The header is kept in a field because loadFeedbackDetail looks up its child views by id
        // and overwrites them on each load.
        headerView = View.inflate(this, R.layout.head_feedback_detail, null);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        setStatusBarTransparent();
    }


    // Transparent status bar with dark status bar icons
    void setStatusBarTransparent() {
        // The light-icon flag exists only from API 23, so older versions leave the window
        // untouched. LAYOUT_FULLSCREEN lets content draw under the now transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tbr_left:
                finish();
                break;
            // This follows the same path as a row's reply link: it opens the comment dialog for
            // this feedback id with request code 4.
            case R.id.rl_write:
                Intent intent = new Intent(this, CommentDialogActivity2.class);
                intent.putExtra("id", feedbackId);
                startActivityForResult(intent, 4);
                break;
        }

    }

    @Override
    public void onRefresh() {
        // The spinner is started explicitly because onResume also calls this method, and there no
        // swipe gesture has already shown it.
        refreshLayout.setRefreshing(true);
        loadFeedbackDetail();
    }

    private void loadFeedbackDetail() {
        // The request sends only the saved token and the feedback id; a missing intent extra means
        // id 0 is sent.
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("id", feedbackId);
        HttpHelper.getInstance().getApi().Get_feedback_detail(map).enqueue(new Callback<FeedBackDetaliBean>() {
            @Override
            public void onResponse(Call<FeedBackDetaliBean> call, final Response<FeedBackDetaliBean> response) {
                // Any exception here, such as from a null body, data, images or list, is caught
                // and shown as a toast. The header then keeps what an earlier load put there.
                try {

                    // The spinner is stopped before anything below can throw, so a failed bind
                    // still hides it.
                    refreshLayout.setRefreshing(false);
                    final FeedBackDetaliBean feedBackDetaliBean = response.body();
                    FeedBackDetaliBean.DataBean data = feedBackDetaliBean.getData();
                    ((TextView) headerView.findViewById(R.id.text_time)).setText(data.getCreated());
                    final ImageView img = headerView.findViewById(R.id.img_content);
                    final TextView text_content = headerView.findViewById(R.id.text_content);
                    text_content.setText(data.getContent());
                    List<FeedBackDetaliBean.DataBean.ListBean> list = data.getList();
                    final TextView text_hf_number = headerView.findViewById(R.id.text_hf_number);
                    NineGridLayout nineGrid = headerView.findViewById(R.id.nineGrid);
                    final List<String> images = feedBackDetaliBean.getData().getImages();
                    int[] screenSize = DensityUtils.getScreenSize(activity);
                    // The header view is reused across loads, so thumbnails from the previous load
                    // are cleared first; otherwise each reload would append another set.
                    nineGrid.removeAllViews();
                    // Thumbnail side in pixels is the screen width minus 60dp, split five ways. On
                    // a 1080px-wide screen where dp2px(60) gives 180, each side is (1080 - 180) /
                    // 5 = 180px.
                    int size = (screenSize[0] - DensityUtils.dp2px(60.0F)) / 5;
                    if (images.size() > 0) {
                        // A single picture goes into the standalone ImageView at the computed
                        // size. The grid is not hidden here but is already empty from the
                        // removeAllViews call above.
                        if (images.size() == 1) {
                            img.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams para = img.getLayoutParams();
                            para.width = size;
                            para.height = size;
                            img.setLayoutParams(para);
                            Glide.with(activity).load(images.get(0)).into(img);
                            // Opens the previewer on this one picture at index 0. No on-screen
                            // bounds are recorded, unlike in the grid case.
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ArrayList<UserViewInfo> datas = new ArrayList<>();
                                    datas.add(new UserViewInfo(images.get(0)));
                                    GPreviewBuilder.from(activity)
                                            .to(PhotoPreviewActivity.class)
                                            .setData(datas)
                                            .setDrag(false, 0.2f).setCurrentIndex(0)
                                            .setType(GPreviewBuilder.IndicatorType.Dot)
                                            .start();

                                }
                            });
                        } else {
                            // With two or more pictures, the single view is hidden and each
                            // picture becomes a square cell in the grid.
                            img.setVisibility(View.GONE);
                            nineGrid.setVisibility(View.VISIBLE);
                            // Holds every cell's ImageView so that any cell's click handler can
                            // measure all cells, not only the one tapped.
                            final ImageView[] imageViews = new ImageView[images.size()];

                            for (int i = 0; i < images.size(); i++) {

                                View view = LayoutInflater.from(activity).inflate(R.layout.item_dynamic_pic, null);
                                imageViews[i] = view.findViewById(R.id.img);
                                ViewGroup.LayoutParams para = imageViews[i].getLayoutParams();
                                para.width = size;
                                para.height = size;
                                Glide.with(activity).load(images.get(i)).into(imageViews[i]);
                                imageViews[i].setLayoutParams(para);
                                nineGrid.addView(view);
                                final int finalI = i;
                                // Each cell gets its own list with one entry per URL, in the same
                                // order as images, so datas index j lines up with imageViews[j].
                                final ArrayList<UserViewInfo> datas = new ArrayList<>();
                                for (String url : images) {
                                    datas.add(new UserViewInfo(url));
                                }
                                view.setOnClickListener(v -> {
                                    // Bounds are measured at click time, once the cells are laid
                                    // out on screen. Each rectangle is stored on its matching
                                    // entry before the previewer starts.
                                    for (int j = 0; j < images.size(); j++) {
                                        Rect bounds = new Rect();
                                        imageViews[j].getGlobalVisibleRect(bounds);
                                        datas.get(j).setBounds(bounds);
                                    }
                                    // The previewer opens at the tapped cell; tapping the third of
                                    // four pictures starts it at index 2.
                                    GPreviewBuilder.from(activity)
                                            .to(PhotoPreviewActivity.class)
                                            .setData(datas)
                                            .setDrag(false, 0.2f).setCurrentIndex(finalI)
                                            .setType(GPreviewBuilder.IndicatorType.Dot)
                                            .start();

                                });
                            }
                        }
                    } else {
                        // With no pictures, both the single view and the grid are hidden.
                        img.setVisibility(View.GONE);
                        nineGrid.setVisibility(View.GONE);
                    }

                    // When there are replies, the label shows their count (three replies give
                    // "回复(3)") and the rows are replaced wholesale. When there are none, only the
                    // label changes and the adapter is not given a new list.
                    if (list.size() > 0) {
                        text_hf_number.setText("回复(" + list.size() + ")");
                        adapter.setNewData(list);
                    } else {
                        text_hf_number.setText("回复");
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(activity, "加载失败");
                }

            }

            @Override
            public void onFailure(Call<FeedBackDetaliBean> call, Throwable t) {
                // A network failure only stops the spinner and logs. The header keeps its earlier
                // contents and no toast is shown.
                refreshLayout.setRefreshing(false);
                Log.i("tag", "aa");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This reloads the thread on every return to the screen, including coming back from
        // CommentDialogActivity2.
        onRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_details;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    /**
     * Binds one reply per row, taken from the list that loadFeedbackDetail passes to setNewData.
     */
    private class FeedBackDetailsAdapter extends BaseQuickAdapter<FeedBackDetaliBean.DataBean.ListBean, BaseViewHolder> {

        private RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.home_loading_img)
                .error(R.drawable.home_loading_img)
                .dontAnimate();

        public FeedBackDetailsAdapter(int layoutResId, @Nullable List<FeedBackDetaliBean.DataBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FeedBackDetaliBean.DataBean.ListBean item) {

            final ImageView img = helper.getView(R.id.img_content);
            ImageView head_view = helper.getView(R.id.head_view);
            TextView text_name = helper.getView(R.id.text_name);
            TextView text_hf = helper.getView(R.id.text_hf);
            // Registering the link routes its clicks to the OnItemChildClickListener set in
            // initView.
            helper.addOnClickListener(R.id.text_hf);
            int member_id = item.getMember_id();
            // The reply link shows only on rows whose member_id is 0. Both branches set visibility
            // so that a recycled row never keeps the previous item's state.
            if (member_id == 0) {
                text_hf.setVisibility(View.VISIBLE);
            } else {
                text_hf.setVisibility(View.GONE);
            }
            helper.setText(R.id.text_content, item.getContent());
            helper.setText(R.id.text_time, item.getCreated());
            // The avatar and nickname both come from the reply's member object.
            Glide.with(activity).load(item.getMember().getAvatar()).into(head_view);
            text_name.setText(item.getMember().getNickname());
            NineGridLayout nineGrid = helper.getView(R.id.nineGrid);
            List<String> images = item.getImages();
            int[] screenSize = DensityUtils.getScreenSize(activity);
            // A recycled row may still hold cells from the reply bound before it, so the grid is
            // emptied first.
            nineGrid.removeAllViews();
            // This uses the same square size rule as the header: (screen width - 60dp) / 5.
            int size = (screenSize[0] - DensityUtils.dp2px(60.0F)) / 5;
            if (images.size() > 0) {
                if (images.size() == 1) {
                    img.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para = img.getLayoutParams();
                    para.width = size;
                    para.height = size;
                    img.setLayoutParams(para);
                    Glide.with(activity).load(images.get(0)).into(img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<UserViewInfo> datas = new ArrayList<>();
                            datas.add(new UserViewInfo(images.get(0)));
                            GPreviewBuilder.from(activity)
                                    .to(PhotoPreviewActivity.class)
                                    .setData(datas)
                                    .setDrag(false, 0.2f).setCurrentIndex(0)
                                    .setType(GPreviewBuilder.IndicatorType.Dot)
                                    .start();

                        }
                    });
                } else {
                    // With two or more pictures, the single view is hidden and a square cell is
                    // built in the grid for each one.
                    img.setVisibility(View.GONE);
                    nineGrid.setVisibility(View.VISIBLE);
                    final ImageView[] imageViews = new ImageView[images.size()];

                    for (int i = 0; i < images.size(); i++) {

                        View view = LayoutInflater.from(activity).inflate(R.layout.item_dynamic_pic, null);
                        imageViews[i] = view.findViewById(R.id.img);
                        ViewGroup.LayoutParams para = imageViews[i].getLayoutParams();
                        para.width = size;
                        para.height = size;
                        Glide.with(activity).load(images.get(i)).into(imageViews[i]);
                        imageViews[i].setLayoutParams(para);
                        nineGrid.addView(view);
                        // Asks the grid to measure again after each cell is added.
                        nineGrid.requestLayout();
                        final int finalI = i;
                        final ArrayList<UserViewInfo> datas = new ArrayList<>();
                        for (String url : images) {
                            datas.add(new UserViewInfo(url));
                        }
                        // As in the header, all cells' on-screen bounds are captured at tap time
                        // and the previewer opens at the tapped index.
                        view.setOnClickListener(v -> {
                            for (int j = 0; j < images.size(); j++) {
                                Rect bounds = new Rect();
                                imageViews[j].getGlobalVisibleRect(bounds);
                                datas.get(j).setBounds(bounds);
                            }
                            GPreviewBuilder.from(activity)
                                    .to(PhotoPreviewActivity.class)
                                    .setData(datas)
                                    .setDrag(false, 0.2f).setCurrentIndex(finalI)
                                    .setType(GPreviewBuilder.IndicatorType.Dot)
                                    .start();

                        });
                    }
                }
            } else {
                // With no pictures, both views are hidden so a recycled row shows nothing from its
                // previous item.
                img.setVisibility(View.GONE);
                nineGrid.setVisibility(View.GONE);
            }
        }
    }
}

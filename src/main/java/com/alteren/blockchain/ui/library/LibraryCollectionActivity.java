/*
 * Shows the user's favourite books in a three-column grid and lets them select and remove
 * favourites. loadFavorites fetches them on each resume and pull-to-refresh and appends a -1001
 * tile that opens MoreBooksActivity. The edit button removes that tile and shows selection marks
 * and a bottom bar; taps then toggle a book's selector, and select-all sets every selector. Delete
 * asks for confirmation, sends the selected ids and reloads. editMode and selectAllState are
 * shared by the click handlers, the reload and the adapter, which draws each bean's show and
 * selector flags.
 */
package com.alteren.blockchain.ui.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.LibraryMainInfo;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryCollectionActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LibraryPresenter.LibraryCallback {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CollectionBookAdapter adapter;
    private String token;
    private LibraryPresenter readRecorder;

    private Activity activity;
    private LinearLayout bottomBar;
    private ImageView selectAllIcon;
    /**
     * Is 1 when every row is selected and 0 otherwise. Item taps keep it in sync, and each reload
     * copies it onto every bean.
     */
    private int selectAllState = 0;
    /**
     * At 0 a tap opens a book; at 1 a tap toggles its selection. The edit button sets it to 1 and
     * the delete action sets it back to 0.
     */
    private int editMode = 0;
    private TextView editButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_collection);
        activity = this;
        readRecorder = new LibraryPresenter(this);
        token = UserPreferences.getToken(this);
        editButton = findViewById(R.id.text_bj);
        editButton.setOnClickListener(this);

        bottomBar = findViewById(R.id.ll_botton);
        selectAllIcon = findViewById(R.id.img_all_selector);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_all_selector).setOnClickListener(this);
        findViewById(R.id.text_deleate).setOnClickListener(this);
        findViewById(R.id.iv_search2).setOnClickListener(this);


        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Starts empty; the onRefresh call in onResume fills it.
        adapter = new CollectionBookAdapter(R.layout.item_library1, null, true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LibraryMainInfo.LibraryBean bean1 = (LibraryMainInfo.LibraryBean) adapter.getData().get(position);
                // The selector is read before the branch because the edit-mode toggle below
                // depends on the bean's current value.
                int selector = bean1.getSelector();
                if (editMode == 0) {
                    LibraryMainInfo.LibraryBean bean = (LibraryMainInfo.LibraryBean) adapter.getData().get(position);
                    // The placeholder tile is present only outside edit mode, because the edit
                    // button removes it and reloads in edit mode do not add it.
                    if (bean.getLibrary_id() == -1001) {
                        startActivity(new Intent(activity, MoreBooksActivity.class));
                    } else {
                        readRecorder.readLibrary(bean.getLibrary_id());
                        Intent intent = new Intent(activity, ReadActivity.class);
                        intent.putExtra("path", bean.getSource_url());
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("thumb", bean.getThumb());
                        startActivity(intent);
                    }
                } else {
                    //0 未选中  1 选中
                    if (selector == 0) {
                        // Toggles the selection: 0 becomes 1, and any other value becomes 0.
                        bean1.setSelector(1);
                    } else
                        bean1.setSelector(0);
                    adapter.getData().set(position, bean1);
                    adapter.notifyDataSetChanged();
                    // 同步全选按钮状态
                    List<LibraryMainInfo.LibraryBean> data = adapter.getData();
                    List<Integer> selectors = new ArrayList<>();
                    // Collects every selector; one unselected row keeps select-all off. For
                    // example, selectors [1,0,1] give state 0 and the gray icon, while [1,1,1]
                    // give state 1 and the selected icon.
                    for (int i = 0; i < data.size(); i++) {
                        selectors.add(data.get(i).getSelector());
                    }
                    if (selectors.contains(0)) {
                        selectAllState = 0;
                        selectAllIcon.setImageResource(R.drawable.home_follow_gray);
                    } else {
                        selectAllState = 1;
                        selectAllIcon.setImageResource(R.drawable.home_follow_select);
                    }

                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture and directly from onResume and after a deletion, so it turns
        // the spinner on itself; loadFavorites turns it off when the request completes.
        refreshLayout.setRefreshing(true);
        loadFavorites();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search2:
                startActivity(new Intent(activity, SearchLibraryActivity.class));
                break;
            case R.id.ll_all_selector:
                // Flips the state and writes the new selector onto every bean; the
                // notifyDataSetChanged after the switch redraws all the marks.
                switch (selectAllState) {
                    case 0:
                        selectAllState = 1;
                        selectAllIcon.setImageResource(R.drawable.home_follow_select);
                        List<LibraryMainInfo.LibraryBean> data = adapter.getData();
                        for (LibraryMainInfo.LibraryBean bean : data) {
                            bean.setSelector(1);
                        }
                        break;
                    case 1:
                        selectAllState = 0;
                        selectAllIcon.setImageResource(R.drawable.home_follow_gray);
                        List<LibraryMainInfo.LibraryBean> data1 = adapter.getData();
                        for (LibraryMainInfo.LibraryBean bean : data1) {
                            bean.setSelector(0);
                        }
                        break;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.text_bj:
                try {
                    // Drops the last row, which outside edit mode is the -1001 tile added by
                    // loadFavorites. On an empty list the remove throws, and the catch skips the
                    // remaining steps, so the screen stays as it was.
                    adapter.getData().remove(adapter.getData().size() - 1);
                    editButton.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    // Only when not already editing, each book's show flag is set so the adapter
                    // draws its selection icon.
                    if (editMode == 0) {
                        editMode = 1;
                        List<LibraryMainInfo.LibraryBean> data1 = adapter.getData();
                        for (LibraryMainInfo.LibraryBean bean1 : data1) {
                            bean1.setShow(1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                break;
            case R.id.text_deleate:
                List<LibraryMainInfo.LibraryBean> data = adapter.getData();
                // Edit mode ends and the show flags are cleared before the dialog opens, so
                // cancelling also returns the grid to normal viewing.
                editMode = 0;

                for (LibraryMainInfo.LibraryBean bean1 : data) {
                    bean1.setShow(0);
                }

                // With no books there is nothing to confirm, so the tile, the hidden bottom bar
                // and the edit button come straight back.
                if (data.size() > 0) {
                    SimpleDialog dialog = new SimpleDialog(activity);
                    dialog.setTitle("确定取消已选收藏吗？");
                    // The left button cancels: it restores the placeholder tile, hides the bottom
                    // bar and shows the edit button without deleting anything.
                    dialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            LibraryMainInfo.LibraryBean bean = new LibraryMainInfo.LibraryBean();
                            bean.setLibrary_id(-1001);
                            adapter.addData(bean);
                            bottomBar.setVisibility(View.GONE);
                            editButton.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // The right button confirms the deletion and sends the selected ids.
                    dialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            del_my_like();
                        }
                    });
                    dialog.show();
                } else {
                    LibraryMainInfo.LibraryBean bean = new LibraryMainInfo.LibraryBean();
                    bean.setLibrary_id(-1001);
                    adapter.addData(bean);
                    bottomBar.setVisibility(View.GONE);
                    editButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Fetches the favourites with the current token; when the request completes, the refresh
     * spinner stops.
     */
    private void loadFavorites() {

        HttpHelper.getInstance().getApi().getLibraryMain(token).enqueue(new BaseResultCallback<LibraryMainInfo>() {
            @Override
            public void onSucc(LibraryMainInfo data) {
                fillFavorites(data);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void completed() {
                refreshLayout.setRefreshing(false);
            }

            // Copies editMode into each bean's show flag and selectAllState into its selector, so
            // a reload keeps the current mode. It then appends the -1001 tile only outside edit
            // mode. If data or its favourite list is null, the exception is caught and the grid
            // keeps its old rows.
            public void fillFavorites(LibraryMainInfo data) {

                try {

                    List<LibraryMainInfo.LibraryBean> favorite = data.getFavorite();
                    for (LibraryMainInfo.LibraryBean bean : favorite) {
                        bean.setShow(editMode);
                        if (selectAllState == 1) {
                            bean.setSelector(1);
                        } else {
                            bean.setSelector(0);
                        }
                    }
                    adapter.setNewData(favorite);
                    if (editMode == 0) {
                        LibraryMainInfo.LibraryBean bean = new LibraryMainInfo.LibraryBean();
                        bean.setLibrary_id(-1001);
                        adapter.addData(bean);
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * 取消收藏
     */
    public void del_my_like() {
        // Builds one map per selected bean. For example, selected ids 5 and 9 serialize to
        // [{"library_id":"5"},{"library_id":"9"}], which is sent as favorite_data along with the
        // token; with nothing selected the list serializes to [].
        List<Map<String, String>> list = new ArrayList<>();
        List<LibraryMainInfo.LibraryBean> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getSelector() == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("library_id", data.get(i).getLibrary_id() + "");
                list.add(map);
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(list);
        Map<String, String> map = new HashMap<>();
        map.put("favorite_data", json);
        map.put("token", token);
        HttpHelper.getInstance(activity).getApi().Del_library(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                Log.i("tag", msg);
                // onRefresh reloads the grid from the server, which replaces the rows and appends
                // the tile again because editMode is already 0.
                onRefresh();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("tag", msg);
            }

            @Override
            public void completed() {
                // The completion hook restores the tile, hides the bottom bar and shows the edit
                // button, as the cancel path does.
                LibraryMainInfo.LibraryBean bean = new LibraryMainInfo.LibraryBean();
                bean.setLibrary_id(-1001);
                adapter.addData(bean);
                bottomBar.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is re-read and the list reloaded on each return to this screen, so a login or
        // a change made elsewhere is picked up.
        token = UserPreferences.getToken(this);
        onRefresh();
    }

    /**
     * Grid adapter; besides the title, cover and add label it draws image_switch from each bean's
     * show and selector flags.
     */
    private class CollectionBookAdapter extends BaseQuickAdapter<LibraryMainInfo.LibraryBean, BaseViewHolder> {
        boolean hideAddButton;

        public CollectionBookAdapter(int layoutResId, @Nullable List<LibraryMainInfo.LibraryBean> data, boolean hideAddButton) {
            super(layoutResId, data);
            this.hideAddButton = hideAddButton;
        }

        @Override
        protected void convert(BaseViewHolder holder, LibraryMainInfo.LibraryBean item) {

            ImageView image_switch = holder.getView(R.id.image_switch);
            int show = item.getShow();
            int selector = item.getSelector();
            // A show value of 0 hides the mark; otherwise a selector of 0 draws the gray icon and
            // any other value draws the selected icon.
            if (show == 0) {
                image_switch.setVisibility(View.GONE);
            } else {
                image_switch.setVisibility(View.VISIBLE);
                if (selector == 0) {
                    image_switch.setImageResource(R.drawable.home_follow_gray);
                } else {
                    image_switch.setImageResource(R.drawable.home_follow_select);
                }
            }

            ImageView imageview = holder.getView(R.id.iv_face);
            TextView addTextView = holder.getView(R.id.tv_add);
            holder.setText(R.id.tv_name, item.getTitle()).addOnClickListener(R.id.tv_add).addOnClickListener(R.id.iv_add);

            if (hideAddButton) {
                // The only instance is built with true, so tv_add stays hidden on this screen.
                holder.setGone(R.id.tv_add, false);
            } else {
                if (item.getIs_favorite() == 0) {
                    addTextView.setVisibility(View.VISIBLE);
                } else {
                    addTextView.setVisibility(View.GONE);
                }
            }

            // The placeholder tile uses a fixed gray drawable; real books load their thumb, with
            // ic_library_place shown while loading and on error.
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
                .error(R.drawable.ic_library_place)
                .placeholder(R.drawable.ic_library_place)
                .dontAnimate();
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

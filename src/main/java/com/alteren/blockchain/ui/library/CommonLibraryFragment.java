/*
 * Shows one category of library books as a paged list with pull-to-refresh and endless loading.
 * For category 0 the list is a single column; for other categories it is a three-column grid.
 * onRefresh resets to page 1, and load-more increments the page. loadLibraries fetches the current
 * page and drops any response that no longer matches the page it asked for. Item taps open a
 * reader or add the book to favourites through LibraryPresenter. success flips the book's
 * favourite flag and asks the host activity to reload its list.
 */
package com.alteren.blockchain.ui.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.LibraryMainInfo;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonLibraryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LibraryPresenter.LibraryCallback {

    private Activity activity;
    private int cateId;
    private RecyclerView recyclerView;
    private LibraryAdapter adapter;
    /**
     * One-based page number shared by refresh, load-more and the request callbacks. It is reset to
     * 1 on refresh, raised before each load-more and lowered again when a load-more fails.
     */
    private int page = 1;
    private String token;
    private LibraryPresenter presenter;
    /**
     * The book from the most recent child click. success and fail from the presenter act on this
     * book, so it must be set before collectLibrary is called.
     */
    private LibraryMainInfo.LibraryBean selectedBook;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The category id travels in the arguments Bundle, so the fragment can be rebuilt with the
     * same category.
     */
    public static CommonLibraryFragment newInstance(int cateId) {
        Bundle args = new Bundle();
        args.putInt("cate_id", cateId);
        CommonLibraryFragment fragment = new CommonLibraryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no activity is attached, initialisation stops here and activity, cateId, token and
        // presenter keep their defaults.
        if (getActivity() == null) {
            return;
        }
        activity = getActivity();
        cateId = getArguments().getInt("cate_id", 0);
        token = UserPreferences.getToken(activity);
        presenter = new LibraryPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_recyclerfresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        // Category 0 uses a vertical list with one book per row; any other category uses the
        // three-column grid built above.
        if (cateId == 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        } else {
            recyclerView.setLayoutManager(manager);
        }
        // The adapter starts with no data. The first page arrives through the onRefresh call at
        // the end of initViews.
        adapter = new LibraryAdapter(null);
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request; onFail lowers it again, so a retry asks
                // for the same page.
                page++;
                loadLibraries();
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Every child click records its book here, even for views that are not handled
                // below.
                selectedBook = (LibraryMainInfo.LibraryBean) baseQuickAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_face:
                    case R.id.linnear_read:
                    case R.id.ll_read:

                        // The read is reported to the presenter before opening the reader.
                        // ReadActivity gets the source URL, title and thumbnail as extras.
                        presenter.readLibrary(selectedBook.getLibrary_id());
                        if (getActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent(CommonLibraryFragment.this.getActivity(), ReadActivity.class);
                        intent.putExtra("path", selectedBook.getSource_url());
                        intent.putExtra("title", selectedBook.getTitle());
                        intent.putExtra("thumb", selectedBook.getThumb());
                        startActivity(intent);
                        break;
                    case R.id.tv_add:
                        // With no token, the user goes to login instead of adding the book.
                        // onResume re-reads the token on return, so the next tap can add it.
                        if (StringUtils.isEmpty(token)) {
                            if (getActivity() == null) {
                                return;
                            }
                            startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("exit", 1));
                        } else {
                            presenter.collectLibrary(String.valueOf(selectedBook.getLibrary_id()), token);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on here and turned off by completed() when a request runs. When
        // offline, it is turned off directly after the retry view is installed.
        refreshLayout.setRefreshing(true);
        if (NetUtils.isNetworkAvailable(activity)) {
            page = 1;
            loadLibraries();
        } else {
            // The no-network view becomes the adapter's empty view. Its refresh text calls
            // onRefresh again, which retries the whole first-page load.
            View noNetworkView = View.inflate(activity, R.layout.no_network_view, null);
            TextView text = noNetworkView.findViewById(R.id.tv_refresh);
            text.setOnClickListener(v -> onRefresh());
            adapter.setEmptyView(noNetworkView);
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Item type 1 uses item_library1, where tv_add is a TextView. Type 3 uses item_library3, where
     * tv_add is a LinearLayout holding text_add and img_add. convert chooses its view handling by
     * this type.
     */
    public class LibraryAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<LibraryMainInfo.LibraryBean, BaseViewHolder> {
        private com.bumptech.glide.request.RequestOptions requestOptions;

        public LibraryAdapter(@Nullable List<LibraryMainInfo.LibraryBean> data) {
            super(data);
            addItemType(1, R.layout.item_library1);
            addItemType(3, R.layout.item_library3);
            // The same book placeholder is shown while a cover loads and when it fails.
            // dontAnimate avoids a fade when views are recycled.
            this.requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading_img_book).error(R.drawable.loading_img_book).dontAnimate();
        }

        @Override
        protected void convert(BaseViewHolder helper, LibraryMainInfo.LibraryBean item) {
            int isAdd = item.getIs_favorite();
            ImageView img = helper.getView(R.id.iv_face);
            Glide.with(mContext).load(item.getThumb()).apply(requestOptions).into(img);
            helper.setText(R.id.tv_name, item.getTitle())
                    .addOnClickListener(R.id.iv_face)
                    .addOnClickListener(R.id.tv_add);
            // is_favorite equal to 1 shows the grey "added" style; any other value shows the
            // yellow "add" style.
            if (item.getItemType() == 1) {
                TextView textView = helper.getView(R.id.tv_add);
                if (isAdd == 1) {
                    textView.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang));
                    textView.setText("已添加");
                    textView.setTextColor(getResources().getColor(R.color.textcolor4));
                } else {
                    textView.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang));
                    textView.setText("添加");
                    textView.setTextColor(getResources().getColor(R.color.text_color_botton));
                }
            } else {
                TextView textView = helper.getView(R.id.text_switch);
                ImageView imageView = helper.getView(R.id.img_start);
                // Star counts 1 to 5 pick the matching image. Any other value, including 0, shows
                // five stars.
                switch (item.getStar()) {
                    case 1:
                        imageView.setImageResource(R.drawable.start_one);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.start_two);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.start_three);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.start_four);
                        break;
                    case 5:
                        imageView.setImageResource(R.drawable.start_five);
                        break;
                    default:
                        imageView.setImageResource(R.drawable.start_five);
                        break;
                }
                textView.setText(item.getCate_name());
                // Only type-3 rows expose linnear_read and ll_read as click targets; both open the
                // reader like the cover does.
                helper.addOnClickListener(R.id.linnear_read);
                helper.addOnClickListener(R.id.ll_read);
                LinearLayout addLayout = helper.getView(R.id.tv_add);
                TextView addTxt = helper.getView(R.id.text_add);
                ImageView addImage = helper.getView(R.id.img_add);
                if (isAdd == 1) {
                    addLayout.setBackground(getResources().getDrawable(R.drawable.shape_gary_22));
                    addImage.setVisibility(View.GONE);
                    addTxt.setText("已添加");
                    addTxt.setTextColor(getResources().getColor(R.color.textcolor4));
                } else {
                    addLayout.setBackground(getResources().getDrawable(R.drawable.shape_yellow_light_22));
                    addImage.setVisibility(View.VISIBLE);
                    addTxt.setText("添加");
                    addTxt.setTextColor(getResources().getColor(R.color.text_color_botton));
                }

            }

        }
    }

    private void loadLibraries() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("cate_id", cateId);
        map.put("token", token);
        // Captures the page this request is for, so the callbacks can tell whether page has
        // changed since the request was sent.
        final int requestPage = page;
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getSortDetail(map)
                .enqueue(new BaseResultCallback() {
                    @Override
                    public void onSucc(Object result) {
                        // Drops stale responses. For example, if a page-3 request is still pending
                        // when a refresh sets page back to 1, its result is ignored and cannot be
                        // appended after the new first page.
                        if (requestPage != page) return;
                        handleLibraries((List<LibraryMainInfo.LibraryBean>) result);
                    }

                    public void handleLibraries(List<LibraryMainInfo.LibraryBean> list) {
                        if (list != null && list.size() > 0) {
                            // Page 1 replaces the whole list; later pages are appended.
                            if (page == 1) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                            // A full page of 12 items means more may follow. Fewer, such as 7, or
                            // an empty list ends load-more for good.
                            if (list.size() == 12) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onFail(int code, String str) {
                        Log.i("tag", str);
                        // A failed first page keeps page at 1 and only stops the spinner. A failed
                        // later page steps page back and shows the adapter's load-more failure
                        // state.
                        if (requestPage != page) return;
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void completed() {
                        // Stops the pull-to-refresh spinner whether the request succeeded or
                        // failed.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void success(String msg) {
        // The server result is not read back; the local flag is flipped, so 0 becomes 1 and 1
        // becomes 0. The whole list is then redrawn.
        if (selectedBook.getIs_favorite() == 0) {
            selectedBook.setIs_favorite(1);
        } else {
            selectedBook.setIs_favorite(0);
        }
        adapter.notifyDataSetChanged();
        // Any exception from the cast or the call is caught and ignored. If the host is not
        // LibraryActivity2, the list reload is simply skipped.
        if (getActivity() == null) {
            return;
        }
        //重新刷新
        try {
            ((LibraryActivity2) getActivity()).getLibraryList();
        } catch (Exception e) {

        }
    }

    @Override
    public void fail(String error) {
        // An empty error message shows no toast.
        if (StringUtils.isEmpty(error)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ToastUtils.showCustomToast(getActivity(), error);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so that a login done from the add button is used by later
        // requests and favourites.
        token = UserPreferences.getToken(activity);
        MobclickAgent.onPageStart("LibraryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LibraryFragment");
    }
}

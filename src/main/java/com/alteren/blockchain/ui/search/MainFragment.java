/*
 * Builds the home screen: a collapsing header with a time-of-day greeting, a headline ticker and
 * shortcut tiles, over a three-tab pager. onCreate reads the token and registers for EventBus
 * events, then onViewCreated runs initViews, which wires the views and starts two asynchronous
 * loads. loadFlashNews fills the shared headline list and starts a handler loop that shows the
 * next headline every three seconds. loadNewsFlashSwitch sets the static fastestNewsSwitch, which
 * SwitchEvent events also update and which onClick passes to NewsActivity. onResume and UpdateBean
 * events redraw the greeting, and onDestroy stops the loop and unregisters.
 */
package com.alteren.blockchain.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.FlashNewsBean;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.bean.UpdateBean;
import com.alteren.blockchain.event.SwitchEvent;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.ui.announcement.NoticeHomepageActivity;
import com.alteren.blockchain.ui.calendar.CalendarHomepageActivity;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.ui.library.LibraryActivity2;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.mainfragment.Attention_Info_Fragment;
import com.alteren.blockchain.ui.mainfragment.Popular_Info_Fragment;
import com.alteren.blockchain.ui.mainfragment.Recommend_Info_Fragment;
import com.alteren.blockchain.ui.navi.NavHomePageActivity;
import com.alteren.blockchain.ui.news.NewsActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.TabPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment implements View.OnClickListener {

    private MainActivity mainActivity;
    private XTabLayout tabLayout;
    private XTabLayout tabLayout2;
    private ViewPager viewPager;
    private RelativeLayout rl_fastest_news;
    private ImageView iv_fast;
    private ImageView iv_voice;
    private ImageView iv_voice_top;
    private RelativeLayout rel_tab;
    /**
     * Static, so every instance and NewsActivity's launch intent read one shared value;
     * loadNewsFlashSwitch resets it to 1 on each view creation.
     */
    public static int fastestNewsSwitch;
    private AppBarLayout appBarLayout;
    private RelativeLayout ll_search;
    private Popular_Info_Fragment popular_info_fragment;
    private Recommend_Info_Fragment recommend_info_fragment;
    private Attention_Info_Fragment attention_info_fragment;

    private TextView text_hello;
    private TextSwitcher tv_switcher;
    private String token;
    /**
     * Headlines the ticker cycles through; the network callback fills it in place and the handler
     * reads it, so the list object itself is never replaced.
     */
    private List<FlashNewsBean> data = new ArrayList<>();

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a MainActivity; the token is read
        // only here, so a later login is not seen until the fragment is recreated.
        mainActivity = (MainActivity) getActivity();
        token = UserPreferences.getToken(mainActivity);

        // Paired with the unregister in onDestroy; the subscribers are the two onEvent methods for
        // SwitchEvent and UpdateBean.
        EventBus.getDefault().register(this);

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        ll_search = (RelativeLayout) view.findViewById(R.id.ll_search);
        tv_switcher = (TextSwitcher) view.findViewById(R.id.tv_switcher);
        // The switcher alternates between two views made by this factory; each shows at most two
        // lines and ends with an ellipsis when the headline is longer.
        tv_switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(mainActivity);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextColor(getResources().getColor(R.color.textcolor1));
                return textView;
            }
        });

        // These animations play on every setText the ticker handler makes.
        tv_switcher.setInAnimation(mainActivity, R.anim.slide_in);
        tv_switcher.setOutAnimation(mainActivity, R.anim.slide_out);

        text_hello = (TextView) view.findViewById(R.id.text_hello);
        view.findViewById(R.id.linnear_date).setOnClickListener(this);
        view.findViewById(R.id.ll_notice).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_library)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_url)).setOnClickListener(this);
        View head = View.inflate(mainActivity, R.layout.head_main, null);
        iv_fast = (ImageView) head.findViewById(R.id.iv_fast);
        rl_fastest_news = (RelativeLayout) view.findViewById(R.id.ll_fastest_news);
        rl_fastest_news.setOnClickListener(this);
        view.findViewById(R.id.rl_search).setOnClickListener(this);
        rel_tab = (RelativeLayout) view.findViewById(R.id.rel_tab);
        ll_search.setOnClickListener(this);
        iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        iv_voice_top = (ImageView) view.findViewById(R.id.iv_voice_top);
        iv_voice_top.setOnClickListener(this);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        // Thresholds are converted from dp to pixels so they compare directly with the app bar
        // offset.
        final int searchBarOffset = DensityUtils.dp2px(140.0F);
        final int tabRowOffset = DensityUtils.dp2px(305.0F);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is zero when fully expanded and grows negative while collapsing.
                // Example: collapsed by 200dp, the search bar shows but the tab row stays hidden
                // until collapse passes 305dp.
                if (Math.abs(i) > searchBarOffset) {
                    ll_search.setVisibility(View.VISIBLE);
                } else {
                    ll_search.setVisibility(View.GONE);
                }
                if (Math.abs(i) > tabRowOffset) {
                    rel_tab.setVisibility(View.VISIBLE);
                } else {
                    rel_tab.setVisibility(View.GONE);
                }
            }
        });
        rel_tab = (RelativeLayout) view.findViewById(R.id.rel_tab);
        tabLayout = (XTabLayout) view.findViewById(R.id.tabLayout);
        tabLayout2 = (XTabLayout) view.findViewById(R.id.tabLayout2);

        String[] titles = new String[]{"推荐", "热门", "关注"};
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        popular_info_fragment = Popular_Info_Fragment.newInstance();
        recommend_info_fragment = Recommend_Info_Fragment.newInstance();
        attention_info_fragment = Attention_Info_Fragment.newInstance();
        // Order must match titles, so page 0 is the recommend fragment shown first.
        Fragment[] fragment = new Fragment[]{recommend_info_fragment, popular_info_fragment, attention_info_fragment};

        TabPagerAdapter tabAdapter = new TabPagerAdapter(getChildFragmentManager(), fragment, titles);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);
        // Both tab rows are bound to the same pager, so a selection in either one moves the pager
        // and updates the other.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout2.setupWithViewPager(viewPager);

        // Both requests are asynchronous and independent, so their order does not matter.
        loadFlashNews();
        loadNewsFlashSwitch();

    }

    /**
     * The flash feed is on the home page (1) unless the member's "news_flash" switch says 0; the
     * fastest-news entry hands this value to NewsActivity, whose menu offers the opposite.
     */
    private void loadNewsFlashSwitch() {
        // Reset before the request, so with no token, a detached fragment, a failed call or a null
        // body the entry stays at 1.
        fastestNewsSwitch = 1;
        if (StringUtils.isEmpty(token) || getActivity() == null) return;
        HttpHelper.getInstance(getActivity()).getApi().getSwitch(token).enqueue(new BaseResultCallback<DataBean>() {
            @Override
            public void onSucc(DataBean data) {
                if (data != null) {
                    fastestNewsSwitch = data.getNews_flash();
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void completed() {
            }
        });
    }

    /**
     * NewsActivity posts the switch's new value once the server has taken it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchEvent event) {
        // Events for any other switch name are ignored.
        if ("news_flash".equals(event.getName())) {
            fastestNewsSwitch = event.getValue();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
            case R.id.rl_search:
                // Both search entries, the pinned bar and the header one, open the same screen
                // with searchType 1.
                Intent intent = new Intent(mainActivity, SearchHisActivity.class).putExtra("searchType", 1);
                startActivity(intent);
                break;
            case R.id.ll_fastest_news:
                // Sends the value current at tap time, so a pending getSwitch response or a later
                // SwitchEvent affects only later taps.
                startActivity(new Intent(mainActivity, NewsActivity.class).putExtra("switch_news_flash", fastestNewsSwitch));
                break;
            case R.id.iv_voice:
            case R.id.iv_voice_top:
                // The soft keyboard is hidden before the voice dialog opens; peekDecorView returns
                // null if the window has no decor yet, and then the hide is skipped.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getActivity().getWindow().peekDecorView();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                startActivity(new Intent(mainActivity, SpeackDialogActivity.class).putExtra("from", "MultipleWeb"));
                break;
            case R.id.linnear_date:
                startActivity(new Intent(mainActivity, CalendarHomepageActivity.class));
                break;
            case R.id.ll_notice:
                startActivity(new Intent(mainActivity, NoticeHomepageActivity.class));
                break;
            case R.id.ll_library:
                startActivity(new Intent(mainActivity, LibraryActivity2.class));
                break;
            case R.id.ll_url:
                startActivity(new Intent(mainActivity, NavHomePageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so the greeting follows the clock after the user returns.
        setHello();
    }

    private void setHello() {
        // Custom greetings live in the "Hello" preferences: type5 for early morning, type1
        // morning, type2 noon, type3 afternoon, type4 evening; an empty value falls back to the
        // built-in text.
        SharedPreferences prefs = getActivity().getSharedPreferences("Hello", Context.MODE_PRIVATE);
        String type1 = prefs.getString("type1", "");
        String type2 = prefs.getString("type2", "");
        String type3 = prefs.getString("type3", "");
        String type4 = prefs.getString("type4", "");
        String type5 = prefs.getString("type5", "");

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String format = sdf.format(date);
        // "HH" yields 0 to 23, so the ranges below are disjoint and the last one ends at 23 in
        // practice. Example: 13:40 gives hour 13, which hits only the noon branch.
        int hour = Integer.parseInt(format);
        if (hour >= 0 && hour <= 6) {
            if (StringUtils.isEmpty(type5)) {
                text_hello.setText("凌晨");
            } else {
                text_hello.setText(type5);
            }
        }
        if (hour > 6 && hour <= 12) {
            if (StringUtils.isEmpty(type1)) {
                text_hello.setText("上午好");
            } else {
                text_hello.setText(type1);
            }
        }
        if (hour > 12 && hour <= 13) {
            if (StringUtils.isEmpty(type2)) {
                text_hello.setText("中午好");
            } else {
                text_hello.setText(type2);
            }
        }
        if (hour > 13 && hour <= 18) {
            if (StringUtils.isEmpty(type3)) {
                text_hello.setText("下午好");
            } else {
                text_hello.setText(type3);
            }
        }
        if (hour > 18 && hour <= 24) {
            if (StringUtils.isEmpty(type4)) {
                text_hello.setText("晚上好");
            } else {
                text_hello.setText(type4);
            }
        }
    }

    /**
     * Static fields keep the ticker position across instances; titleIndex is only written by the
     * handler.
     */
    private static int titleIndex = 0;
    private static int tickCount = 0;
    private boolean scrollStarted = false;
    /**
     * The handler binds to the looper of the thread constructing the fragment, so ticks run there
     * and may touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no headlines a tick does nothing, but the repeating runnable keeps firing.
            if (data.isEmpty()) {
                return;
            }
            //这里为了解决数据处理得话，得到刷新的位置，处理一下
            titleIndex = tickCount % data.size();
            tv_switcher.setText(data.get(titleIndex).getTitle());

            tickCount++;
        }
    };

    private void loadFlashNews() {
        Map<String, Object> params = new HashMap<>();
        // Requests only the first page of six headlines; the token is sent even when it is empty.
        int page = 1;
        int limit = 6;
        params.put("page", page);
        params.put("limit", limit);

        params.put("token", token);

        if (getActivity() == null) return;

        HttpHelper.getInstance(getActivity()).getApi().getFlashNews(params).enqueue(new BaseResultCallback() {

            @Override
            public void onSucc(Object obj) {
                // The callback is raw, so the result arrives as Object and is cast to the headline
                // list.
                showFlashNews((List<FlashNewsBean>) obj);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("tag", "aa");
            }

            @Override
            public void completed() {
            }

            public void showFlashNews(List<FlashNewsBean> flashNewsList) {
                // Refilled in place and tickCount reset, so after a reload the ticker restarts at
                // the first new headline.
                data.clear();
                data.addAll(flashNewsList);
                tickCount = 0;
                // Only the first successful load starts the loop; later loads just replace the
                // data it reads.
                if (!scrollStarted) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable reposts itself every 3000 ms, and each run sends a
                            // message that advances the headline, so the first headline appears at
                            // once; handleMessage does not check the message code.
                            scrollStarted = true;
                            handler.sendEmptyMessage(291);
                            handler.postDelayed(this, 3000);
                        }
                    });
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateBean updateBean) {
        // Redraws the greeting when an UpdateBean event arrives, picking up changed custom texts
        // without waiting for the next resume.
        setHello();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the self-reposting runnable and queued messages, which stops the ticker so it no
        // longer touches this fragment's views.
        handler.removeCallbacksAndMessages(null);
        // The isRegistered check keeps unregister from running when this instance is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

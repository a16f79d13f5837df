/*
 * Hosts a pager of web pages that switches between a full-screen view and a zoomed-out overview,
 * where pages can be added, closed or swiped away. The pages live in the static list
 * WebFragmentRegistry.webFragments. Changes to that list are followed by notifyDataSetChanged on
 * the pager adapter, and the dot indicator is rebuilt after each one. ZoomChange flips the
 * zoomedOut flag and shows or hides the overview controls; the click handlers, the back key and
 * the EventBus PageIndex event call it. The list is cleared when the views are set up and again in
 * onDestroy.
 */
package com.alteren.blockchain.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultipleWebActivity extends AppActivity implements View.OnClickListener {
    WebPagerAdapter adapter;
    private MyViewPager viewPager;
    /**
     * True while the pager is shrunk into the overview; ZoomChange flips it and onBackPressed
     * reads it.
     */
    boolean zoomedOut;
    boolean resetToHome = true;
    LinearLayout dotIndicator;
    private ImageView addButton;
    private RelativeLayout bottomLayout;
    /**
     * Replaced in onCreate by the "keyword" intent extra; when StringUtils.isEmpty judges it
     * empty, the first page opens the home address instead.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_web);
        setPageName("MultipleWebActivity");
        // Registration lets onMessageEvent receive PageIndex events on the main thread.
        EventBus.getDefault().register(this);
        keyword = getIntent().getStringExtra("keyword");
        initViews();
    }

    private void initViews() {
        try {
            viewPager = findViewById(R.id.viewPager);
            // Tapping a page's layout toggles between full screen and overview.
            viewPager.setOnLayoutClickListener(new MyViewPager.OnLayoutClickListener() {
                @Override
                public void onLayoutClick() {
                    ZoomChange();
                }
            });
            // Forward touches on the area around the pager to the pager itself
            ((ViewGroup) viewPager.getParent()).setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.dispatchTouchEvent(event);
                }
            });
            // Gives a 45dp gap between neighbouring pages, converted to pixels for the screen
            // density.
            viewPager.setPageMargin(DensityUtils.dp2px(45f));
            adapter = new WebPagerAdapter(getSupportFragmentManager());
            // The list is static and shared, so entries left by an earlier instance are dropped
            // before the single start page is added.
            WebFragmentRegistry.webFragments.clear();
            WebFragmentRegistry.webFragments.add(new WebFragment(StringUtils.isEmpty(keyword) ? "https://m.home.example" : keyword));
            adapter.notifyDataSetChanged();
            viewPager.setAdapter(adapter);
            // Keeps up to five pages on each side of the current one alive. For example, at page 5
            // of ten, every page stays attached.
            viewPager.setOffscreenPageLimit(5);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Rebuilding the dots moves the marked dot to the newly selected page.
                    updateIndicator(WebFragmentRegistry.webFragments.size());
                    Log.i("WebPager", "onPageSelected: " + i + "--" + viewPager.getCurrentItem());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            dotIndicator = findViewById(R.id.dot_indicator);
            addButton = findViewById(R.id.iv_add);
            bottomLayout = findViewById(R.id.rl_bottom);
            addButton.setOnClickListener(this);
            findViewById(R.id.tv_close).setOnClickListener(this);
            findViewById(R.id.tv_finish).setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                // 关闭
                WebFragmentRegistry.webFragments.clear();
                resetToHome = true;
                WebFragment fragment = new WebFragment("https://m.home.example");
                WebFragmentRegistry.webFragments.add(fragment);
                adapter.notifyDataSetChanged();
                // Goes back to page 0 holding the single fresh home page. ZoomChange then toggles,
                // so pressing close in the overview returns to full screen.
                scrollToPage(0);
                ZoomChange();
                updateIndicator(1);
                break;
            case R.id.iv_add:
                //添加
                if (WebFragmentRegistry.webFragments.size() == 10) {
                    Toast.makeText(MultipleWebActivity.this, "窗口数量超过最大值", Toast.LENGTH_SHORT).show();
                } else {
                    WebFragment fragment1 = new WebFragment("https://m.home.example");
                    WebFragmentRegistry.webFragments.add(fragment1);
                    adapter.notifyDataSetChanged();
                    updateIndicator(WebFragmentRegistry.webFragments.size());
                    // The new page is appended last. With four pages before the add, it sits at
                    // index 4, which is the size minus one.
                    scrollToPage(WebFragmentRegistry.webFragments.size() - 1);
                    ZoomChange();
                }
                break;
            case R.id.tv_finish:
                //完成
                ZoomChange();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list so the pages do not outlive this activity.
        WebFragmentRegistry.webFragments.clear();
        viewPager = null;
    }

    // Toggles between the full-screen page and the zoomed-out page overview
    public void ZoomChange() {
        updateIndicator(WebFragmentRegistry.webFragments.size());
        if (!zoomedOut) {
            zoomedOut = true;
            viewPager.setFullScreen(false);
            dotIndicator.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_add_label).setVisibility(View.VISIBLE);
            viewPager.clearAnimation();
            // Shrinks the pager to 70% of its size over 200 ms, which reveals the neighbouring
            // pages.
            viewPager.animate().scaleX(0.7f).scaleY(0.7f).setDuration(200).start();
        } else {
            // Re-notifies the adapter and settles on the current page before scaling back to full
            // size.
            scrollToPage(viewPager.getCurrentItem());
            zoomedOut = false;
            viewPager.setFullScreen(true);
            dotIndicator.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            findViewById(R.id.iv_add_label).setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            viewPager.clearAnimation();
            viewPager.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    private void scrollToPage(int page) {
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(page, true);
    }

    /**
     * Rebuilds one 7dp dot per page. Every dot starts with ic_dot_chosed, and the dot at the
     * current item is then switched to ic_dot_unchoose.
     */
    private void updateIndicator(int fragmentCount) {
        dotIndicator.removeAllViews();
        for (int i = 0; i < fragmentCount; i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.ic_dot_chosed);
            view.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(7f), DensityUtils.dp2px(7f));
            // Only dots after the first get a left margin, so three dots span 3×7 + 2×6 = 33dp.
            if (i != 0)
                params.leftMargin = DensityUtils.dp2px(6f);
            dotIndicator.addView(view, params);
        }
        try {
            // getChildAt returns null when the current item is past the last dot, for example with
            // zero dots. The exception that follows is caught, and no dot is marked.
            View view = dotIndicator.getChildAt(viewPager.getCurrentItem());
            view.setBackgroundResource(R.drawable.ic_dot_unchoose);
        } catch (Exception e) {
        }
    }

    // Slides the current page out vertically, then removes it
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageIndex pageIndex) {
        int index = pageIndex.getIndex();
        int y;
        int duration = 300;
        // A positive index slides the page down to 2500px; zero or a negative index slides it up
        // to -2500px.
        if (index > 0) {
            y = 2500;
        } else {
            y = -2500;
        }
        // The page animated and later removed is always the current item; the event's index only
        // sets the direction and the starting offset.
        View v = WebFragmentRegistry.webFragments.get(viewPager.getCurrentItem()).getContainer();
        // The index is also the starting y offset. An index of 40 moves the page from 40px to
        // 2500px.
        Animation animation = new TranslateAnimation(0, 0, index, y);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollToPage(viewPager.getCurrentItem());
                // Its views are detached and its WebView destroyed before the entry is removed,
                // because each of these lookups goes through the current item.
                WebFragmentRegistry.webFragments.get(viewPager.getCurrentItem()).getContainer().removeAllViews();
                WebFragmentRegistry.webFragments.get(viewPager.getCurrentItem()).getWebView().destroy();
                // getCurrentItem returns an int, so this removes by position rather than by
                // object.
                WebFragmentRegistry.webFragments.remove(viewPager.getCurrentItem());
                adapter.notifyDataSetChanged();
                // Removing the last page leaves the list empty. A fresh home page is then added
                // and the zoom state toggled.
                if (WebFragmentRegistry.webFragments.size() == 0) {
                    resetToHome = true;
                    WebFragment fragment = new WebFragment("https://m.home.example");
                    WebFragmentRegistry.webFragments.add(fragment);
                    adapter.notifyDataSetChanged();
                    ZoomChange();
                }
                updateIndicator(WebFragmentRegistry.webFragments.size());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        try {
            // In the overview, back returns to full screen.
            if (zoomedOut) {
                ZoomChange();
            } else {
                // Every page is checked, not only the current one. The first page with a visible
                // search bar has it closed, and the activity finishes only when no page shows one.
                for (WebFragment fragment : WebFragmentRegistry.webFragments) {
                    if (fragment.isSearchBarVisible()) {
                        fragment.toggleSearchBar();
                        return;
                    }
                }
                finish();
            }
        } catch (Exception e) {
        }
    }
}

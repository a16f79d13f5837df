// Stand-in for XTabLayout's com.androidkun.xtablayout.XTabLayout (library not served): a tab strip.
// The work is handed on to design's TabLayout, held inside this view (it reads the layout's design
// tab attributes, e.g. app:tabMode, app:tabIndicatorColor); XTabLayout.Tab and
// OnTabSelectedListener wrap design's tab and listener.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.WeakHashMap;

/**
 * Unlike the library's XTabLayout, a HorizontalScrollView with its own xTab-prefixed attributes
 * such as app:xTabMode and app:xTabIndicatorWidth, this stub is a FrameLayout holding design's
 * TabLayout built from the same AttributeSet. So only design's tab attributes take effect, and Tab
 * is a thin wrapper kept for each design tab in a WeakHashMap.
 */
public class XTabLayout extends FrameLayout {

    private final TabLayout tabLayout;
    private final WeakHashMap<TabLayout.Tab, Tab> tabs = new WeakHashMap<>();
    private OnTabSelectedListener selectedListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabLayout = new TabLayout(context, attrs);
        // The view attributes (id, background, padding) belong to this view, not to the inner strip.
        tabLayout.setId(View.NO_ID);
        tabLayout.setBackground(null);
        tabLayout.setPadding(0, 0, 0, 0);
        tabLayout.setVisibility(View.VISIBLE);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (selectedListener != null) {
                    selectedListener.onTabSelected(wrap(tab));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (selectedListener != null) {
                    selectedListener.onTabUnselected(wrap(tab));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (selectedListener != null) {
                    selectedListener.onTabReselected(wrap(tab));
                }
            }
        });
    }

    private Tab wrap(TabLayout.Tab tab) {
        if (tab == null) {
            return null;
        }
        Tab wrapper = tabs.get(tab);
        if (wrapper == null) {
            wrapper = new Tab(tab);
            tabs.put(tab, wrapper);
        }
        return wrapper;
    }

    public Tab newTab() {
        return wrap(tabLayout.newTab());
    }

    public void addTab(Tab tab) {
        tabLayout.addTab(tab.tab);
    }

    public Tab getTabAt(int index) {
        return wrap(tabLayout.getTabAt(index));
    }

    public int getSelectedTabPosition() {
        return tabLayout.getSelectedTabPosition();
    }

    /** Tabs follow the pager's adapter titles, and selecting a tab turns the pager. */
    public void setupWithViewPager(ViewPager viewPager) {
        tabLayout.setupWithViewPager(viewPager);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.selectedListener = onTabSelectedListener;
    }

    public static final class Tab {
        final TabLayout.Tab tab;

        Tab(TabLayout.Tab tab) {
            this.tab = tab;
        }

        public Tab setText(CharSequence text) {
            tab.setText(text);
            return this;
        }

        public CharSequence getText() {
            return tab.getText();
        }

        public int getPosition() {
            return tab.getPosition();
        }

        public void select() {
            tab.select();
        }

        public boolean isSelected() {
            return tab.isSelected();
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}

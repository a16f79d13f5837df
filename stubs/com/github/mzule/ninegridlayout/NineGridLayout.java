// Stand-in for NineGridLayout's com.github.mzule.ninegridlayout.NineGridLayout (library not served):
// a ViewGroup that lays out up to nine child views (the app adds one inflated picture view per image)
// in a grid, three a row, each at its own measured size. A lone child is measured within the single
// image size set by setSingleImageSize. Children past the ninth are not shown.
package com.github.mzule.ninegridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class NineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private int singleWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int singleHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public NineGridLayout(Context context) {
        super(context);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The size (px, or a LayoutParams constant) given to the child when the grid holds only one. */
    public void setSingleImageSize(int width, int height) {
        this.singleWidth = width;
        this.singleHeight = height;
        requestLayout();
    }

    private int shownCount() {
        return Math.min(getChildCount(), MAX_COUNT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = shownCount();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int maxRowWidth = 0;
        int totalHeight = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (count == 1) {
                int widthSpec = getChildMeasureSpec(widthMeasureSpec, horizontalPadding, singleWidth);
                int heightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, singleHeight);
                child.measure(widthSpec, heightSpec);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
            rowWidth += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % COLUMNS == COLUMNS - 1 || i == count - 1) {
                maxRowWidth = Math.max(maxRowWidth, rowWidth);
                totalHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
        }
        for (int i = count; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(maxRowWidth + horizontalPadding, widthMeasureSpec),
                resolveSize(totalHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = shownCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
            if (i % COLUMNS == COLUMNS - 1) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
        }
        for (int i = count; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, 0, 0);
        }
    }
}

// Stand-in for ZoomPreviewPicture's com.previewlibrary.GPreviewActivity (library not served): the
// preview screen GPreviewBuilder starts. It pages through the IThumbViewInfo list of its intent
// from the given index, one PhotoView a page loaded through ZoomMediaLoader's loader, with a
// "Dot" or "Number" indicator; a tap closes it.
// Subclasses that are started without a list (e.g. the app's PicDialog) set their own content.
package com.previewlibrary;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.photoview.PhotoView;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;

import java.util.List;

public class GPreviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<IThumbViewInfo> imgUrls = getIntent().getParcelableArrayListExtra(GPreviewBuilder.KEY_IMAGE_PATHS);
        if (imgUrls == null) {
            return;
        }
        final GPreviewBuilder.IndicatorType type =
                (GPreviewBuilder.IndicatorType) getIntent().getSerializableExtra(GPreviewBuilder.KEY_TYPE);
        FrameLayout root = new FrameLayout(this);
        ViewPager pager = new ViewPager(this);
        final TextView indicator = new TextView(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                container.addView(photoView);
                display(imgUrls.get(position).getUrl(), photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText(indicatorText(type, position, imgUrls.size()));
            }
        });
        int index = getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0);
        pager.setCurrentItem(index);
        indicator.setText(indicatorText(type, index, imgUrls.size()));
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    /** "2/5" for Number; for Dot one dot a picture, the current one filled. One picture shows none. */
    private static String indicatorText(GPreviewBuilder.IndicatorType type, int position, int count) {
        if (count < 2) return "";
        if (type == GPreviewBuilder.IndicatorType.Number) return (position + 1) + "/" + count;
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < count; i++) dots.append(i == position ? '\u25CF' : '\u25CB');
        return dots.toString();
    }

    /** Loads through the loader the app gave ZoomMediaLoader (none given: the page stays empty). */
    private void display(String url, ImageView imageView) {
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader != null) loader.displayImage(this, url, imageView);
    }
}

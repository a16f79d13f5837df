/*
 * Shows a full-screen, swipeable preview of image URLs passed in the intent. onCreate reads the
 * "images" list and the start "position", fills a horizontal RecyclerView whose PagerSnapHelper
 * settles on one image at a time, and keeps a "current/total" counter in step on each scroll state
 * change. Tapping an image or pressing back closes the preview with a slide-out animation.
 */
package com.alteren.blockchain.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.utils.ImageOptions;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.photoview.PhotoView;
import com.previewlibrary.GPreviewActivity;

import java.util.List;

public class PicDialog extends GPreviewActivity {


    private int position;
    private PhotoView photoView;
    private TextView countView;
    private List<String> images;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_pic);
        countView = findViewById(R.id.tv_count);
        photoView = findViewById(R.id.imageView);
        // The intent must carry the "images" list, since its size is read at once; position
        // defaults to 0. Example: position 2 with 5 images shows "3/5".
        images = getIntent().getStringArrayListExtra("images");
        position = getIntent().getIntExtra("position", 0);
        countView.setText((position + 1) + "/" + images.size());
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(R.layout.dialog_big_pic, images);
        // 点击图片关闭预览
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Closes through onBackPressed so the slide-out animation applies; the click's
                // position argument is not used.
                onBackPressed();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on each state change (dragging, settling, idle); once the snap settles,
                // the first visible item is the page on screen, so index 3 of 5 shows "4/5".
                countView.setText((layoutManager.findFirstVisibleItemPosition() + 1) + "/" + images.size());
            }
        });
        // 每次翻动一页
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Opens on the tapped image; without it the list starts at index 0 while the counter shows
        // position + 1.
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(0, R.anim.activity_slide_out);
    }

    private class PhotoPagerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public PhotoPagerAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void convert(BaseViewHolder helper, final String s) {

            // Rebinds the outer photoView field to the view being bound, so the field holds the
            // last bound item, not necessarily the one on screen.
            photoView = helper.getView(R.id.imageView);
            // Registers the image as a child view so the item-child click listener set in onCreate
            // receives taps on it.
            helper.addOnClickListener(R.id.imageView);
            Glide.with(PicDialog.this)
                    .load(s)
                    .apply(ImageOptions.circleLogoRequestOptions()).into(photoView);
        }
    }
}

/*
 * Binds each video item to a list row. The title and source go in as text, and the collect icon is
 * picked from the favourite flag. The thumbnail and source logo are loaded through Glide, and four
 * child views are registered so their taps reach the adapter's child-click listener.
 */
package com.alteren.blockchain.ui.video;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.VideoBean;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    public VideoAdapter(int layoutResId, @Nullable List<VideoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean bean) {
        ImageView thumb = (ImageView) helper.getView(R.id.iv_main);
        CircleImageView head = (CircleImageView) helper.getView(R.id.iv_head);
        // Only a flag of exactly 0 shows the uncollected icon, and any other value shows the
        // collected one.
        if (bean.getIs_favorite() == 0) {
            helper.setImageResource(R.id.iv_collect, R.drawable.ic_collection);
        } else {
            helper.setImageResource(R.id.iv_collect, R.drawable.ic_collected);
        }

        helper.setText(R.id.tv_title, bean.getTitle())
                .setText(R.id.tv_name, "" + bean.getSource())
                .addOnClickListener(R.id.iv_comment)
                .addOnClickListener(R.id.iv_collect)
                .addOnClickListener(R.id.iv_share)
                .addOnClickListener(R.id.iv_head);
        Glide.with(mContext).load(bean.getThumb()).into(thumb);
        Glide.with(mContext).load(bean.getSource_logo()).into(head);
    }
}

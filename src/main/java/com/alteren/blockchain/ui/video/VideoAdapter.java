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
        ImageView thumb = (ImageView) helper.c(R.id.iv_main);
        CircleImageView head = (CircleImageView) helper.c(R.id.iv_head);
        if (bean.getIs_favorite() == 0) {
            helper.a(R.id.iv_collect, R.drawable.ic_collection);
        } else {
            helper.a(R.id.iv_collect, R.drawable.ic_collected);
        }

        helper.a(R.id.tv_title, bean.getTitle())
                .a(R.id.tv_name, "" + bean.getSource())
                .a(R.id.iv_comment)
                .a(R.id.iv_collect)
                .a(R.id.iv_share)
                .a(R.id.iv_head);
        // Only 0 shows ic_collection; any other value shows ic_collected.
        Glide.b(mContext).b(bean.getThumb()).a(thumb);
        Glide.b(mContext).b(bean.getSource_logo()).a(head);
    }
}

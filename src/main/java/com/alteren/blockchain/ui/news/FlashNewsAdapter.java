/*
 * Binds each news item into a list row for a BaseQuickAdapter-backed RecyclerView. convert fills
 * in the author, relative time and avatar, then picks one of two text layouts by item type. Type 2
 * shows the original content with an optional translation row, and other types show one
 * highlighted plain-text body. It then rebuilds the image grid from the item's URL list, sizes
 * each thumbnail from the screen width, and wires each thumbnail to a full-screen preview of the
 * whole list. Clicks on iv_share are registered as child clicks so the hosting screen handles
 * them.
 */
package com.alteren.blockchain.ui.news;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.FlashNewsBean;
import com.alteren.blockchain.tools.ClipboardUtils;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.ninegridlayout.NineGridLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FlashNewsAdapter extends BaseQuickAdapter<FlashNewsBean, BaseViewHolder> {


    /**
     * Glide options for news images: the loading drawable stands in while loading and after an
     * error, and dontAnimate skips the transition.
     */
    RequestOptions newsImageOptions = new RequestOptions()
            .placeholder(R.drawable.loading_img)
            .error(R.drawable.loading_img)
            .dontAnimate();
    /**
     * Same settings, applied to the author avatar in convert.
     */
    RequestOptions avatarOptions = new RequestOptions()
            .placeholder(R.drawable.loading_img)
            .error(R.drawable.loading_img)
            .dontAnimate();

    /**
     * data may be null; WeiboFragment passes null and fills rows later through setNewData and
     * addData.
     */
    public FlashNewsAdapter(int layoutResId, @Nullable List<FlashNewsBean> data) {
        super(layoutResId, data);

    }

    /**
     * Runs for every bound row on a reused holder, so each view whose visibility or text differs
     * by item type is set in both branches.
     */
    @Override
    protected void convert(BaseViewHolder helper, FlashNewsBean item) {
        LinearLayout linearTranslate = helper.getView(R.id.linear_translation);
        CircleImageView iv_head = helper.getView(R.id.iv_head);
        TextView tv_language = helper.getView(R.id.tv_english);
        TextView tv_content = helper.getView(R.id.tv_chinese);
        NineGridLayout nineGridLayout = helper.getView(R.id.nineGrid);
        // Registers iv_share as a child-click target, so the hosting OnItemChildClickListener
        // receives the click with the row position.
        helper.addOnClickListener(R.id.iv_share);
        // Type 2 puts content in tv_english and translate in tv_chinese. The translation container
        // and tv_chinese are hidden when translate is empty, so only the original text shows.
        if (item.getItemType() == 2) {
            tv_language.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(item.getTranslate())) {
                tv_content.setText(item.getTranslate());
                tv_content.setVisibility(View.VISIBLE);
                linearTranslate.setVisibility(View.VISIBLE);
            } else {
                linearTranslate.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
            }
            // tv_chinese still gets the translate value even when hidden, which replaces any text
            // left by a previous item of the other type.
            helper.setText(R.id.tv_english, item.getContent())
                    .setText(R.id.tv_chinese, item.getTranslate());
        } else {
            tv_language.setVisibility(View.GONE);
            linearTranslate.setVisibility(View.GONE);
            tv_content.setVisibility(View.VISIBLE);
            // These two phrases are passed to TextHelper.highlightRegexes together with the
            // text_color_botton color.
            String linkTitle = "网页链接";
            String checkTitle = "全文";
            // ClipboardUtils.toPlainText converts the content before highlighting; that converted
            // text, not the raw content, is what tv_chinese shows.
            String text = ClipboardUtils.toPlainText(item.getContent());
            CharSequence spannable = TextHelper.highlightRegexes(
                    ContextCompat.getColor(mContext, R.color.text_color_botton), text,
                    new String[]{linkTitle, checkTitle});
            helper.setText(R.id.tv_chinese, spannable);
        }
        helper.setText(R.id.tv_name, item.getAuthor())
                .setText(R.id.tv_time, DateUtils.formatSmartTime(item.getCreated()));
        Glide.with(mContext)
                .load(item.getAvatar())
                .apply(avatarOptions)
                .into(iv_head);

        final List<String> images = item.getImages();
        int[] screenSize = DensityUtils.getScreenSize(mContext);
        // Thumbnails from the item this holder showed before are removed first; without this,
        // images from earlier items would pile up in the grid.
        nineGridLayout.removeAllViews();

        if (images.size() == 0) {
            nineGridLayout.setVisibility(View.GONE);
        } else {
            nineGridLayout.setVisibility(View.VISIBLE);
        }

        // three thumbnails per row
        int size = screenSize[0] / 3 - 35;
        // Each thumbnail is a square of size pixels; for a 1080-pixel-wide screen that is 1080 / 3
        // - 35 = 325.
        for (int i = 0; i < images.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_pic, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = size;
            params.height = size;
            imageView.setLayoutParams(params);
            Glide.with(mContext).load(images.get(i)).into(imageView);
            nineGridLayout.addView(view);
            nineGridLayout.requestLayout();
            // A final copy of the loop index lets the click listener open the preview at the
            // tapped image.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole URL list is wrapped as LocalMedia paths so the preview can page
                    // through every image of the item, starting at position.
                    List<LocalMedia> selectList = new ArrayList<>();
                    for (String url : images) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(url);
                        selectList.add(localMedia);
                    }
                    // The cast requires mContext to be an Activity.
                    PictureSelector.create((Activity) mContext).externalPicturePreview(position, selectList);
                }
            });
        }

    }


}

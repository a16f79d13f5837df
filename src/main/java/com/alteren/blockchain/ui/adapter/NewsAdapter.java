/*
 * Multi-type list adapter for news items, where each NewsBean's item type selects one of three row
 * layouts. convert first fills the shared parts: title, source, time, source logo, comment count
 * and pinned marker. It then draws the thumbnails in a way that depends on the type. Type 1 shows
 * at most one image, type 3 builds a row of three equal cards at runtime, and any other type loads
 * a single main image. Taps on the title and the close icon are forwarded as child clicks.
 */
package com.alteren.blockchain.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.NewsBean;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder> {
    /**
     * Placeholder and error both use home_loading_img, with animation off, for every thumbnail
     * load.
     */
    private com.bumptech.glide.request.RequestOptions requestOptions;
    public NewsAdapter(@Nullable List<NewsBean> data) {
        super(data);
        addItemType(1,R.layout.item_banner_news);
        addItemType(3,R.layout.item_banner_news2);
        addItemType(7,R.layout.item_banner_news3);
        requestOptions=new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.home_loading_img).error(R.drawable.home_loading_img).dontAnimate();
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        TextView commentNumText=(TextView)helper.getView(R.id.text_num);
        int num=item.getComment_num();
        // The comment count appears only when positive; for 12 the text reads 12评论, and zero or a
        // negative count hides the view.
        if(num>0){
            commentNumText.setVisibility(View.VISIBLE);
            commentNumText.setText(num+"评论");
        }else {
            commentNumText.setVisibility(View.GONE);
        }
        CircleImageView sourceLogo=(CircleImageView)helper.getView(R.id.iv_from);
        // These ids are registered for child clicks so the adapter's item child click listener
        // receives taps on the close icon and the title.
        helper.addOnClickListener(R.id.img_cancle);
        helper.addOnClickListener(R.id.tv_title);
        helper.setText(R.id.tv_title,item.getTitle())
                .setText(R.id.tv_from,item.getSource())
                .setText(R.id.tv_time,item.getFormat_time());
        Glide.with(mContext).load(item.getSource_logo()).apply(ImageOptions.circleHeadNotRequestOptions()).into(sourceLogo);
        TextView textZD=(TextView)helper.getView(R.id.text_zd);
        ImageView imgCancle=(ImageView) helper.getView(R.id.img_cancle);
        try {
            // Pinned items (is_top equal to 1) hide the close icon and show the text_zd label. Any
            // exception here is swallowed, leaving both views as they were.
            if(item.getIs_top()==1){
                imgCancle.setVisibility(View.GONE);
                textZD.setVisibility(View.VISIBLE);
            }else {
                imgCancle.setVisibility(View.VISIBLE);
                textZD.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

        if(item.getItemType()==1){
            CardView cardView=(CardView) helper.getView(R.id.cardView);
            ImageView imgMain=(ImageView)helper.getView(R.id.iv_main);
            // A card image is shown only for one or two thumbnails, and it is always the first;
            // none or more than two hide both views.
            if(item.getThumb().size()==0||item.getThumb().size()>2){
                imgMain.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
            }else {
                imgMain.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.getThumb().get(0)).apply(requestOptions).into(imgMain);
            }
        }else if(item.getItemType()==3){
            LinearLayout linearLayout=(LinearLayout) helper.getView(R.id.ll_images);
            // Requires at least three thumbnails, since subList throws otherwise; only the first
            // three are shown.
            List<String> imgs=item.getThumb().subList(0,3);
            int screenSize[]= DensityUtils.getScreenSize(mContext);
            // The holder may be recycled, so earlier cards are removed before new ones are added.
            linearLayout.removeAllViews();
            // Each card takes a third of the screen width left after 40dp. On a 1080px screen
            // where 40dp is 120px, w is 320 and the height is 224.
            int w=(screenSize[0]-DensityUtils.dp2px(40.0F))/3;
            for(int i=0;i<imgs.size();i++){
                View itemView= LayoutInflater.from(mContext).inflate(R.layout.card_image,null);
                ImageView imgCard=(ImageView)itemView.findViewById(R.id.iv_card);
                CardView cardView=(CardView)itemView.findViewById(R.id.cardView);
                LinearLayout.LayoutParams cardParams=new LinearLayout.LayoutParams(w,(int)(w*0.7));
                cardView.setLayoutParams(cardParams);
                ViewGroup.LayoutParams imgParams=imgCard.getLayoutParams();
                imgParams.width=w;
                imgParams.height=(int)(w*0.7);
                imgCard.setLayoutParams(imgParams);
                Glide.with(mContext).load(imgs.get(i)).apply(requestOptions).into(imgCard);
                linearLayout.addView(itemView);
                linearLayout.requestLayout();
            }
        }else {
            // Covers type 7 and any other type, and needs at least one thumbnail.
            ImageView imgMain=(ImageView)helper.getView(R.id.iv_main);
            Glide.with(mContext).load(item.getThumb().get(0)).apply(requestOptions).into(imgMain);
        }
    }
}

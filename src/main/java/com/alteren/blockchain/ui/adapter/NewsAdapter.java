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
import com.bumptech.glide.e_2;
import com.chad.library.a.a.c_2;

import java.util.List;

public class NewsAdapter extends com.chad.library.a.a.a_2<NewsBean, c_2> {
    private com.bumptech.glide.f.g requestOptions;
    public NewsAdapter(@Nullable List<NewsBean> data) {
        super(data);
        a(1,R.layout.item_banner_news);
        a(3,R.layout.item_banner_news2);
        a(7,R.layout.item_banner_news3);
        // One options object is built per adapter and reused for every thumbnail. Source logos use
        // ImageOptions instead.
        requestOptions=new com.bumptech.glide.f.g().d(R.drawable.home_loading_img).c(R.drawable.home_loading_img).p();
    }

    @Override
    protected void a(c_2 helper, NewsBean item) {
        TextView ptText=(TextView)helper.c(R.id.text_num);
        int num=item.getComment_num();
        // The count label shows only for a positive count. Zero or below hides it.
        if(num>0){
            ptText.setVisibility(View.VISIBLE);
            ptText.setText(num+"评论");
        }else {
            ptText.setVisibility(View.GONE);
        }
        CircleImageView logoImg1=(CircleImageView)helper.c(R.id.iv_from);
        helper.a(R.id.img_cancle);
        helper.a(R.id.tv_title);
        helper.a(R.id.tv_title,item.getTitle())
                .a(R.id.tv_from,item.getSource())
                .a(R.id.tv_time,item.getFormat_time());
        e_2.b(e_3).b(item.getSource_logo()).b(ImageOptions.circleHeadNotRequestOptions()).a(logoImg1);
        TextView textZD=(TextView)helper.c(R.id.text_zd);
        ImageView imgCancle=(ImageView) helper.c(R.id.img_cancle);
        try {
            // is_top of 1 shows text_zd and hides img_cancle; any other value does the reverse.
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
            CardView cardView=(CardView) helper.c(R.id.cardView);
            ImageView imgMain=(ImageView)helper.c(R.id.iv_main);
            // Type 1 shows one image only for one or two thumbs and uses the first. Zero or more
            // than two hides both image and card.
            if(item.getThumb().size()==0||item.getThumb().size()>2){
                imgMain.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
            }else {
                imgMain.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);
                e_2.b(e_3).b(item.getThumb().get(0)).b(requestOptions).a(imgMain);
            }
        }else if(item.getItemType()==3){
            LinearLayout linearLayout=(LinearLayout) helper.c(R.id.ll_images);
            // Only the first three thumbs are used.
            List<String> imgs=item.getThumb().subList(0,3);
            int wigth[]= DensityUtils.getScreenSize(e_3);
            // The row is reused, so the old images are removed first. Otherwise the previous
            // item's images would pile up.
            linearLayout.removeAllViews();
            // Screen width minus 40dp, split three ways, with height 0.7 of that. E.g. 1080px wide
            // at 3x density: (1080 - 120) / 3 = 320 wide, 224 high.
            int w=(wigth[0]-DensityUtils.dp2px(40.0F))/3;
            for(int i=0;i<imgs.size();i++){
                View itemView= LayoutInflater.from(e_3).inflate(R.layout.card_image,null);
                ImageView imgCard=(ImageView)itemView.findViewById(R.id.iv_card);
                CardView cardView=(CardView)itemView.findViewById(R.id.cardView);
                LinearLayout.LayoutParams cardParams=new LinearLayout.LayoutParams(w,(int)(w*0.7));
                cardView.setLayoutParams(cardParams);
                ViewGroup.LayoutParams imgParams=imgCard.getLayoutParams();
                imgParams.width=w;
                imgParams.height=(int)(w*0.7);
                imgCard.setLayoutParams(imgParams);
                e_2.b(e_3).b(imgs.get(i)).b(requestOptions).a(imgCard);
                linearLayout.addView(itemView);
                linearLayout.requestLayout();
            }
        }else {
            ImageView imgMain=(ImageView)helper.c(R.id.iv_main);
            e_2.b(e_3).b(item.getThumb().get(0)).b(requestOptions).a(imgMain);
        }
    }
}

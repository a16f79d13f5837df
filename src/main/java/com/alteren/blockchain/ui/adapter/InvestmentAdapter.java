/*
 * RecyclerView adapter that lists investment entries, each with a name and a circular avatar, and
 * can turn its last row into an expand or collapse toggle. Callers pick a mode with showCollapsed,
 * showExpanded or showItems. Each of these swaps in the list and sets the collapsible and expanded
 * flags. bindItem reads those flags to choose which footer layout, label and icon a row shows. A
 * tap on the last row's footer is reported through OnMoreClickListener.
 */
package com.alteren.blockchain.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Coin_info_Bean;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;

import java.util.List;

public class InvestmentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Coin_info_Bean.DataBean.InvestmentDataBean> items;
    /**
     * collapsible and expanded are never both true; both false means no toggle is drawn.
     */
    private boolean collapsible;
    private boolean expanded;
    private OnMoreClickListener moreListener;

    public InvestmentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((InvestmentAdapter.InvestmentViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The list is null before any show call, so it starts empty and bindItem is never reached
        // with a null list.
        return items == null ? 0 : items.size();
    }

    /**
     * The flags are written after notifyDataSetChanged, which schedules rather than performs the
     * rebind, so the next bind pass sees the new mode.
     */
    public void showCollapsed(List<Coin_info_Bean.DataBean.InvestmentDataBean> items) {
        this.items = items;
        notifyDataSetChanged();
        collapsible = true;
        expanded = false;
    }

    public InvestmentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_introduction_agency, parent, false);
        return new InvestmentAdapter.InvestmentViewHolder(view);
    }

    public void showExpanded(List<Coin_info_Bean.DataBean.InvestmentDataBean> items) {
        this.items = items;
        expanded = true;
        collapsible = false;
        notifyDataSetChanged();
    }

    /**
     * Plain mode clears both flags, so bindItem leaves the footer layouts' visibility as inflated
     * or as a recycled row last had it.
     */
    public void showItems(List<Coin_info_Bean.DataBean.InvestmentDataBean> items) {
        this.items = items;
        notifyDataSetChanged();
        collapsible = false;
        expanded = false;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {

        this.moreListener = listener;
    }

    /**
     * Caches the row's views. moreLayout and lastMoreLayout are alternative footers, and moreText
     * and moreIcon carry the toggle label and icon.
     */
    class InvestmentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lastMoreLayout;
        LinearLayout moreLayout;
        TextView moreText;
        ImageView moreIcon;
        ImageView headImage;
        TextView nameText;
        public InvestmentViewHolder(View itemView) {
            super(itemView);
            lastMoreLayout = (LinearLayout) itemView.findViewById(R.id.linnear_team_more);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.relativeLayout);
            moreText = (TextView) itemView.findViewById(R.id.text_team_more);
            moreIcon = (ImageView) itemView.findViewById(R.id.img_team_more);
            headImage = (ImageView) itemView.findViewById(R.id.img_head);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
        }
    }
    public interface OnMoreClickListener {
        void onExpandClick();

        void onCollapseClick();
    }

    /**
     * Binds one row: footer state first, then the click handler, then name and avatar. Example
     * with five items in expanded mode: rows 0 to 3 show moreLayout and hide lastMoreLayout, and
     * row 4 does the reverse. Every row gets the 收起更多 label with comment_more_upper. Collapsed
     * mode makes the same split with 查看更多 and comment_more.
     */
    public void bindItem(InvestmentViewHolder holder, final int position)
    {
        if (collapsible || expanded) {
            if (expanded) {
                if (position == items.size() - 1) {
                    holder.moreLayout.setVisibility(View.GONE);
                    holder.lastMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.lastMoreLayout.setVisibility(View.GONE);
                    holder.moreLayout.setVisibility(View.VISIBLE);
                }

                holder.moreText.setText("收起更多");
                holder.moreIcon.setImageResource(R.drawable.comment_more_upper);

            } else if (collapsible) {
                if (position == items.size() - 1) {
                    holder.moreLayout.setVisibility(View.GONE);
                    holder.lastMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.lastMoreLayout.setVisibility(View.GONE);
                    holder.moreLayout.setVisibility(View.VISIBLE);
                }

                holder.moreText.setText("查看更多");
                holder.moreIcon.setImageResource(R.drawable.comment_more);
            }
        }
        // The handler is attached only when a listener is set. It captures this bind's position
        // and fires only for the last row: onCollapseClick in expanded mode, onExpandClick in
        // collapsible mode, and nothing in plain mode.
        if (moreListener != null) {
            holder.lastMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == items.size() - 1) {
                        if (expanded) {
                            moreListener.onCollapseClick();
                        } else if (collapsible) {
                            moreListener.onExpandClick();
                        }
                    }

                }
            });
        }
        holder.nameText.setText(items.get(position).getName());
        String avatar = items.get(position).getAvatar();
        if (StringUtils.isEmpty(avatar)) {
            com.bumptech.glide.Glide.with(context)
                    .load(avatar)
                    .apply(ImageOptions.circleHeadNotRequestOptions())
                    .into(holder.headImage);
        } else {
            // An avatar URL containing .svg?v is not passed to Glide; an empty string is loaded in
            // its place with the same circular head options.
            if (avatar.contains(".svg?v")) {
                com.bumptech.glide.Glide.with(context)
                        .load("")
                        .apply(ImageOptions.circleHeadNotRequestOptions())
                        .into(holder.headImage);
            } else {
                com.bumptech.glide.Glide.with(context)
                        .load(avatar)
                        .apply(ImageOptions.circleHeadNotRequestOptions())
                        .into(holder.headImage);
            }
        }
    }
}

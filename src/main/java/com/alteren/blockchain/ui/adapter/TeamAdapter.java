/*
 * RecyclerView adapter for team members that shows each member's circular avatar, title and name,
 * and can make the last row an expand or collapse toggle. showCollapsed, showExpanded and
 * showItems each replace the list and set the collapsible and expanded flags. bindItem reads those
 * flags to pick the footer view, label and icon for each row. A tap on the last row's footer goes
 * to the registered OnMoreClickListener. Rows use item_introduction_team, with a RelativeLayout as
 * the ordinary footer.
 */
package com.alteren.blockchain.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Coin_info_Bean;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Coin_info_Bean.DataBean.TeamDataBean> items;
    /**
     * The mode flags are mutually exclusive: at most one is true, and both false means plain mode
     * with no footer handling.
     */
    private boolean collapsible;
    private boolean expanded;
    private OnMoreClickListener moreListener;

    public TeamAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((TeamAdapter.TeamViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Zero while no list has been supplied, which keeps bindItem from touching a null list.
        return items == null ? 0 : items.size();
    }

    public void showCollapsed(List<Coin_info_Bean.DataBean.TeamDataBean> items) {
        this.items = items;
        notifyDataSetChanged();
        collapsible = true;
        expanded = false;
    }

    public TeamViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_introduction_team, parent, false);
        return new TeamViewHolder(view);
    }

    /**
     * In expanded mode the last row gets the 收起更多 label and the comment_more_upper icon, and a tap
     * on it calls onCollapseClick.
     */
    public void showExpanded(List<Coin_info_Bean.DataBean.TeamDataBean> items) {
        this.items = items;
        expanded = true;
        collapsible = false;
        notifyDataSetChanged();
    }

    /**
     * In plain mode bindItem skips footer handling, so footer visibility is whatever the inflated
     * layout or a recycled row left.
     */
    public void showItems(List<Coin_info_Bean.DataBean.TeamDataBean> items) {
        this.items = items;
        notifyDataSetChanged();
        collapsible = false;
        expanded = false;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {

        this.moreListener = listener;
    }

    /**
     * The adapter changes no state on a tap; only a later show method call switches the mode.
     */
    public interface OnMoreClickListener {
        void onExpandClick();

        void onCollapseClick();
    }

    /**
     * Holds the row's views. moreLayout is the footer for rows other than the last, and
     * lastMoreLayout is the tappable footer for the last row.
     */
    class TeamViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lastMoreLayout;
        RelativeLayout moreLayout;
        TextView moreText;
        ImageView moreIcon;

        CircleImageView headImage;
        TextView nameText;
        TextView titleText;
        public TeamViewHolder(View itemView) {
            super(itemView);
            lastMoreLayout = (LinearLayout) itemView.findViewById(R.id.linnear_team_more);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            moreText = (TextView) itemView.findViewById(R.id.text_team_more);
            moreIcon = (ImageView) itemView.findViewById(R.id.img_team_more);
            headImage = (CircleImageView) itemView.findViewById(R.id.head_iamge);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
        }
    }

    /**
     * Binds a row in three steps: footer state, click handler, then avatar, title and name. With
     * three items collapsed, rows 0 and 1 show moreLayout and row 2 shows lastMoreLayout. All
     * three rows get the 查看更多 label with comment_more. Expanded mode splits the rows the same way
     * with 收起更多 and comment_more_upper.
     */
    public void bindItem(TeamAdapter.TeamViewHolder holder, final int position)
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
        if (moreListener != null) {
            // The handler keeps the position from this bind and acts only if it is still the last
            // index when tapped. In expanded mode it calls onCollapseClick, in collapsible mode
            // onExpandClick, and in plain mode it does nothing. No handler is set while no
            // listener is registered.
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
        String avatar = items.get(position).getAvatar();
        if (StringUtils.isEmpty(avatar)) {
            com.bumptech.glide.Glide.with(context)
                    .load(avatar)
                    .apply(ImageOptions.circleHeadNotRequestOptions())
                    .into(holder.headImage);
        } else {
            // URLs containing .svg?v are swapped for an empty string before loading, with the same
            // circular options as other avatars.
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

        // The title text comes from the member's getPosition value, not from the adapter position.
        holder.titleText.setText(items.get(position).getPosition());
        holder.nameText.setText(items.get(position).getName());
    }
}

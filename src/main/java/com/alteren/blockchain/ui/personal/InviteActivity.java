/*
 * Shows the invite page: the user's invite code, invite count and reward figure, and a horizontal
 * banner of shareable invite pictures. onCreate wires the buttons and banner, then starts one
 * request whose success or failure fills pics and calls setupBanner, which builds the adapter over
 * that list. A scroll listener keeps currentPic pointing at the first fully visible picture, and
 * the share button passes currentPic to InviteDialogActivity. pics must be replaced before
 * setupBanner runs, because the adapter reads the list it is given and the scroll listener indexes
 * the field.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.InvitePicsBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.ui.dialog.InviteRuleDialog;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.XCRoundRectImageView;
import com.alteren.blockchain.view.recyclerview.BannerHelper;
import com.alteren.blockchain.view.recyclerview.BannerRecyclerView;
import com.alteren.blockchain.view.recyclerview.ItemHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 */
public class InviteActivity extends AppActivity implements View.OnClickListener {


    /**
     * Login token read once in onCreate and sent with the picture request.
     */
    private String token;

    private BannerRecyclerView banner;
    /**
     * Stays null until setupBanner runs, so code that touches it before the request returns sits
     * inside try blocks.
     */
    private BannerHelper bannerHelper;

    private TextView inviteNumView;
    private TextView inviteCodeView;
    private TextView sweetView;
    private TextView copyView;
    /**
     * Null until the request succeeds, so the copy button does nothing before then or after a
     * failure.
     */
    private String inviteCode;

    /**
     * Banner picture URLs. It is empty until the request returns, and afterwards it always holds
     * at least one entry.
     */
    private List<String> pics = new ArrayList<>();

    /**
     * URL that the share button sends on. An empty value means there is nothing to share, and that
     * includes the single empty placeholder entry.
     */
    private String currentPic = "";

    private PicAdapter adapter;
    /**
     * Kept as a Context for InviteRuleDialog in onClick.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        activity=InviteActivity.this;
        setPageName("InviteActivity");
        // The loading indicator is dismissed in the request's completed callback, whether the
        // request succeeded or failed.
        showLoading();
        token = UserPreferences.getToken(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.rl_gz).setOnClickListener(this);
        copyView = findViewById(R.id.tv_copy);
        copyView.setOnClickListener(this);
        sweetView = findViewById(R.id.member_text);
        inviteCodeView = findViewById(R.id.tv_invite_code);
        inviteNumView = findViewById(R.id.tv_invite_num);
        inviteNumView.setOnClickListener(this);
        // Underlines the invite count to show that it is tappable. It opens InvitePersonActivity.
        inviteNumView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线

        banner = (BannerRecyclerView) findViewById(R.id.banner);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        banner.setLayoutManager(layoutManager);
        banner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative index means no item is fully visible in the middle of a swipe, so the
                // last chosen picture is kept.
                int index = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (index >= 0) {
                    // The adapter reads this same list, so the index from the layout manager is
                    // always in range for it.
                    currentPic = pics.get(index);
                }
            }
        });
        setTransparentStatusBar();
        // Must run after the views are looked up, because the callbacks write into them.
        loadInvitePics();
    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_copy:
                if (!StringUtils.isEmpty(inviteCode)) {
                    // Copies a share link made of the API base URL, a fixed page path and the
                    // invite code as the code query parameter.
                    TextHelper.copyToClipboard(this, HttpHelper.getBaseUrl() + "v1/member-receive-sweet.html?code=" + inviteCode);
                }
                break;
            case R.id.tv_invite_num:
                startActivity(new Intent(this, InvitePersonActivity.class));
                break;
            case R.id.btn_share:
                // An empty URL means either the placeholder-only banner or no picture yet, so the
                // dialog would have nothing to show.
                if (!StringUtils.isEmpty(currentPic)) {
                    intent = new Intent(this, InviteDialogActivity.class);
                    intent.putExtra("image", currentPic);
                    startActivity(intent);
                }
                break;
            case R.id.rl_gz:
                InviteRuleDialog inviteRuleDialog = new InviteRuleDialog(activity);
                inviteRuleDialog.setRuleTitle(getResources().getString(R.string.invite_string));
                inviteRuleDialog.show();
                break;
            default:
                break;
        }
    }

    private void loadInvitePics() {
        HttpHelper.getInstance().getApi().invitePic(token).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object res) {
                InvitePicsBean invitePics = (InvitePicsBean) res;

                inviteCode = invitePics.getInvite_code();
                // The int is turned into text with + "" in the next lines, because setText(int)
                // would be read as a resource id.
                int invite_num = invitePics.getInvite_num();

                // When there are no slides, a single empty URL is used. The banner then shows one
                // item with the adapter's empty-share drawable, and sharing stays disabled.
                if (invitePics.getSlide().size() > 0) {
                    pics = invitePics.getSlide();
                } else {
                    pics = new ArrayList<>();
                    pics.add("");
                }
                inviteNumView.setText(invite_num + "");
                inviteCodeView.setText("我的邀请码：" + inviteCode);

                int member_invite_sweet = invitePics.getMember_invite_sweet();
                sweetView.setText(member_invite_sweet + "");

                setupBanner();
            }

            @Override
            public void onFail(int status, String message) {
                // The code and count views stay unset on failure, but the banner still gets its
                // one placeholder item.
                pics = new ArrayList<>();
                pics.add("");
                setupBanner();
            }

            @Override
            public void completed() {
                dismissLoading();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            // Auto-scroll only starts with more than two pictures. Before setupBanner runs,
            // bannerHelper is null, and the exception that follows is swallowed.
            if (hasFocus && pics.size() > 2)
                bannerHelper.start(1);

        } catch (Exception ignore) {

        }
    }

    private void setupBanner() {
        try {
            // Selects the first picture at once, so sharing works before the user scrolls. This
            // throws on an empty list, which is why pics is never left empty here.
            currentPic = pics.get(0);
            adapter = new PicAdapter(pics);
            banner.setAdapter(adapter);
            bannerHelper = new BannerHelper();
            bannerHelper.setInitialPosition(0);
            // Each call to setupBanner makes a new helper and attaches it to the same banner.
            bannerHelper.setInterval(20);
            bannerHelper.attach(banner);
        } catch (Exception ignore) {

        }
    }

    public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicHolder> {

        /**
         * A single helper is shared by every row and given each row's position and the total count
         * on bind.
         */
        private ItemHelper itemHelper = new ItemHelper();

        private com.bumptech.glide.request.RequestOptions options;
        private List<String> items;

        public class PicHolder extends RecyclerView.ViewHolder {
            public final XCRoundRectImageView picView;

            public PicHolder(View itemView) {
                super(itemView);
                picView = (XCRoundRectImageView) itemView.findViewById(R.id.iv_pic);
            }
        }

        public PicAdapter(List<String> items) {
            this.items = items;
            // The same drawable is used while loading and on error, which covers the empty
            // placeholder URL.
            options = new com.bumptech.glide.request.RequestOptions().error(R.drawable.ic_share_bg_empty)
                    .placeholder(R.drawable.ic_share_bg_empty).dontAnimate();
        }

        @Override
        public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_banner, parent, false);
            itemHelper.setup(parent, view);
            return new PicHolder(view);
        }

        @Override
        public void onBindViewHolder(final PicHolder holder, final int position) {
            itemHelper.bind(holder.itemView, position, getItemCount());
            // Skips image loading once the activity is finishing, because the Glide request is
            // bound to this activity's lifecycle.
            if (!isFinishing()) {
                Glide.with(InviteActivity.this).load(items.get(position)).apply(options).into(holder.picView);
            }
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a picture scrolls the banner so that picture comes into view. The
                    // position is the one captured when the row was bound.
                    RecyclerView rv = (RecyclerView) holder.itemView.getParent();
                    rv.smoothScrollToPosition(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    void setTransparentStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so older devices keep their default status
        // bar. The fullscreen layout flag lets the content draw under the bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }
}

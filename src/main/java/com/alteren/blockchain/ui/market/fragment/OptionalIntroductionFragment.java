/*
 * Shows one coin's introduction page, fetching its details once over the network and filling or
 * hiding each section to match. newInstance stores the coin id in the arguments, onCreate reads it
 * back, and onViewCreated binds every view before loadIntroduction starts the request, so the
 * callbacks always find the views set. The response fills a description, basic facts, supply
 * figures with three round progress bars, a link grid, team and investor lists that can expand and
 * collapse, and a timeline. A section with no data is hidden, and a failed request or any
 * exception while binding leaves only the no-data view on show.
 */
package com.alteren.blockchain.ui.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Coin_info_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.ui.adapter.InvestmentAdapter;
import com.alteren.blockchain.ui.adapter.TeamAdapter;
import com.alteren.blockchain.ui.library.ReadActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.XCRoundProgressBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OptionalIntroductionFragment extends Fragment {

    private Activity mAct;
    private RecyclerView mTeamRecycler,mAgencyRecycler,mCourseRecycler,mLinksRecycler;
    private TeamAdapter mTeamAdapter;
    private InvestmentAdapter mInvestmentAdapter;
    private DevelopingAdapter mDevelopingAdapter;
    private LinkAdapter mLinkAdapter;
    /**
     * Coin id read from the arguments in onCreate and sent as coin_id; it stays 0 if onCreate
     * returns early.
     */
    private int basis_cid;
    /**
     * Section wrappers hidden as a whole when their data is empty; the catch block and onFailure
     * hide all seven of them.
     */
    private View mDescLayout, mBaseMessageLayout, mIntroductionLayout,mLinksLayout,mTeamLayout,mAgencyLayout, mCourseLayout;
    private TextView tv_desc, tv_time, tv_name, tv_algorithm, tv_consensus;
    private TextView text_currency_num, text_total_num, text_max_num, text_history_high, text_shelf_num,text_fx_time,text_jcl,text_hxsf,text_gsjz;
    private XCRoundProgressBar mcProgressBar1,mcProgressBar2,mcProgressBar3;
    private TextView mcTvBar1,mcTvBar2,mcTvBar3;
    private RelativeLayout rel_nodata;
    private RelativeLayout real_introduction_data,real_base_message_content;

    /**
     * Team rows for the collapsed and expanded states; they are rebuilt only when a response has
     * more than five members, and the expand and collapse listeners read them at click time.
     */
    private List<Coin_info_Bean.DataBean.TeamDataBean> showTeamList = new ArrayList<Coin_info_Bean.DataBean.TeamDataBean>();
    private List<Coin_info_Bean.DataBean.TeamDataBean> allTeamList = new ArrayList<Coin_info_Bean.DataBean.TeamDataBean>();
    /**
     * Investor rows kept in the same collapsed and expanded pair as the team lists.
     */
    private List<Coin_info_Bean.DataBean.InvestmentDataBean> showInvestmentList = new ArrayList<Coin_info_Bean.DataBean.InvestmentDataBean>();
    private List<Coin_info_Bean.DataBean.InvestmentDataBean> allInvestmentList = new ArrayList<Coin_info_Bean.DataBean.InvestmentDataBean>();

    /**
     * Puts the coin id into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, and onCreate reads it back under the same key.
     */
    public static OptionalIntroductionFragment newInstance(int basis_cid) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("basis_cid", basis_cid);
        OptionalIntroductionFragment mOptionalIntroductionFragment = new OptionalIntroductionFragment();
        mOptionalIntroductionFragment.setArguments(mBundle);
        return mOptionalIntroductionFragment;
    }

    /**
     * Reads the coin id only when the fragment is attached to an activity; otherwise basis_cid
     * keeps its default of 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity()==null)
            return;

        mAct = getActivity();
        basis_cid = getArguments().getInt("basis_cid");
    }

    /**
     * Inflates without attaching to the container; the framework adds the view itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_optional_introduction, container, false);
    }

    /**
     * Views must be bound before the request starts, because both callbacks write straight into
     * these fields.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadIntroduction();
    }

    /**
     * Looks up every view, then gives each list a layout manager and an adapter; for the team and
     * investor lists it also sets listeners that swap between the stored collapsed and full lists.
     */
    private void initViews(View view) {

        rel_nodata = (RelativeLayout) view.findViewById(R.id.rel_nodata);

        mDescLayout = view.findViewById(R.id.layout_desc);
        mBaseMessageLayout = view.findViewById(R.id.layout_base_message);
        mIntroductionLayout = view.findViewById(R.id.layout_introduction_data);
        mLinksLayout = view.findViewById(R.id.layout_links);
        mTeamLayout = view.findViewById(R.id.layout_team);
        mAgencyLayout = view.findViewById(R.id.layout_agency);
        mCourseLayout = view.findViewById(R.id.layout_course);

        mTeamRecycler = view.findViewById(R.id.recycle_team);
        mAgencyRecycler = view.findViewById(R.id.recycle_agency);
        mCourseRecycler = view.findViewById(R.id.recycle_course);
        mLinksRecycler = view.findViewById(R.id.recycle_links);

        real_introduction_data = (RelativeLayout) view.findViewById(R.id.real_introduction_data);
        real_base_message_content = (RelativeLayout) view.findViewById(R.id.real_base_message_content);

        // Each list has nested scrolling turned off and a layout manager that refuses vertical
        // scrolling, so a list never scrolls on its own and its rows move with the page around it.
        mTeamRecycler.setHasFixedSize(true);
        mTeamRecycler.setNestedScrollingEnabled(false);

        mAgencyRecycler.setHasFixedSize(true);
        mAgencyRecycler.setNestedScrollingEnabled(false);

        mCourseRecycler.setHasFixedSize(true);
        mCourseRecycler.setNestedScrollingEnabled(false);

        mLinksRecycler.setHasFixedSize(true);
        mLinksRecycler.setNestedScrollingEnabled(false);

        text_currency_num = (TextView) view.findViewById(R.id.text_currency_num);
        text_total_num = (TextView) view.findViewById(R.id.text_total_num);
        text_max_num = (TextView) view.findViewById(R.id.text_max_num);
        text_history_high = (TextView) view.findViewById(R.id.text_history_high);
        text_shelf_num = (TextView) view.findViewById(R.id.text_shelf_num);
        text_fx_time = (TextView) view.findViewById(R.id.text_fx_time);
        text_jcl = (TextView) view.findViewById(R.id.text_jcl);
        text_hxsf = (TextView) view.findViewById(R.id.text_hxsf);
        text_gsjz = (TextView) view.findViewById(R.id.text_gsjz);

        // 相关链接
        GridLayoutManager linksLayoutManager = new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The grid manager set here puts four links per row and, like the other managers, never
        // scrolls vertically.
        mLinksRecycler.setLayoutManager(linksLayoutManager);
        // The adapter starts with no data; loadIntroduction fills it later with setNewData.
        mLinkAdapter = new LinkAdapter(R.layout.item_optional_link, null);
        // Opens the tapped link: a URL ending in .pdf goes to the reader screen with its name as
        // title, and any other URL goes to the web screen.
        mLinkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Coin_info_Bean.DataBean.LinkDataBean dataBean = (Coin_info_Bean.DataBean.LinkDataBean) adapter.getData().get(i);
                String url = dataBean.getUrl();
                try {
                    // Takes the text from the last dot onward, so a/b/paper.pdf gives .pdf; a URL
                    // with no dot makes lastIndexOf return -1, substring throws, and the empty
                    // catch opens nothing.
                    String postfix = url.substring(url.lastIndexOf("."));
                    // The match is case-sensitive, so a name ending in .PDF is sent to the web
                    // screen.
                    if (postfix.equals(".pdf")) {
                        startActivity(new Intent(getActivity(), ReadActivity.class)
                                .putExtra("path", url)
                                .putExtra("title", dataBean.getName()));
                    } else {
                        startActivity(new Intent(getActivity(), MultipleWebActivity.class)
                                .putExtra("keyword", url));
                    }
                } catch (Exception e) {
                }
            }
        });
        mLinksRecycler.setAdapter(mLinkAdapter);


        // 公司简介
        tv_desc = (TextView) view.findViewById(R.id.text_desc);

        // 基本信息
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        // Each value view here has a label view that loadIntroduction hides together with it when
        // the value is empty.
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_algorithm = (TextView) view.findViewById(R.id.tv_algorithm);
        tv_consensus = (TextView) view.findViewById(R.id.tv_consensus);

        // 团队成员
        mTeamAdapter = new TeamAdapter(getActivity());
        // The team list has no fixed length; the adapter gets rows through showItems,
        // showCollapsed or showExpanded rather than through a constructor list.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mTeamRecycler.setLayoutManager(llm);
        mTeamRecycler.setAdapter(mTeamAdapter);
        // The listener reads the fields when tapped, so it always gets the lists built by the
        // latest response, not the empty ones from field creation.
        mTeamAdapter.setOnMoreClickListener(new TeamAdapter.OnMoreClickListener() {
            @Override
            public void onExpandClick() {
                mTeamAdapter.showExpanded(allTeamList);
            }

            @Override
            public void onCollapseClick() {
                mTeamAdapter.showCollapsed(showTeamList);
            }
        });

        // 投资机构
        mInvestmentAdapter = new InvestmentAdapter(getActivity());
        LinearLayoutManager llm_investment = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mAgencyRecycler.setLayoutManager(llm_investment);
        mAgencyRecycler.setAdapter(mInvestmentAdapter);
        // Same wiring as the team list, but it uses the investor list pair.
        mInvestmentAdapter.setOnMoreClickListener(new InvestmentAdapter.OnMoreClickListener() {
            @Override
            public void onExpandClick() {
                mInvestmentAdapter.showExpanded(allInvestmentList);
            }

            @Override
            public void onCollapseClick() {
                mInvestmentAdapter.showCollapsed(showInvestmentList);
            }
        });


        // 开发动态
        mDevelopingAdapter = new DevelopingAdapter(R.layout.item_course, null);

        // The timeline list has no expand or collapse; it shows every entry the response holds.
        LinearLayoutManager llm_developing = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mCourseRecycler.setLayoutManager(llm_developing);
        mCourseRecycler.setAdapter(mDevelopingAdapter);


        mcProgressBar1 = (XCRoundProgressBar) view.findViewById(R.id.progressBar1);
        mcProgressBar2 = (XCRoundProgressBar) view.findViewById(R.id.progressBar2);
        mcProgressBar3 = (XCRoundProgressBar) view.findViewById(R.id.progressBar3);

        mcTvBar1 = (TextView) view.findViewById(R.id.text_bar1);
        mcTvBar2 = (TextView) view.findViewById(R.id.text_bar2);
        mcTvBar3 = (TextView) view.findViewById(R.id.text_bar3);

        // Each of the three bars draws its text and its arc in one shared color.
        mcProgressBar1.setTextColor(getResources().getColor(R.color.text_color_botton));
        mcProgressBar1.setRoundProgressColor(getResources().getColor(R.color.text_color_botton));

        mcProgressBar2.setTextColor(getResources().getColor(R.color.circle_green));
        mcProgressBar2.setRoundProgressColor(getResources().getColor(R.color.circle_green));

        mcProgressBar3.setTextColor(getResources().getColor(R.color.text_blue_light));
        mcProgressBar3.setRoundProgressColor(getResources().getColor(R.color.text_blue_light));
    }


    /**
     * Binds one timeline entry, showing its time and event text.
     */
    private class DevelopingAdapter extends BaseQuickAdapter<Coin_info_Bean.DataBean.DevelopingBean, BaseViewHolder> {

        public DevelopingAdapter(int layoutResId, @Nullable List<Coin_info_Bean.DataBean.DevelopingBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Coin_info_Bean.DataBean.DevelopingBean developingBean) {
            View mItemView = helper.getView(R.id.view);
            // The view with id view is hidden on the first row and shown on every other row. Both
            // branches are needed because row views are reused, so a recycled first row would
            // otherwise keep a stale state.
            if (helper.getAdapterPosition()==0){
                mItemView.setVisibility(View.INVISIBLE);
            }else{
                mItemView.setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.tv_time, developingBean.getTime());
            helper.setText(R.id.tv_title, developingBean.getEvent());
        }
    }


    /**
     * Binds one link tile, choosing its icon from the link's display name and showing that name as
     * the title.
     */
    private class LinkAdapter extends BaseQuickAdapter<Coin_info_Bean.DataBean.LinkDataBean, BaseViewHolder> {
        public LinkAdapter(int layoutResId, @Nullable List<Coin_info_Bean.DataBean.LinkDataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Coin_info_Bean.DataBean.LinkDataBean linkDataBean) {
            ImageView mImageView = helper.getView(R.id.img_content);
            TextView mTextTitle = helper.getView(R.id.text_name);
            String linkName = linkDataBean.getName();
            // Only these exact names set an icon; a name matching no case sets no image here, so a
            // reused tile keeps the icon it had before.
            switch (linkName) {
                case "微博":
                    mImageView.setImageResource(R.drawable.market_microblogging);
                    break;
                case "github":
                    mImageView.setImageResource(R.drawable.market_github);
                    break;
                case "电报":
                    mImageView.setImageResource(R.drawable.market_telegram);
                    break;
                case "telegram":
                    mImageView.setImageResource(R.drawable.market_telegram);
                    break;
                case "Slack":
                    mImageView.setImageResource(R.drawable.market_slack);
                    break;
                case "领英":
                    mImageView.setImageResource(R.drawable.market_in);
                    break;
                case "推特":
                    mImageView.setImageResource(R.drawable.market_twitter);
                    break;
                case "官网":
                    mImageView.setImageResource(R.drawable.market_website);
                    break;
                case "Blog":
                    mImageView.setImageResource(R.drawable.market_blog);
                    break;
                case "Reddit":
                    mImageView.setImageResource(R.drawable.market_reddit);
                    break;
                case "公告":
                    mImageView.setImageResource(R.drawable.market_notice);
                    break;
                case "白皮书":
                    mImageView.setImageResource(R.drawable.market_book);
                    break;
                case "脸书":
                    mImageView.setImageResource(R.drawable.market_fecebook);
                    break;
                case "区块浏览器":
                    mImageView.setImageResource(R.drawable.market_browser);
                    break;
            }
            // The title is always the raw name, whether or not an icon matched.
            mTextTitle.setText(linkName);
        }
    }


    /**
     * Sends one asynchronous request for this coin's details. Retrofit on Android runs the
     * callbacks on the main thread, so they can change views directly.
     */
    private void loadIntroduction() {
        Map<String, Object> map = new HashMap<>();
        map.put("coin_id", basis_cid);
        HttpHelper.getInstance().getApi().Get_coin_info(map).enqueue(new Callback<Coin_info_Bean>() {
            @Override
            public void onResponse(Call<Coin_info_Bean> call, Response<Coin_info_Bean> response) {
                try {
                    // A response without a body gives null here; the first getData call then
                    // throws, and the catch at the end shows the no-data view.
                    Coin_info_Bean data = response.body();
                    // 公司简介
                    String desc = data.getData().getDesc();
                    // Hiding is one-way: nothing in this callback makes a hidden section visible
                    // again.
                    if (StringUtils.isEmpty(desc)){
                        mDescLayout.setVisibility(View.GONE);
                    }else{
                        tv_desc.setText(desc);
                    }

                    // 基本信息
                    String publish_time = data.getData().getPublish_time();
                    String basic_chain = data.getData().getBasic_chain();
                    String core_algorithm = data.getData().getCore_algorithm();
                    String consensus = data.getData().getConsensus();

                    // The whole basic-facts block is hidden only when all four values are empty;
                    // otherwise each empty value hides just its own row below.
                    if (StringUtils.isEmpty(publish_time) && StringUtils.isEmpty(basic_chain)
                            && StringUtils.isEmpty(core_algorithm) && StringUtils.isEmpty(consensus)){
                        real_base_message_content.setVisibility(View.GONE);
                        mBaseMessageLayout.setVisibility(View.GONE);
                    }

                    // Each empty value hides both its value view and its label, so no label is
                    // left without text beside it.
                    if (StringUtils.isEmpty(publish_time)){
                        tv_time.setVisibility(View.GONE);
                        text_fx_time.setVisibility(View.GONE);
                    }

                    if (StringUtils.isEmpty(basic_chain)){
                        tv_name.setVisibility(View.GONE);
                        text_jcl.setVisibility(View.GONE);
                    }

                    if (StringUtils.isEmpty(core_algorithm)){
                        tv_algorithm.setVisibility(View.GONE);
                        text_hxsf.setVisibility(View.GONE);
                    }

                    if (StringUtils.isEmpty(consensus)){
                        tv_consensus.setVisibility(View.GONE);
                        text_gsjz.setVisibility(View.GONE);
                    }

                    // Text is set even on hidden rows; it has no visible effect there.
                    tv_time.setText(publish_time);
                    tv_name.setText(basic_chain);
                    tv_algorithm.setText(core_algorithm);
                    tv_consensus.setText(consensus);

                    // 数据简介
                    String currency_num = data.getData().getCurrency_num();
                    String total_num = data.getData().getTotal_num();
                    // Joining with an empty string turns these two values into text, and a null
                    // value becomes the text null.
                    String max_num = data.getData().getMax_num() + "";
                    String history_high = data.getData().getHistory_high();
                    String shelf_num = data.getData().getShelf_num() + "";

                    text_currency_num.setText(currency_num);
                    text_total_num.setText(total_num);
                    text_max_num.setText(max_num);
                    text_history_high.setText(history_high);
                    text_shelf_num.setText(shelf_num);

                    String progress1 = data.getData().getGlobal_market_cap();
                    String progress2 = data.getData().getCurrency_rate();
                    String progress3 = data.getData().getHand_rate();

                    // The supply block, bars included, is hidden only when all eight values are
                    // empty.
                    if (StringUtils.isEmpty(currency_num) && StringUtils.isEmpty(total_num)
                            && StringUtils.isEmpty(max_num) && StringUtils.isEmpty(history_high)
                            && StringUtils.isEmpty(shelf_num) && StringUtils.isEmpty(progress1)
                            && StringUtils.isEmpty(progress2) && StringUtils.isEmpty(progress3)){
                        real_introduction_data.setVisibility(View.GONE);
                        mIntroductionLayout.setVisibility(View.GONE);
                    }

                    if (StringUtils.isEmpty(progress1)){
                        mcProgressBar1.setVisibility(View.GONE);
                        mcTvBar1.setVisibility(View.GONE);
                    }else{
                        // Drops every percent sign before parsing, so 12.5% gives 12.5f. Text that
                        // still is not a number throws NumberFormatException, which goes to the
                        // catch and shows the no-data state.
                        progress1 = progress1.replace("%","");
                        mcProgressBar1.setProgress(Float.parseFloat(progress1));
                    }

                    if (StringUtils.isEmpty(progress2)){
                        mcProgressBar2.setVisibility(View.GONE);
                        mcTvBar2.setVisibility(View.GONE);
                    }else{
                        progress2 = progress2.replace("%","");
                        mcProgressBar2.setProgress(Float.parseFloat(progress2));
                    }

                    if (StringUtils.isEmpty(progress3)){
                        mcProgressBar3.setVisibility(View.GONE);
                        mcTvBar3.setVisibility(View.GONE);
                    }else{
                        progress3 = progress3.replace("%","");
                        mcProgressBar3.setProgress(Float.parseFloat(progress3));
                    }

                    // 相关链接
                    List<Coin_info_Bean.DataBean.LinkDataBean> link_data = data.getData().getLink_data();
                    // Like the team list below, a null list hides only this section.
                    if (link_data != null && link_data.size() > 0) {
                        // setNewData replaces whatever the grid held before.
                        mLinkAdapter.setNewData(link_data);
                    }else{
                        mLinksLayout.setVisibility(View.GONE);
                    }

                    // 团队
                    List<Coin_info_Bean.DataBean.TeamDataBean> mTeamData = data.getData().getTeam_data();
                    if (mTeamData != null && mTeamData.size() > 0) {
                        // Up to five members show in full without any toggle; the collapsed state
                        // shows the first five.
                        int showItemCount = 5;
                        // With eight members, for example, allTeamList gets 8 entries plus the
                        // blank (9 rows) and showTeamList gets the first 5 plus that same blank (6
                        // rows), and the collapsed form is shown first.
                        if (mTeamData.size() > showItemCount) {
                            showTeamList = new ArrayList<>();
                            allTeamList = new ArrayList<>();
                            for (int i = 0; i < mTeamData.size(); i++) {
                                allTeamList.add(mTeamData.get(i));
                            }
                            // an empty item is appended to both lists after the real entries
                            Coin_info_Bean.DataBean.TeamDataBean blankItem = new Coin_info_Bean.DataBean.TeamDataBean();
                            allTeamList.add(blankItem);
                            for (int i = 0; i < showItemCount; i++) {
                                showTeamList.add(mTeamData.get(i));
                            }
                            showTeamList.add(blankItem);
                            mTeamAdapter.showCollapsed(showTeamList);
                        } else {
                            // Five or fewer members are handed over as they are, with no blank row
                            // appended and without changing the stored pair.
                            mTeamAdapter.showItems(mTeamData);
                        }
                    }else{
                        // A null or empty list hides both the header and the list.
                        mTeamLayout.setVisibility(View.GONE);
                        mTeamRecycler.setVisibility(View.GONE);
                    }

                    // 投资机构
                    List<Coin_info_Bean.DataBean.InvestmentDataBean> investmentTeamData = data.getData().getInvestment_data();
                    // Same rules as the team list: more than 5 entries gets a collapsed and a full
                    // list, each ending in one shared blank item. A null list hides only this
                    // section.
                    if (investmentTeamData != null && investmentTeamData.size() > 0) {
                        // With seven investors, allInvestmentList has 8 rows and
                        // showInvestmentList has 6, both ending in the same blank object.
                        int showItemCount = 5;
                        if (investmentTeamData.size() > showItemCount) {
                            showInvestmentList = new ArrayList<>();
                            allInvestmentList = new ArrayList<>();

                            for (int i = 0; i < investmentTeamData.size(); i++) {
                                allInvestmentList.add(investmentTeamData.get(i));
                            }
                            Coin_info_Bean.DataBean.InvestmentDataBean blankItem = new Coin_info_Bean.DataBean.InvestmentDataBean();
                            allInvestmentList.add(blankItem);
                            for (int i = 0; i < showItemCount; i++) {
                                showInvestmentList.add(investmentTeamData.get(i));
                            }
                            showInvestmentList.add(blankItem);
                            mInvestmentAdapter.showCollapsed(showInvestmentList);
                        } else {
                            // Five or fewer investors are shown directly, with no blank row.
                            mInvestmentAdapter.showItems(investmentTeamData);
                        }
                    }else{
                        // The investor header and list are hidden together, as the team section
                        // is.
                        mAgencyLayout.setVisibility(View.GONE);
                        mAgencyRecycler.setVisibility(View.GONE);
                    }

                    // 开发动态
                    List<Coin_info_Bean.DataBean.DevelopingBean> developing = data.getData().getDeveloping();
                    // Data is handed to the adapter before the size check, so an empty list is
                    // still set. A null list hides this section too.
                    mDevelopingAdapter.setNewData(developing);
                    // The section shows only when the list has at least one entry.
                    if (developing == null || developing.size() <= 0) {
                        mCourseLayout.setVisibility(View.GONE);
                        mCourseRecycler.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception thrown while binding lands here. Rows already filled before
                    // the throw stay as they are, but the seven section wrappers are hidden and
                    // the no-data view is shown.
                    rel_nodata.setVisibility(View.VISIBLE);
                    mDescLayout.setVisibility(View.GONE);
                    mBaseMessageLayout.setVisibility(View.GONE);
                    mIntroductionLayout.setVisibility(View.GONE);
                    mLinksLayout.setVisibility(View.GONE);
                    mTeamLayout.setVisibility(View.GONE);
                    mAgencyLayout.setVisibility(View.GONE);
                    mCourseLayout.setVisibility(View.GONE);
                }
            }

            // Runs when the request itself fails, for example when there is no network.
            @Override
            public void onFailure(Call<Coin_info_Bean> call, Throwable t) {
                // Hides every section and both inner content containers, then shows the no-data
                // view.
                try {
                    real_base_message_content.setVisibility(View.GONE);
                    real_introduction_data.setVisibility(View.GONE);
                    mDescLayout.setVisibility(View.GONE);
                    mBaseMessageLayout.setVisibility(View.GONE);
                    mIntroductionLayout.setVisibility(View.GONE);
                    mLinksLayout.setVisibility(View.GONE);
                    mTeamLayout.setVisibility(View.GONE);
                    mAgencyLayout.setVisibility(View.GONE);
                    mCourseLayout.setVisibility(View.GONE);

                    // Any exception thrown while hiding views is ignored.
                    rel_nodata.setVisibility(View.VISIBLE);
                }catch (Exception e){
                }
            }
        });
    }


}

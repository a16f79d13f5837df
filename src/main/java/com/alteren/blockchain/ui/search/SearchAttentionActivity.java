/*
 * Lets the user find members by keyword and follow them, with past search keywords shown as chips
 * in a header above the results. A keyword can come from the edit box, a tap on a history chip or
 * a String posted on the default EventBus. Each of these sets keyword and page and calls
 * loadMembers, whose paged replies fill memberAdapter. Keywords are kept in a local store through
 * SearchPersonManager and, when a token exists, synced with the server: submitHistory uploads
 * local keywords, then loadHistory replaces the local store with the server's list. A follow tap
 * sends a CircleRequester request for that row, and a successful reply flips the row's follow flag
 * in place.
 */
package com.alteren.blockchain.ui.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Member_list_Bean;
import com.alteren.blockchain.bean.Search_histroy_Bean;
import com.alteren.blockchain.greendao.bean.SearchPersonBean;
import com.alteren.blockchain.greendao.dao.SearchPersonManager;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchAttentionActivity extends AppActivity implements View.OnClickListener, CircleRequester.CircleCallback {

    private HistoryAdapter historyAdapter;
    private List<SearchPersonBean> historyList ;
    private MemberAdapter memberAdapter;
    /**
     * 1-based page of the member list. It is reset to 1 for every new keyword, raised by
     * load-more, and lowered again when a later page fails.
     */
    private int page = 1;
    private Activity activity;


    /**
     * Empty means no keyword filter. It is sent as is, so clearing the box reloads the unfiltered
     * list.
     */
    private String keyword = "";
    private RecyclerView historyRecycler;
    private LinearLayout historyLayout;
    private View headView;
    private CircleRequester circlePresenter;
    private String token;
    /**
     * Row whose follow button was tapped last. succ flips this row's flag, so it must point at
     * that row when a reply lands.
     */
    private  Member_list_Bean.DataBean selectedMember;
    private EditText queryEdit;
    /**
     * Only loadHistory reads this. After a typed search it is 2, so a later server history reply
     * refreshes the chips without showing the panel over the results.
     */
    private int searchMode = 1;//1,normal;2:search mode

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_attention);
        // Registered here for onEvent and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        activity=this;
        token= UserPreferences.getToken(this);
        circlePresenter=new CircleRequester(this);

        // initViews must run first because it creates memberAdapter and the header views that the
        // loadMembers and loadHistory callbacks write to.
        initViews();

        // The first load uses the empty keyword and page 1, so the screen opens with the
        // unfiltered member list.
        loadMembers();





        // Without a token nothing is synced. With one, all locally stored keywords go to
        // submitHistory, and the server's list then replaces them.
        if(!StringUtils.isEmpty(token)) {
            submitHistory(SearchPersonManager.loadPersons(activity));
        }

    }

    private void initViews() {

        ImageView iv_voice = findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(this);

        queryEdit =findViewById(R.id.edit_query);
        // Runs a search on IME send or done, or on an Enter key event counted only once, on
        // ACTION_DOWN.
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Returning false keeps the default editor handling.
                if (i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_DONE || keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager)textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);

                    // An empty box starts no search here, because the text watcher below already
                    // reloads the unfiltered list when the box is emptied.
                    String query = queryEdit.getText().toString();
                    if (query.length() == 0) {

                    } else {
                        keyword = query;
                        page=1;
                        // The history panel is hidden while results for a typed keyword are shown.
                        // It reappears when the box is emptied.
                        historyLayout.setVisibility(View.GONE);
                        historyRecycler.setVisibility(View.GONE);
                        loadMembers();


                        // The same title is removed before the new record is saved. The history
                        // tap and loadHistory use the same remove-then-save pair, so keep the
                        // three in step.
                        SearchPersonManager.removePerson(keyword,activity);
                        SearchPersonBean record = new SearchPersonBean();
                        record.setCount(2);

                        record.setTitle(keyword);

                        SearchPersonManager.savePerson(record,activity);

                        // Only this one keyword is uploaded, not the whole local store. The upload
                        // then pulls the server list back through loadHistory.
                        List<SearchPersonBean> histories = new ArrayList<>();
                        histories.add(record);
                        // Set before the upload so that the loadHistory reply that follows keeps
                        // the history panel hidden.
                        searchMode=2;

                        if(!StringUtils.isEmpty(token)) {
                            submitHistory(histories);
                        }
                    }
                    // historyList is reloaded but not handed to historyAdapter here. The chips
                    // change only when the box is emptied or when loadHistory replies.
                    historyList = SearchPersonManager.loadPersons(activity);

                }
                return false;

            }
        });



        // Only afterTextChanged acts, and only when the text becomes empty, for example after the
        // last character is deleted. Non-empty edits, including setText from a history tap or
        // onEvent, start no search here.
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(StringUtils.isEmpty(editable.toString()) )
                {
                    keyword="";
                    page=1;
                    // Reloads page 1 with no keyword. The stale-reply check in loadMembers drops
                    // any reply still pending for the old keyword.
                    loadMembers();


                    historyList = SearchPersonManager.loadPersons(activity);
                    historyAdapter.setNewData(historyList);


                    // The panel is shown only when at least one keyword is stored, so an empty
                    // history leaves no blank header.
                    if(historyList.size()>0){
                        historyLayout.setVisibility(View.VISIBLE);
                        historyRecycler.setVisibility(View.VISIBLE);
                    } else {
                        historyLayout.setVisibility(View.GONE);
                        historyRecycler.setVisibility(View.GONE);
                    }


                }

            }
        });

        TextView txt_cancle = findViewById(R.id.text_cancle);
        txt_cancle.setOnClickListener(this);



        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Created with no data; the first loadMembers reply supplies page 1.
        memberAdapter = new MemberAdapter(R.layout.item_my_invitation , null);


        // The history section is added as a header of the member list, so it scrolls together with
        // the results.
        headView = View.inflate(this, R.layout.head_his, null);
        historyLayout = headView.findViewById(R.id.linnear_his);
        historyRecycler = headView.findViewById(R.id.recyclerView_his);

        TextView clearHistoryText = headView.findViewById(R.id.text_clear_his);
        clearHistoryText.setOnClickListener(this);

        historyList = SearchPersonManager.loadPersons(activity);

        if(historyList.size()>0){
           historyLayout.setVisibility(View.VISIBLE);
           historyRecycler.setVisibility(View.VISIBLE);
       } else {
           historyLayout.setVisibility(View.GONE);
           historyRecycler.setVisibility(View.GONE);
       }

        // Flexbox wraps chips of different widths onto as many rows as they need.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        historyRecycler.setLayoutManager(layoutManager);
        historyAdapter = new HistoryAdapter(R.layout.histroy_item,historyList);
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A chip tap searches that keyword at once. It resets paging, saves the keyword
                // again to the store and loads page 1.
                page=1;
                SearchPersonBean model = (SearchPersonBean) adapter.getData().get(position);
                keyword=model.getTitle();

                // setText fires the text watcher, but non-empty text makes the watcher do nothing,
                // so the search below runs only once.
                queryEdit.setText(keyword);


                SearchPersonManager.removePerson(keyword,activity);
                SearchPersonBean record = new SearchPersonBean();
                record.setCount(2);

                record.setTitle(keyword);

                SearchPersonManager.savePerson(record,activity);


                // Places the cursor after the inserted keyword so that further typing appends to
                // it.
                CharSequence charSequence = queryEdit.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }

                loadMembers();


            }
        });

        View emptView = View.inflate(this,R.layout.empty_view2,null);

        // The empty view shows when the list has no rows. The history header is added to the same
        // adapter.
        memberAdapter.setEmptyView(emptView);
        memberAdapter.addHeaderView(headView);
        recyclerView.setAdapter(memberAdapter);

        // Load-more advances page before loading. onFailure in loadMembers steps it back, so a
        // retry asks for the same page.
        memberAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadMembers();
            }
        },recyclerView);


        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Member_list_Bean.DataBean model = (Member_list_Bean.DataBean) adapter.getData().get(position);
                // Opens the member's profile, passing member_id under the key uid.
                startActivity(new Intent(activity , PersonalDataActivity.class).putExtra("uid",model.getMember_id()));
            }
        });

        memberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    // MemberAdapter.convert registers only the follow button as a child click, so
                    // this is the only case.
                    case R.id.tv_invitation:
                        selectedMember= (Member_list_Bean.DataBean)adapter.getData().get(position);
                        // member is a final copy for the callbacks below, because a later tap may
                        // replace selectedMember before this request answers.
                        final Member_list_Bean.DataBean member = selectedMember;
                        // Each follow request reports to its own callback, which points
                        // selectedMember back at the row the request was made for.
                        final CircleRequester requester = new CircleRequester(new CircleRequester.CircleCallback() {
                            @Override
                            public void succ(int code, Object o) {
                                selectedMember = member;
                                SearchAttentionActivity.this.succ(code, o);
                            }

                            @Override
                            public void fail(String msg) {
                            }
                        });
                        // Not followed (0): the request goes out at once. Otherwise
                        // AttentionDialog asks first, and its right button sends the same
                        // followMember call.
                        if(selectedMember.getIs_follow()==0){
                            requester.followMember(member.getMember_id(),token);
                        }else {
                            final AttentionDialog attentionDialog=new AttentionDialog(activity);
                            attentionDialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    requester.followMember(member.getMember_id(),token);
                                }
                            });
                            attentionDialog.show();
                        }

                        break;

                }
            }
        });


    }

    /**
     * Uploads the titles of stored keywords that have no summary. loadHistory stores each server
     * record with its history id as the summary, so those entries are skipped. For example, titles
     * A (empty summary) and B (summary "17") give keyword_data [{"title":"A"}]. If every entry has
     * a summary, the JSON is [] and is still sent. An empty input skips the request and goes
     * straight to loadHistory, and a failed upload does not reload.
     */
    private void submitHistory(final List<SearchPersonBean> histories){
        List<Map<String ,Object>> list = new ArrayList<>();

        if(histories.size()>0){
            for(int m=0;m<histories.size();m++){
                Map<String, Object> map = new HashMap<>();
                if(StringUtils.isEmpty(histories.get(m).getSummary())){
                    map.put("title", histories.get(m).getTitle());
                }

                if(!map.isEmpty()) {
                    list.add(map);
                }

            }

            String js= new Gson().toJson(list);

            Map<String, Object> map = new HashMap<>();
            map.put("token",token);
            map.put("keyword_data",js);
            map.put("search_type",9);
            HttpHelper.getInstance(activity)
                    .getApi()
                    .Submit_Batch_histroy(map)
                    .enqueue(new BaseNoValueCallback() {
                        @Override
                        public void onSucc(String response) {
                            Log.i("tag",response);
                            loadHistory();
                        }

                        @Override
                        public void completed() {

                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {

                        }
                    });
        } else{
            loadHistory();
        }


    }


    /**
     * Asks the server to drop the keywords stored under this token and search_type. The caller
     * clears the local store, and the reply is only logged.
     */
    private void clearHistory(){

        Map<String, Object> map = new HashMap<>();
        map.put("token",token);
        map.put("search_type",9);
        HttpHelper.getInstance(activity)
                .getApi()
                .Clear_Histroy(map)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String response) {
                        Log.i("tag",response);

                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {

                    }
                });

    }



    /**
     * Fetches the first page of server history. When it holds at least one entry, it replaces the
     * local store and the chips.
     */
    private void loadHistory(){
        Map<String, Object> map = new HashMap<>();
        map.put("token",token);
        map.put("page",1);
        map.put("search_type",9);


        HttpHelper.getInstance(activity)
                .getApi()
                .Get_search_Histroy(map)
                .enqueue(new Callback<Search_histroy_Bean>() {
                    @Override
                    public void onResponse(Call<Search_histroy_Bean> call, Response<Search_histroy_Bean> response) {
                        Search_histroy_Bean bean = response.body();
                        if(bean != null){
                            List<Search_histroy_Bean.DataBean> list = bean.getData();

                            // A null body or an empty list leaves the local store and the chips as
                            // they were, so a server with no history does not erase local
                            // keywords.
                            if(list!=null&&list.size()>0){
                                SearchPersonManager.clearPersons(activity);
                                for(int i=0;i<list.size();i++){
                                    SearchPersonManager.removePerson( list.get(i).getTitle(),activity);
                                    SearchPersonBean record = new SearchPersonBean();
                                    record.setCount(2);
                                    record.setTitle(list.get(i).getTitle());
                                    // The history id kept as the summary marks the record as
                                    // already on the server, and submitHistory skips such entries.
                                    record.setSummary(String.valueOf(list.get(i).getHistory_id()));
                                    SearchPersonManager.savePerson(record,activity);

                                }


                                List<SearchPersonBean> savedHistory =  SearchPersonManager.loadPersons(activity);
                                // The chips are refreshed in either mode, but the panel is made
                                // visible only on the normal screen, not over typed search
                                // results.
                                if(savedHistory.size()>0  && searchMode==1){
                                historyLayout.setVisibility(View.VISIBLE);
                                historyRecycler.setVisibility(View.VISIBLE);
                                }
                                historyAdapter.setNewData(savedHistory);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<Search_histroy_Bean> call, Throwable t) {

                    }
                });
    }
    /**
     * Requests one page for the current keyword and page. Page 1 replaces the list, and later
     * pages append to it.
     */
    private void loadMembers() {
        Map<String, Object> map = new HashMap<>();
        map.put("token",token);
        map.put("page",page);
        map.put("keyword",keyword);
        // page and keyword are captured so that a reply arriving after the user moved on is
        // dropped instead of mixing results. For example, a page-2 request still pending when a
        // new keyword resets page to 1 fails the check and returns.
        final int requestPage = page;
        final String requestKeyword = keyword;

        HttpHelper.getInstance(activity)
                .getApi()
                .get_member_list(map)
                .enqueue(new Callback<Member_list_Bean>() {
                    @Override
                    public void onResponse(Call<Member_list_Bean> call, Response<Member_list_Bean> response) {
                        if(requestPage != page || !requestKeyword.equals(keyword)){
                            return;
                        }
                        Member_list_Bean bean = response.body();
                        if(bean != null){
                            List<Member_list_Bean.DataBean> list = bean.getData();
                            if(page==1){
                                memberAdapter.setNewData(list);
                            }else
                            {
                                memberAdapter.addData(list);
                            }
                            // A full page of 10 means more may follow, so load-more stays on. A
                            // shorter page, including 0 rows, ends it.
                            if(list.size()==10){
                                memberAdapter.loadMoreComplete();
                            }else
                                memberAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onFailure(Call<Member_list_Bean> call, Throwable t) {
                        if(requestPage != page || !requestKeyword.equals(keyword)){
                            return;
                        }
                        // Only a failed later page is rolled back and shown as a load-more error;
                        // a failed page 1 leaves the list as it was.
                        if(page>1){
                            page--;
                            memberAdapter.loadMoreFail();
                        }
                    }
                });

    }

    @Override
    public void succ(int from, Object model) {

        // The follow state is flipped locally on success rather than reloaded. Each request's
        // callback points selectedMember at the row it was made for.
        if(selectedMember.getIs_follow()==0){
            selectedMember.setIs_follow(1);
        }else
            selectedMember.setIs_follow(0);
        // Rebinding the list redraws the tapped button from its new flag through
        // MemberAdapter.convert.
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void fail(String msg) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_voice:
                InputMethodManager inputMethodManager =
                        (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // peekDecorView returns null if the window has no decor yet, so the keyboard is
                // hidden only when there is a view to take a token from.
                View localView = getWindow().peekDecorView();
                if (localView != null) {
                    inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken() , 0);
                }
                // The extra from=search_attention is passed to SpeackDialogActivity.
                startActivity(new Intent(activity , SpeackDialogActivity.class).putExtra("from","search_attention"));
                break;

            case R.id.text_cancle:
                finish();
                break;
            case R.id.text_clear_his:
                // The local store is cleared even without a token; the server copy is cleared only
                // when a token exists.
                SearchPersonManager.clearPersons(activity);
                if(!StringUtils.isEmpty(token)) {
                    clearHistory();
                }
                // Reloading after the clear hands the adapter the now-empty list.
                historyList = SearchPersonManager.loadPersons(activity);
                historyAdapter.setNewData(historyList);
                historyLayout.setVisibility(View.GONE);
                historyRecycler.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Any String posted on the default EventBus is treated as a search keyword. It is delivered on
     * the main thread because the handler edits views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event){
        keyword=event;
        page=1;
        // As with a chip tap, setText triggers a search through the watcher only if the event is
        // empty; otherwise loadMembers below does it.
        queryEdit.setText(keyword);


        CharSequence charSequence = queryEdit.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }


        loadMembers();
    }

    /**
     * Binds one member row: nickname, fan count, avatar and a follow button whose look depends on
     * is_follow.
     */
    private class MemberAdapter extends BaseQuickAdapter<Member_list_Bean.DataBean , BaseViewHolder> {

        private RequestOptions options;

        public MemberAdapter(int layoutResId, @Nullable List<Member_list_Bean.DataBean> data) {
            super(layoutResId, data);
            // The same loading image serves as placeholder and error fallback, and dontAnimate
            // turns off Glide's transition for the avatar.
            options = new RequestOptions()
                    .placeholder(R.drawable.loading_img)
                    .error(R.drawable.loading_img)
                    .dontAnimate();
        }

        @Override
        protected void convert(BaseViewHolder helper, Member_list_Bean.DataBean model) {
            // Registering the child click here is what feeds onItemChildClick in initViews.
            helper.addOnClickListener(R.id.tv_invitation);
            TextView tv_invitation = (TextView)helper.getView(R.id.tv_invitation);
            ImageView iv_head = (ImageView)helper.getView(R.id.iv_head);
            ImageView iv_scan = (ImageView)helper.getView(R.id.img_right);
            // Both visibilities are set on every bind because view holders are reused.
            iv_scan.setVisibility(View.GONE);
            tv_invitation.setVisibility(View.VISIBLE);
            String headUrl = model.getAvatar();
            helper.setText(R.id.tv_title , model.getNickname());
            helper.setText(R.id.tv_content , "粉丝数"+model.getFans_num()+"个");
            // Only 1 counts as followed; any other value shows the unfollowed style.
            if(model.getIs_follow()==1){
                tv_invitation.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
                tv_invitation.setTextColor(getResources().getColor(R.color.text_color_botton));
                tv_invitation.setText("已关注");
            }else {
                tv_invitation.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
                tv_invitation.setTextColor(getResources().getColor(R.color.white));
                tv_invitation.setText("关注");
            }
            Glide.with(mContext)
                    .load(headUrl)
                    .apply(options)
                    .into(iv_head);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the finished activity stops receiving keyword
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Re-read on every resume so that a token obtained on another screen is used by later
        // requests. The history sync in onCreate does not rerun.
        token=UserPreferences.getToken(this);
    }




    /**
     * Each chip shows only the stored title, and taps are handled by the listener set in
     * initViews.
     */
    private class HistoryAdapter extends BaseQuickAdapter<SearchPersonBean, BaseViewHolder> {


        public HistoryAdapter(int layoutResId, @Nullable List<SearchPersonBean> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, SearchPersonBean model) {
            helper.setText(R.id.button_his, model.getTitle());

        }
    }

}

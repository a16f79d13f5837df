/*
 * Sends the search screen's network requests. Each method builds a parameter map, enqueues the
 * call through HttpHelper's API and passes the outcome to the single SearchCallback given to the
 * constructor. Results arrive asynchronously and can interleave when several requests are running;
 * only onSucc carries a requestCode, so onFail and onFinish do not say which request they belong
 * to.
 */
package com.alteren.blockchain.ui.search;

import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.bean.SearchInfo;
import com.alteren.blockchain.event.AwardEvent;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.ResultInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps the search, collect, praise, tread, comment and link-collect requests. Every success goes
 * to one SearchCallback with a requestCode: 100 search, 101 comment, 102 collect, 103 praise,
 * 104 tread, 105 praise with type 5, 106 link collect.
 */
public class SearchRepository {
    /**
     * Shared by every request and called from the Retrofit callbacks.
     */
    private SearchCallback callback;
    public SearchRepository(SearchCallback callback) {
        this.callback = callback;
    }

    public void search(String keyword, int cateId, int page,int limit, String token) {
        Map<String,Object> param=new HashMap<>();
        param.put("keyword",keyword);
        param.put("cate_id",cateId);
        param.put("limit",limit);
        param.put("page",page);
        param.put("token",token);
        HttpHelper.getInstance().getApi().search(param).enqueue(new Callback<SearchInfo>() {
            @Override
            public void onResponse(Call<SearchInfo> call, Response<SearchInfo> response) {
                // A null response returns early, so neither onFail nor onFinish is called in that
                // case.
                if (response==null){
                    return;
                }
                // Only a 2xx response gets here; the body's award flags are posted as an
                // AwardEvent on the default EventBus before the caller receives code 100.
                if (response.isSuccessful()){
                    SearchInfo info=response.body();
                    EventBus.getDefault().post(new AwardEvent(info.getIs_award(),info.getOnce_sweet_award()));
                    callback.onSucc(100,info );
                }else {
                    callback.onFail("请求失败");
                }
                // onFinish follows both the success branch and the HTTP-error branch.
                callback.onFinish();
            }

            @Override
            public void onFailure(Call<SearchInfo> call, Throwable t) {
                // A transport failure reports onFail, then onFinish.
                callback.onFail("请求失败");
                callback.onFinish();
            }
        });
    }
    public void collect(String newsId,int type, String token){
        Map<String,Object> param=new HashMap<>();
        // from_id and scene_type name the item and its kind; praise and tread send the same keys
        // plus to_member_id.
        param.put("from_id",newsId);
        param.put("scene_type",type);
        param.put("token",token);
        HttpHelper.getInstance().getApi().collect(param).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                callback.onSucc(102,data );
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }

            @Override
            public void completed() {
                callback.onFinish();
            }
        });
    }
    public void praise(String newsId,int type,String token,int toMemberId){
        Map<String,Object> param=new HashMap<>();
        param.put("from_id",newsId);
        param.put("scene_type",type);
        param.put("token",token);
        param.put("to_member_id",toMemberId);
        // The cast through the raw Callback type lets a BaseNoValueCallback be enqueued on a call
        // whose declared result type is ResultInfo.
        HttpHelper.getInstance().getApi().praise(param).enqueue((Callback<ResultInfo>) (Callback) new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                // Scene type 5 reports code 105 instead of 103; for example, praise(id, 5, token,
                // m) leads to onSucc(105, data).
                if (type!=5){
                    callback.onSucc(103,data);
                }else {
                    callback.onSucc(105,data);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }

            @Override
            public void completed() {
                callback.onFinish();
            }
        });
    }
    public void tread(String newsId,int type,String token,int toMemberId){
        Map<String,Object> param=new HashMap<>();
        param.put("from_id",newsId);
        param.put("scene_type",type);
        param.put("token",token);
        param.put("to_member_id",toMemberId);
        HttpHelper.getInstance().getApi().tread(param).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                callback.onSucc(104,data );
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }

            @Override
            public void completed() {
                callback.onFinish();
            }
        });
    }
    public void postComment(String newsId,String content,int type, String token,int toId,int replayId,int topCmtId){
        Map<String,Object> param=new HashMap<>();
        param.put("news_id",newsId);
        param.put("content",content);
        param.put("reply_type",type);
        param.put("token",token);
        param.put("to_member_id",toId);
        // replayId is sent as parent_id and topCmtId as root_id, so a reply names both the comment
        // it answers and the top comment of its thread.
        param.put("parent_id",replayId);
        param.put("root_id",topCmtId);
        HttpHelper.getInstance().getApi().commentArticle(param).enqueue(new BaseResultCallback<DataBean>() {
            @Override
            public void onSucc(DataBean data) {
                callback.onSucc(101,data );
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }

            @Override
            public void completed() {
                callback.onFinish();
            }
        });
    }

    public void collectLink(String url,String token,String title){
        // This map is typed String to String, unlike the Object-valued maps of the other requests.
        Map<String, String> param = new HashMap<>();
        param.put("source_url", url);
        param.put("token", token);
        param.put("title", title);
        HttpHelper.getInstance().getApi().collectUrl(param).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                callback.onSucc(106, data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }

            @Override
            public void completed() {
                callback.onFinish();
            }
        });
    }
    /**
     * requestCode tells the caller which request succeeded; the type of obj depends on it
     * (SearchInfo for 100, DataBean for 101, otherwise the String data).
     */
    public interface SearchCallback{
        /**
         * Receives only a message: a fixed text for search, and the message passed by
         * BaseNoValueCallback or BaseResultCallback for the other requests.
         */
        void onFail(String msg);
        void onSucc(int requestCode, Object obj);
        void onFinish();
    }
}

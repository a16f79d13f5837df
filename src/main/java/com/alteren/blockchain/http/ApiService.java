/*
 * Declares the app's HTTP API as a Retrofit interface: a Retrofit instance built elsewhere
 * generates the implementation, and nothing here sends a request by itself. Each method binds one
 * relative path, almost all under v1/ or v2/, to an HTTP verb, and its parameters become form
 * fields or a query string. A caller gets back an unsent Call and must execute or enqueue it; the
 * declared generic type tells the converter which bean to decode the response body into. Several
 * paths are bound by more than one method with different result types, so one endpoint's response
 * can be read through different beans depending on which method the caller picks.
 */
package com.alteren.blockchain.http;

import com.alteren.blockchain.bean.About_Bean;
import com.alteren.blockchain.bean.AliTokenBean;
import com.alteren.blockchain.bean.AllCommentInfo;
import com.alteren.blockchain.bean.Attention_info_Bean;
import com.alteren.blockchain.bean.BannerBean;
import com.alteren.blockchain.bean.BrowsingHistoryBean;
import com.alteren.blockchain.bean.Calendar_Month_Bean;
import com.alteren.blockchain.bean.Calendar_cate_Bean;
import com.alteren.blockchain.bean.Calender_index_Bean;
import com.alteren.blockchain.bean.CircleBean;
import com.alteren.blockchain.bean.CircleDetailBean;
import com.alteren.blockchain.bean.Coin_detail_Bean;
import com.alteren.blockchain.bean.Coin_info_Bean;
import com.alteren.blockchain.bean.Coin_marketBean;
import com.alteren.blockchain.bean.CommentListInfo;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.bean.Del_news_flash_Bean;
import com.alteren.blockchain.bean.Exchange_cate_bean;
import com.alteren.blockchain.bean.Exchange_index_Bean;
import com.alteren.blockchain.bean.Exchange_market_Bean;
import com.alteren.blockchain.bean.FeedBackDetaliBean;
import com.alteren.blockchain.bean.FeedbacklistBean;
import com.alteren.blockchain.bean.FindNewsInfo;
import com.alteren.blockchain.bean.FlashNewsBean;
import com.alteren.blockchain.bean.Follow_news_Bean;
import com.alteren.blockchain.bean.HistoryBean;
import com.alteren.blockchain.bean.Hot_keyword_Bean;
import com.alteren.blockchain.bean.Hot_news_Bean;
import com.alteren.blockchain.bean.Hot_read_Bean;
import com.alteren.blockchain.bean.InviteBean;
import com.alteren.blockchain.bean.InvitePicsBean;
import com.alteren.blockchain.bean.LibraryMainInfo;
import com.alteren.blockchain.bean.Library_cate_Bean;
import com.alteren.blockchain.bean.LoginInfo;
import com.alteren.blockchain.bean.MainDataBean;
import com.alteren.blockchain.bean.MarketBean;
import com.alteren.blockchain.bean.MarketInfo;
import com.alteren.blockchain.bean.Market_info_Bean;
import com.alteren.blockchain.bean.Market_quote_change_Bean;
import com.alteren.blockchain.bean.MemberBean;
import com.alteren.blockchain.bean.Member_MyLikeInfo;
import com.alteren.blockchain.bean.Member_list_Bean;
import com.alteren.blockchain.bean.Member_message_bean;
import com.alteren.blockchain.bean.Member_nav_bean;
import com.alteren.blockchain.bean.MessageBean;
import com.alteren.blockchain.bean.MessageDetailInfo;
import com.alteren.blockchain.bean.MessageDetailsBean;
import com.alteren.blockchain.bean.MyLaudBean;
import com.alteren.blockchain.bean.MyMessageInfo;
import com.alteren.blockchain.bean.MySubscribeBean;
import com.alteren.blockchain.bean.Nav_Home_Bean;
import com.alteren.blockchain.bean.Nav_all_cate;
import com.alteren.blockchain.bean.Nav_cateBean;
import com.alteren.blockchain.bean.Nav_detail_Bean;
import com.alteren.blockchain.bean.Nav_hot_bean;
import com.alteren.blockchain.bean.Nav_list_bean;
import com.alteren.blockchain.bean.Nav_list_bean2;
import com.alteren.blockchain.bean.Nav_two_cate;
import com.alteren.blockchain.bean.NewsBean;
import com.alteren.blockchain.bean.NewsDetailInfo;
import com.alteren.blockchain.bean.NoticeBean;
import com.alteren.blockchain.bean.OpenAdBean;
import com.alteren.blockchain.bean.Optional_index_bean;
import com.alteren.blockchain.bean.Pair_DetailBean;
import com.alteren.blockchain.bean.Pair_klineBean;
import com.alteren.blockchain.bean.Pair_list_Bean;
import com.alteren.blockchain.bean.PersonalArticleInfo;
import com.alteren.blockchain.bean.PersonalDataBean;
import com.alteren.blockchain.bean.PersonalVideoInfo;
import com.alteren.blockchain.bean.QiNiuBean;
import com.alteren.blockchain.bean.SearchBitBean;
import com.alteren.blockchain.bean.SearchInfo;
import com.alteren.blockchain.bean.Search_URlBean;
import com.alteren.blockchain.bean.Search_histroy_Bean;
import com.alteren.blockchain.bean.SignBean;
import com.alteren.blockchain.bean.SubscribeDetailBean;
import com.alteren.blockchain.bean.Subscribe_index_Bean;
import com.alteren.blockchain.bean.Subscribe_terrace_Bean;
import com.alteren.blockchain.bean.SugarBean;
import com.alteren.blockchain.bean.SugarCenterInfo;
import com.alteren.blockchain.bean.ToolsInfo;
import com.alteren.blockchain.bean.TypeNaviInfo;
import com.alteren.blockchain.bean.UpdateBean;
import com.alteren.blockchain.bean.VideoBean;
import com.alteren.blockchain.bean.VideoCommentBean;
import com.alteren.blockchain.bean.VideoInfo;
import com.alteren.blockchain.bean.WeChatLoginBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit checks each method's annotations when the method is first used, unless eager validation
 * is turned on when the instance is built, so a malformed declaration fails at run time rather
 * than at compile time. A form-encoded method needs at least one Field or FieldMap parameter, and
 * every method needs exactly one verb annotation; keep new entries inside these rules.
 */
public interface ApiService {

    /**
     * With no parameters and no form annotation, this POST goes out with an empty body. The
     * response is decoded as ResultInfo with DataBean as its payload type, the same pairing
     * several other endpoints below use.
     */
    @POST("v1/api-init.html")
    Call<ResultInfo<DataBean>> getAppData();

    /**
     * FieldMap turns every map entry into one URL-encoded key=value pair in the form body, so the
     * caller decides which fields are sent. For example, a map holding page=1 and token=abc is
     * sent as page=1&token=abc, in the map's iteration order.
     */
    @FormUrlEncoded
    @POST("v1/api-home.html")
    Call<ResultInfo<MainDataBean>> getNaviList(@FieldMap Map<String, String> map);

    @POST("v1/get-banner")
    Call<ResultInfo<List<BannerBean>>> getBanners();

    @POST("v1/start-page.html")
    Call<ResultInfo<OpenAdBean>> getAd();

    @POST("v1/s-voice-token.html")
    Call<ResultInfo<AliTokenBean>> getAliToken();

    /**
     * Both account and SMS login decode the same LoginInfo.LoginResultBean inside ResultInfo, so
     * code that stores the login result can treat the two the same way.
     */
    @FormUrlEncoded
    @POST("v1/member-login.html")
    Call<ResultInfo<LoginInfo.LoginResultBean>> loginByAccount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/member-sms-login.html")
    Call<ResultInfo<LoginInfo.LoginResultBean>> loginBySms(@FieldMap Map<String, String> map);

    /**
     * Unlike the two login methods above, this response is decoded straight into LoginInfo with no
     * ResultInfo wrapper, so the outer JSON object itself has to match LoginInfo's fields.
     */
    @FormUrlEncoded
    @POST("v1/third-party-login.html")
    Call<LoginInfo> thirdLogin(@FieldMap Map<String, String> map);

    /**
     * A single Field sends just token=<value> as the form body. The methods below that take only a
     * token follow the same pattern, so the server reads the member from that one field.
     */
    @FormUrlEncoded
    @POST("v1/member-sign.html")
    Call<ResultInfo<DataBean>> signIn(@Field("token") String token);

    @FormUrlEncoded
    @POST("v1/bct-center")
    Call<ResultInfo<SignBean>> myTasks(@Field("token") String token);

    @POST("v1/market-aggregate.html")
    Call<ResultInfo<DataBean>> getMarketInfo();

    @FormUrlEncoded
    @POST("v1/market-cap.html")
    Call<ResultInfo<List<MarketBean>>> getMarketRank(@FieldMap Map<String, String> map);

    /**
     * The same video-detail path is bound again just below with a different result type. The
     * converter decodes each response into whichever type the called method declares, so a caller
     * wanting comments must use getComments and supply the fields that request needs in the map.
     */
    @FormUrlEncoded
    @POST("v1/video-detail.html")
    Call<ResultInfo<VideoInfo>> getDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/video-detail.html")
    Call<ResultInfo<VideoCommentBean>> getComments(@FieldMap Map<String, Object> map);

    /**
     * With Map<String, Object>, each value is turned into a string by the converter's string
     * conversion, by default toString. An Integer 2 therefore goes out as "2", and a caller may
     * put numbers in the map without formatting them first.
     */
    @FormUrlEncoded
    @POST("v1/hot-news-videos.html")
    Call<Hot_news_Bean> Home_Hot_news_videos(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/follow-news.html")
    Call<Follow_news_Bean> getFollow_news(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/home-follow.html")
    Call<Attention_info_Bean> getHome_follow(@FieldMap Map<String, String> params);

    /**
     * Decodes a list of DataBean inside ResultInfo, whereas the single-object endpoints above
     * decode one DataBean.
     */
    @POST("v1/find-home.html")
    Call<ResultInfo<List<DataBean>>> findingList();

    @FormUrlEncoded
    @POST("v1/news-rec-index.html")
    Call<ResultInfo<FindNewsInfo>> getNew_rec_index(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/news-index.html")
    Call<ResultInfo<FindNewsInfo>> getBannerNews(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/es-video.html")
    Call<ResultInfo<List<VideoBean>>> getVideoList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/es-news-flash.html")
    Call<ResultInfo<List<FlashNewsBean>>> getFlashNews(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/es-live.html")
    Call<ResultInfo<List<FlashNewsBean>>> getDynamicNews(@FieldMap Map<String, Object> map);

    /**
     * Takes no parameters, so the category list it returns is the same for every caller.
     */
    @POST("v1/video-index-cate.html")
    Call<ResultInfo<List<FlashNewsBean>>> getVideoType();

    @POST("v1/sign-rule.html")
    Call<ResultInfo<DataBean>> getRules();

    @FormUrlEncoded
    @POST("v1/member-center.html")
    Call<ResultInfo<MemberBean>> getPersonalData(@Field("token") String token);

    @FormUrlEncoded
    @POST("v1/night-dnd.html")
    Call<ResultInfo<DataBean>> setNightPush(@Field("token") String token);

    /**
     * BaseResult has no type parameter, so calls declared with it give the caller only what
     * BaseResult itself holds and no typed payload.
     */
    @FormUrlEncoded
    @POST("v1/comment-video.html")
    Call<BaseResult> commentVideo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/follow.html")
    Call<BaseResult> follow(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/tread.html")
    Call<BaseResult> tread(@FieldMap Map<String, Object> map);

    /**
     * This and the next two methods decode the same reply-list type, VideoCommentBean.ListBean,
     * for video, news and flash-news comments, so one reply adapter can show the results of any of
     * the three.
     */
    @FormUrlEncoded
    @POST("v1/video-comment-detail.html")
    Call<ResultInfo<List<VideoCommentBean.ListBean>>> getReplies(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/news-comment-detail.html")
    Call<ResultInfo<List<VideoCommentBean.ListBean>>> getReplyLists(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/news-flash-comment-detail.html")
    Call<ResultInfo<List<VideoCommentBean.ListBean>>> getNewsReply(@FieldMap Map<String, Object> map);

    /**
     * The laud path is bound twice: here the result is decoded as BaseResult, and praise further
     * down decodes it as a raw ResultInfo. Both send the caller's map unchanged, so the map
     * decides what is lauded.
     */
    @FormUrlEncoded
    @POST("v1/laud.html")
    Call<BaseResult> praiseVideo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/member-logout.html")
    Call<BaseResult> logout(@Field("token") String token);

    @FormUrlEncoded
    @POST("v1/bct-award.html")
    Call<ResultInfo<DataBean>> getSugar(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/sweet-center.html")
    Call<ResultInfo<SugarCenterInfo>> sugarCenter(@Field("token") String token);

    @FormUrlEncoded
    @POST("v1/sweet-history.html")
    Call<ResultInfo<List<SugarBean>>> getSugarHistory(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/comment-news.html")
    Call<ResultInfo<DataBean>> commentArticle(@FieldMap Map<String, Object> map);

    /**
     * Takes a String-only map, so every field value must already be text when the caller builds
     * it.
     */
    @FormUrlEncoded
    @POST("v1/upload-token.html")
    Call<ResultInfo<QiNiuBean>> getQiNiuToken(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/member-optional-index.html")
    Call<ResultInfo<List<MarketInfo>>> chosedMarket(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/news-flash-detail.html")
    Call<ResultInfo<List<NewsDetailInfo.CommentListBean>>> getFastComments(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/news-detail.html")
    Call<ResultInfo<NewsDetailInfo>> getNewsDetail(@FieldMap Map<String, Object> map);

    /**
     * ResultInfo is used raw here, so no payload type is given to the converter; any payload has
     * to be read without a declared bean. The same raw form appears on several methods below.
     */
    @FormUrlEncoded
    @POST("v1/laud.html")
    Call<ResultInfo> praise(@FieldMap Map<String, Object> map);

    /**
     * Decodes SearchInfo directly, while getArticle just below decodes its nested SearchNewsBean
     * inside ResultInfo, so the two read search data at different levels of the JSON.
     */
    @FormUrlEncoded
    @POST("v1/search-index.html")
    Call<SearchInfo> search(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/news-flash-info.html")
    Call<ResultInfo<SearchInfo.SearchNewsBean>> getArticle(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/search-comment-list.html")
    Call<AllCommentInfo> getCommentList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/search-comment-detail.html")
    Call<ResultInfo<List<CommentListInfo>>> getReplyList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/search-detail-comment.html")
    Call<BaseResult> comment(@FieldMap Map<String, String> map);

    /**
     * The library category list is also bound by Get_library_cate below, which decodes the whole
     * body as Library_cate_Bean instead of a TypeNaviInfo list inside ResultInfo.
     */
    @POST("v1/library-cate-list.html")
    Call<ResultInfo<List<TypeNaviInfo>>> getAllType();

    @FormUrlEncoded
    @POST("v1/library-index.html")
    Call<ResultInfo<LibraryMainInfo>> getLibraryMain(@Field("token") String token);

    @FormUrlEncoded
    @POST("v1/nav-search.html")
    Call<ResultInfo<List<TypeNaviInfo>>> searchNav(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/library-cate-info.html")
    Call<ResultInfo<List<LibraryMainInfo.LibraryBean>>> getSortDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/library-search.html")
    Call<ResultInfo<List<LibraryMainInfo.LibraryBean>>> searchLibrary(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/search-news.html")
    Call<ResultInfo<List<NewsBean>>> searchNews(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/news-flash-hot.html")
    Call<ResultInfo<List<FlashNewsBean>>> getHotList(@FieldMap Map<String, Object> map);

    /**
     * From here on, many methods decode straight into a response bean with no ResultInfo wrapper,
     * so each such bean must describe the full top-level JSON object.
     */
    @FormUrlEncoded
    @POST("v1/nav-cate.html")
    Call<Nav_cateBean> Get_nav_cate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/nav-list.html")
    Call<Nav_list_bean> Get_Nac_lis(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/batch-follow.html")
    Call<ResultInfo> Batch_follow(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/member-nav-add.html")
    Call<BaseResult> addSite(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/get-laud.html")
    Call<MyLaudBean> get_land(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/recommend-friend.html")
    Call<ResultInfo<InvitePicsBean>> invitePic(@Field("token") String token);

    @FormUrlEncoded
    @POST("v1/invite-record.html")
    Call<ResultInfo<List<InviteBean>>> getInvitedList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/comment-news-flash.html")
    Call<ResultInfo<DataBean>> commentNews(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/library-hot-read.html")
    Call<Hot_read_Bean> Get_hot_read(@FieldMap Map<String, String> params);

    @POST("v1/library-cate-list.html")
    Call<Library_cate_Bean> Get_library_cate();

    @FormUrlEncoded
    @POST("v1/member-edit.html")
    Call<BaseResult> alterData(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/member-list.html")
    Call<Member_list_Bean> get_member_list(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/member-nav-list.html")
    Call<Member_nav_bean> Get_member_nav_list(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/nav-detail.html")
    Call<Nav_detail_Bean> Get_Nav_detail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/nav-hot.html")
    Call<Nav_hot_bean> Get_Nav_hot(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/favorite-website.html")
    Call<BaseResult> collectUrl(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/member-account-bind.html")
    Call<BaseResult> bindThird(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/member-account-unbind.html")
    Call<BaseResult> unBind(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/history-create.html")
    Call<BaseResult> addHistory(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/member-nav-del.html")
    Call<BaseResult> deleteSite(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/del-keyword-history.html")
    Call<BaseResult> deleteHistory(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/third-party-info.html")
    Call<ResultInfo<WeChatLoginBean>> getWeChatInfo(@FieldMap Map<String, Object> map);

    @POST("v1/about.html")
    Call<About_Bean> getAboutData();

    @FormUrlEncoded
    @POST("v1/hot-keyword.html")
    Call<Hot_keyword_Bean> Get_Hot_keyword(@FieldMap Map<String, Object> params);

    /**
     * The history comes back as plain strings inside ResultInfo, so a caller gets keywords with no
     * further structure.
     */
    @FormUrlEncoded
    @POST("v1/search-history.html")
    Call<ResultInfo<List<String>>> getSearchHistory(@FieldMap Map<String, String> map);

    /**
     * Writes a search history entry yet decodes the response into Search_URlBean, so the caller
     * receives structured data from the write call instead of a bare status.
     */
    @FormUrlEncoded
    @POST("v1/create-search-history.html")
    Call<Search_URlBean> Create_search_histroy(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/history-index.html")
    Call<BrowsingHistoryBean> getHistory(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/batch-history.html")
    Call<BaseResult> Submit_Batch_histroy(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/clear-history.html")
    Call<BaseResult> Clear_Histroy(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/favorite.html")
    Call<BaseResult> collect(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/favorite-cancel.html")
    Call<ResultInfo> del_favorite_cancel(@FieldMap Map<String, String> params);

    /**
     * The collection list reuses HistoryBean, so entries from favorites and from browsing history
     * can share display code.
     */
    @FormUrlEncoded
    @POST("v1/favorite-index.html")
    Call<ResultInfo<List<HistoryBean>>> getCollectionList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/member-message.html")
    Call<ResultInfo<List<MyMessageInfo>>> getMessage(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/member-message-detail.html")
    Call<ResultInfo<MessageDetailInfo>> getMessageDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/member-set-password.html")
    Call<BaseResult> setPassword(@FieldMap Map<String, String> map);

    /**
     * The only GET in the interface: Query puts the token into the URL, for example
     * v1/member-switch.html?token=abc, and there is no body. The same path is bound as a form POST
     * just below, so the verb alone tells the two requests apart.
     */
    @GET("v1/member-switch.html")
    Call<ResultInfo<DataBean>> getSwitch(@Query("token") String token);

    /**
     * Sends the caller's String map as a form POST to the same path that getSwitch reads with GET.
     */
    @FormUrlEncoded
    @POST("v1/member-switch.html")
    Call<BaseResult> setSwitch(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/member-forget-password.html")
    Call<BaseResult> forgetPassword(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/send-sms.html")
    Call<BaseResult> sendMessage(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/more-nav-cate.html")
    Call<ResultInfo<List<TypeNaviInfo>>> getMoreTypeList(@Field("token") String token);

    @FormUrlEncoded
    @POST("v1/fans-list.html")
    Call<ResultInfo<List<MemberBean>>> getFansMember(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/follow-list.html")
    Call<ResultInfo<List<MemberBean>>> getFollowMember(@FieldMap Map<String, Object> map);

    /**
     * The v2 paths sit beside v1 paths under one base URL, so a method switches version only
     * through its path string.
     */
    @FormUrlEncoded
    @POST("v2/nav-all-cate.html")
    Call<Nav_all_cate> Get_nav_all_cate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/nav-two-cate.html")
    Call<Nav_two_cate> Get_nav_two_cate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/feedback-create.html")
    Call<BaseResult> feedback(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/member-register.html")
    Call<BaseResult> register(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/member-message-index.html")
    Call<ResultInfo<MessageBean>> getMainMessage(@Field("token") String token);

    @FormUrlEncoded
    @POST("v1/member-message-read.html")
    Call<BaseResult> readMessage(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/member-optional-currency.html")
    Call<BaseResult> addBit(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/coterie-inform.html")
    Call<ResultInfo> report(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/news-flash-assertion.html")
    Call<ResultInfo<FlashNewsBean>> setGoodOrBad(@FieldMap Map<String, Object> map);

    /**
     * circle-member is bound by four methods that differ only in result type: PersonalDataBean,
     * PersonalArticleInfo, DataBean and PersonalVideoInfo. The map the caller sends must ask for
     * the data that matches the method chosen, or the bean will be filled only where the JSON
     * fields happen to match.
     */
    @FormUrlEncoded
    @POST("v1/circle-member.html")
    Call<ResultInfo<PersonalDataBean>> getPersonData(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/circle-member.html")
    Call<ResultInfo<PersonalArticleInfo>> getPersonArticle(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/circle-member.html")
    Call<ResultInfo<DataBean>> getPersonNews(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("v1/circle-member.html")
    Call<ResultInfo<PersonalVideoInfo>> getPersonVideo(@FieldMap Map<String, Object> map);

    @POST("v1/feedback-type.html")
    Call<ResultInfo<List<String>>> getFeedType();

    @FormUrlEncoded
    @POST("v1/library-favorite.html")
    Call<BaseResult> collectLibrary(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/library-member.html")
    Call<ResultInfo<List<LibraryMainInfo.LibraryBean>>> getMyLibrary(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("v1/library-read.html")
    Call<BaseResult> Read_library(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/library-batch-del.html")
    Call<BaseResult> Del_library(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/del-my-like.html")
    Call<ResultInfo> del_my_like(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/member-my-like.html")
    Call<Member_MyLikeInfo> getMember_my_like(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/news-flash-assertion-del.html")
    Call<Del_news_flash_Bean> Del_news_flash_assertion(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/news-not-like.html")
    Call<BaseResult> News_not_like(@FieldMap Map<String, Object> map);

    /**
     * member-message-list is also bound later by Get_Member_message_list2, which decodes the same
     * path as NoticeBean instead of Member_message_bean.
     */
    @FormUrlEncoded
    @POST("v1/member-message-list.html")
    Call<Member_message_bean> Get_Member_message_list(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/member-feedback.html")
    Call<FeedbacklistBean> FEEDBACK_Member(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/get-feedback-detail.html")
    Call<FeedBackDetaliBean> Get_feedback_detail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/feedback-reply.html")
    Call<BaseResult> Feedback_reply(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/del-search-history.html")
    Call<BaseResult> Del_search_histroy(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/history-del.html")
    Call<ResultInfo> Del_histroy(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/exchange-cate.html")
    Call<Exchange_cate_bean> Get_exchange_cate(@FieldMap Map<String, String> params);

    /**
     * Create and delete for optional items both take an Object map, while the index, sort and
     * up-down calls below take String maps; callers must build the matching map type for each.
     */
    @FormUrlEncoded
    @POST("v2/optional-create.html")
    Call<BaseResult> Optional_Create(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/optional-delete.html")
    Call<BaseResult> Optional_Deleate(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/optional-index.html")
    Call<Optional_index_bean> Get_optional_index(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/optional-sort.html")
    Call<BaseResult> Optional_sort(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/optional-up-down.html")
    Call<BaseResult> Optional_up_down(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/exchange-index.html")
    Call<Exchange_index_Bean> Get_exchange_index(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/nav-list.html")
    Call<Nav_list_bean2> Get_nav_list(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/coin-market.html")
    Call<Coin_marketBean> Get_coin_market(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/exchange-market.html")
    Call<Exchange_market_Bean> Get_exchange_market(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/nav-home.html")
    Call<Nav_Home_Bean> Get_nav_home(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/pair-kline.html")
    Call<Pair_klineBean> Get_pair_kline(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/pair-detail.html")
    Call<Pair_DetailBean> Get_pair_detail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/pair-list.html")
    Call<Pair_list_Bean> Get_pair_list(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/market-quote-change.html")
    Call<Market_quote_change_Bean> market_quote_change(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/market-info.html")
    Call<Market_info_Bean> market_info(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/coin-info.html")
    Call<Coin_info_Bean> Get_coin_info(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/coin-detail.html")
    Call<Coin_detail_Bean> Get_coin_detail(@FieldMap Map<String, String> params);

    /**
     * Top-list further down decodes into the same Calender_index_Bean, so one parsing and display
     * path can handle both responses.
     */
    @FormUrlEncoded
    @POST("v2/calendar-index.html")
    Call<Calender_index_Bean> Get_calendar_index(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/top-list.html")
    Call<Calender_index_Bean> Get_top_list(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/calendar-cate.html")
    Call<Calendar_cate_Bean> Get_calendar_cate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/calendar-month.html")
    Call<Calendar_Month_Bean> Get_calendar_month(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/subscribe-index.html")
    Call<Subscribe_index_Bean> Get_subscribe_index(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/subscribe-terrace.html")
    Call<Subscribe_terrace_Bean> Get_subscribe_terrace(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/subscribe-allSubscribe.html")
    Call<BaseResult> Subscribe_allSubscribe(@FieldMap Map<String, String> params);

    /**
     * Both the subscription list and the wantNew call decode MySubscribeBean, so their responses
     * share one bean layout.
     */
    @FormUrlEncoded
    @POST("v2/subscribe-mySubscribe.html")
    Call<MySubscribeBean> GetMySubscribe(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/subscribe-wantNew.html")
    Call<MySubscribeBean> Subscribe_wantNew(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/subscribe-subscribe.html")
    Call<BaseResult> Subscribe_subscribe(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2/subscribe-unsubscribe.html")
    Call<BaseResult> Subscribe_unsubscribe(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/subscribe-comment.html")
    Call<BaseResult> Subscribe_comment(@FieldMap Map<String, Object> params);

    /**
     * The reply list for subscriptions reuses VideoCommentBean.ListBean, the same element type as
     * the video, news and circle reply calls.
     */
    @FormUrlEncoded
    @POST("v2/subscribe-comment-detail.html")
    Call<ResultInfo<List<VideoCommentBean.ListBean>>> Subscribe_comment_detail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v2/subscribe-detail.html")
    Call<SubscribeDetailBean> Subscribe_detail(@FieldMap Map<String, Object> params);


    /**
     * Sends a String map and decodes only BaseResult, so any ordering data goes out as text
     * fields.
     */
    @FormUrlEncoded
    @POST("v2/memberNav-linkRank.html")
    Call<BaseResult> MemberNav_linkRank(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("v2/get-member-message.html")
    Call<MessageDetailsBean> Member_message(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v1/member-message-list.html")
    Call<NoticeBean> Get_Member_message_list2(@FieldMap Map<String, Object> map);

    /**
     * The circle methods from here on name their map p; it is used the same way as the maps above,
     * one form field per entry.
     */
    @FormUrlEncoded
    @POST("v1/circle-detail.html")
    Call<ResultInfo<CircleDetailBean>> getCircleDetail(@FieldMap Map<String, Object> p);

    @FormUrlEncoded
    @POST("v1/circle-comment-detail.html")
    Call<ResultInfo<List<VideoCommentBean.ListBean>>> getSquareReplies(@FieldMap Map<String, Object> p);

    @FormUrlEncoded
    @POST("v1/comment-circle.html")
    Call<ResultInfo<DataBean>> commentSquare(@FieldMap Map<String, Object> p);

    /**
     * Recommended and followed square feeds decode the same list of CircleBean, so one list view
     * can render either.
     */
    @FormUrlEncoded
    @POST("v1/square-rec.html")
    Call<ResultInfo<List<CircleBean>>> getSquareReco(@FieldMap Map<String, Object> p);

    @FormUrlEncoded
    @POST("v1/square-follow.html")
    Call<ResultInfo<List<CircleBean>>> getSquareFollow(@FieldMap Map<String, Object> p);

    @FormUrlEncoded
    @POST("v1/circle-delete.html")
    Call<BaseResult> deleteCircle(@FieldMap Map<String, String> p);

    @FormUrlEncoded
    @POST("v1/circle-release.html")
    Call<BaseResult> publishCircle(@FieldMap Map<String, Object> p);

    /**
     * This path starts with a slash, so Retrofit resolves it against the root of the base URL's
     * host and drops any path segment the base URL carries. Every other path here is relative and
     * is appended after that segment.
     */
    @FormUrlEncoded
    @POST("/v1/news-flash-release.html")
    Call<BaseResult> publishNews(@FieldMap Map<String, String> p);

    /**
     * The int is boxed and sent as text, so an ad id of 42 goes out as the body ad_id=42.
     */
    @FormUrlEncoded
    @POST("v1/ad-click.html")
    Call<BaseResult> countArticle(@Field("ad_id") int adId);

    /**
     * The search term and any other fields come from the caller's String map, and results decode
     * as a list of SearchBitBean.
     */
    @FormUrlEncoded
    @POST("v1/currency-search.html")
    Call<ResultInfo<List<SearchBitBean>>> searchBit(@FieldMap Map<String, String> p);

    /**
     * Has no suffix and no parameters, so the request is an empty-bodied POST to exactly this
     * path.
     */
    @POST("v1/index")
    Call<ResultInfo<ToolsInfo>> getTools();

    /**
     * Takes no token or other field, so the same version request is sent for every user, and the
     * result decodes as UpdateBean inside ResultInfo.
     */
    @POST("v1/version-index")
    Call<ResultInfo<UpdateBean>> update();

    /**
     * Decodes straight into Search_histroy_Bean, while getSearchHistory above returns plain
     * strings inside ResultInfo from a different path.
     */
    @FormUrlEncoded
    @POST("v1/member-search-history.html")
    Call<Search_histroy_Bean> Get_search_Histroy(@FieldMap Map<String, Object> params);

    /**
     * Activities decode as a list of VideoBean inside ResultInfo, the same element type
     * getVideoList uses, so they can reuse the video list's binding code.
     */
    @FormUrlEncoded
    @POST("v1/activity-center.html")
    Call<ResultInfo<List<VideoBean>>> getActivities(@FieldMap Map<String, String> p);

}

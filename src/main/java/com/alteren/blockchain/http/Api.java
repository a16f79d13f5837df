/*
 * Collects the relative endpoint paths that the app's HTTP requests name, as public static final
 * String constants with no state or methods. Nearly every path begins with v1/ or v2/, and most
 * end in .html; GETBANNER, UPDATE, FINDTOOLS and MYTASK have no suffix. Some names share one path:
 * MARKETRANK and MARKET, PRAISEVIDEO and PRAISE, LIBRARYSORT and Get_library_cate. Editing one of
 * a pair leaves the other untouched. Other pairs differ only by version, such as Get_nav_list on
 * v2/nav-list.html and Get_Nac_lis on v1/nav-list.html, so pick by path as well as by name.
 */
package com.alteren.blockchain.http;

/**
 * @name Api
 * @describe 接口暂存类
 */
public class Api {
    //官网地址
    public final static String About = "v1/about.html";
    //回复评论
    public final static String REPLYLIST = "v1/search-comment-detail.html";
    //评论视频
    public final static String COMMENTVIDEO = "v1/comment-video.html";
    //回复视频
    public final static String REPLYVIDEO = "v1/video-comment-detail.html";
    //点赞
    public final static String PRAISEVIDEO = "v1/laud.html";
    //快讯
    public final static String FLASHNEWS = "v1/es-news-flash.html";
    //评论快讯
    public final static String COMMENTNEWS = "v1/comment-news-flash.html";
    //回复评论列表
    public final static String NEWSREPLYLIST = "v1/news-flash-comment-detail.html";
    //快讯评论回复
    public final static String FASTNEWSCOMMENT = "v1/news-flash-detail.html";
    //动态
    public final static String DYNAMICSWEIBO = "v1/es-live.html";
    //推荐
    public final static String SQUARERECOMMEND = "v1/square-rec.html";
    //关注
    public final static String SQUAREFOLLOW = "v1/square-follow.html";
    //评论
    public final static String SQUARECOMMENT = "v1/comment-circle.html";
    //回复的列表
    public final static String SQUAREREPLYLIST = "v1/circle-comment-detail.html";
    //视频
    public final static String VIDEOLIST = "v1/es-video.html";
    //发布快讯
    public final static String PUBLISHNEWS = "/v1/news-flash-release.html";

    //发布圈子
    public final static String PUBLISHCIRCLE = "v1/circle-release.html";
    //删除圈子
    public final static String DELETECIRCLE = "v1/circle-delete.html";
    //举报
    public final static String REPORT = "v1/coterie-inform.html";

    //首页获取banner
    public final static String GETBANNER = "v1/get-banner";
    //软件升级
    public final static String UPDATE = "v1/version-index";
    //首页数据
    public final static String FINDINGLIST = "v1/find-home.html";
    //home首页
    public final static String NAVIGATIONLABLE = "v1/api-home.html";
    //home首页热点跟随
    public final static String news_rec_index = "v1/news-rec-index.html";
    //home首页热点热门
    public final static String HOTNEWS = "v1/news-flash-hot.html";
    //全局开启广告
    public final static String OPENAD = "v1/start-page.html";
    //icon栏目列表
    public final static String MORETYPELIST = "v1/more-nav-cate.html";
    //获取头条新闻
    public final static String GETARTICLE = "v1/news-flash-info.html";
    //获取news详情
    public final static String NEWSDETAIL = "v1/news-detail.html";
    //获取视频
    public final static String VIDEODETAIL = "v1/video-detail.html";
    //视频分类
    public final static String VIDEOTYPE = "v1/video-index-cate.html";
    //推送开关
    public final static String SWITCH = "v1/member-switch.html";
    //夜间免打扰
    public final static String NIGHTPUSH = "v1/night-dnd.html";
    //首页发现
    public final static String FINDNEWS = "v1/news-index.html";
    //分类检索
    public final static String SEARCHRESULT = "v1/search-index.html";
    //资产详情
    public final static String MARKETINFO = "v1/market-aggregate.html";
    //资产排行
    public final static String MARKETRANK = "v1/market-cap.html";
    //市值列表
    public final static String MARKET = "v1/market-cap.html";
    //自选列表
    public final static String MARKETCHOSED = "v1/member-optional-index.html";
    //币快搜索
    public final static String SEARCHBIT = "v1/currency-search.html";
    //资讯详情
    public final static String SEARCHDETAIL = "v1/search-detail.html";
    //发布评论
    public final static String COMMENT = "v1/search-detail-comment.html";
    //评论列表
    public final static String COMMENTLIST = "v1/search-comment-list.html";
    //发布赞
    public final static String PRAISE = "v1/laud.html";
    //检索列表
    public final static String SEARCHNEWS = "v1/search-news.html";
    //首页工具列表数据
    public final static String FINDTOOLS = "v1/index";
    //金库
    public final static String LIBRARYMAIN = "v1/library-index.html";
    //资料柜分类列表
    public final static String LIBRARYSORT = "v1/library-cate-list.html";
    //资料柜分类详情
    public final static String LIBRARYSORTDETAIL = "v1/library-cate-info.html";
    //我的收藏
    public final static String MYLIBRARY = "v1/library-member.html";
    //资料搜索列表
    public final static String LIBRARYSEARCH = "v1/library-search.html";
    /*账户登陆*/
    //账户密码登陆
    public final static String LOGINBYACCOUNT = "v1/member-login.html";
    //短信验证码登陆
    public final static String LOGINBYMESSAGE = "v1/member-sms-login.html";
    //获取短信
    public final static String SENDMESSAGE = "v1/send-sms.html";
    //设置密码
    public final static String SETPASSWORD = "v1/member-set-password.html";
    //注册
    public final static String REGISTER = "v1/member-register.html";
    //忘记密码
    public final static String FORGETPASSWORD = "v1/member-forget-password.html";
    //退出登录
    public final static String LOGOUT = "v1/member-logout.html";
    //获取阿里token
    public final static String GETALITOKEN = "v1/s-voice-token.html";
    //获取七牛云token
    public final static String GETQINIUTOKEN = "v1/upload-token.html";
    //我的-个人中心
    public final static String PERSONAL = "v1/member-center.html";
    //签到
    public final static String SIGNIN = "v1/member-sign.html";
    //签到规则
    public final static String SIGNINRULE = "v1/sign-rule.html";
    //金库收藏与取消收藏
    public final static String LIBRARYCOLLECT = "v1/library-favorite.html";
    /*修改个人信息*/
    //修改个人信息
    public final static String ALTERPERSONALDATA = "v1/member-edit.html";
    //绑定微信/QQ
    public final static String BINDTHIRD = "v1/member-account-bind.html";
    //推荐的图片列表
    public final static String INVITEPICS = "v1/recommend-friend.html";
    //第三方登陆
    public final static String THIRDLOGIN = "v1/third-party-login.html";
    ///v1/member-account-unbind
    public final static String UNBIND = "v1/member-account-unbind.html";

    ///v1/third-party-info  获取微信信息
    public final static String GETWECHATINFO = "v1/third-party-info.html";

    //v1/member-invite-qrcode 获取个人邀请二维码
    public final static String GETINVITEQRCODE = "v1/member-invite-qrcode.html";
    ///v1/invite-record 推荐好友记录
    public final static String INVITELIST = "v1/invite-record.html";
    //v1/member-message-index 消息列表首页
    public final static String MESSAGEMAIN = "v1/member-message-index.html";

    //v1/member-message 系统通知
    public final static String SYSTEMMESSAGE = "v1/member-message.html";

    //v1/member-message-detail 系统通知详情
    public final static String MESSAGEDETAIL = "v1/member-message-detail.html";

    //v1/member-message-read 系统通知已读
    public final static String READMESSAGE = "v1/member-message-read.html";

    //v1/circle-member
    public final static String PERSONALDATA = "v1/circle-member.html";
    //v1/history-create 创建历史记录
    public final static String ADDHISTORY = "v1/history-create.html";

    //v1/history-index 历史记录列表
    public final static String HISTORYLIST = "v1/history-index.html";

    //v1/member-optional-currency 添加自选
    public final static String ADDBIT = "v1/member-optional-currency.html";

    //v1/favorite 收藏
    public final static String COLLECT = "v1/favorite.html";

    ///v1/favorite-index
    public final static String COLLECTIONLIST = "v1/favorite-index.html";

    ////提交反馈信息
    public final static String FEEDBACK = "v1/feedback-create.html";

    ////反馈问题类型
    public final static String FEEDBACKTYPE = "v1/feedback-type.html";
    ////签到界面吐桑果
    public final static String GETSUGAR = "v1/bct-award.html";
    //v1/bct-center
    public final static String MYTASK = "v1/bct-center";

    /**
     * Every field here is a compile-time constant, so Java copies its value into each class that
     * reads it. After changing a path, any class that uses it must be recompiled, or it keeps the
     * old string.
     */
    public final static String ACTIVITYCENTER = "v1/activity-center.html";
    ////桑果中心
    public final static String SUGARCENTER = "v1/sweet-center.html";
    ////桑果获取记录历史
    public final static String SUGARGETHISTORY = "v1/sweet-history.html";
    ////创建反馈
    public final static String FEEDBACK_Member = "v2/member-feedback.html";
    ////协议点赞
    public final static String GOODORBAD = "v1/news-flash-assertion.html";
    ////获取点赞数量
    public final static String Get_laud = "v1/get-laud.html";
    /////快讯中添加订阅
    public final static String ADDSITE = "v1/member-nav-add.html";
    /////删除订阅站点
    public final static String DELETESITE = "v1/member-nav-del.html";


    // ------------------------------------------------------------------------------------------//
    //获取文库分类
    public final static String Get_library_cate = "v1/library-cate-list.html";
    //获取热门网址
    public final static String Get_Nav_hot = "v1/nav-hot.html";
     //获取热门阅读
    public final static String Get_hot_read = "v1/library-hot-read.html";
    //获取订阅网址列表
    public final static String Get_nav_list = "v2/nav-list.html";
    //获取所有订阅网址
    public final static String Get_Nac_lis = "v1/nav-list.html";
    //获取订阅分类
    public final static String Get_nav_all_cate = "v2/nav-all-cate.html";
    //获取推荐页列表
    public final static String Get_nav_home = "v2/nav-home.html";
    //获取二级分类导航
    public final static String Get_nav_two_cate = "v2/nav-two-cate.html";
    //获取日历分类导航
    public final static String Get_calendar_cate = "v2/calendar-cate.html";
    //获取日历列表
    public final static String Get_calendar_index = "v2/calendar-index.html";
    //获取日历月份 calendar-month
    public final static String Get_calendar_month = "v2/calendar-month.html";
    //获取热门的搜索网页
    public final static String Get_Hot_keyword = "v1/hot-keyword.html";
    //    search-history 获取搜索记录
    public final static String Search_Histroy = "v1/member-search-history.html";
    //del-search-history  清空搜索历史
    public final static String Del_search_histroy = "v1/del-search-history.html";
    //create-search-history  创建搜索记录
    public final static String Create_search_histroy = "v1/create-search-history.html";
    //交易所分类
    public final static String Get_exchange_cate = "v2/exchange-cate.html";
    //交易所内容
    public final static String Get_exchange_index = "v2/exchange-index.html";
    //交易所资产行情
    public final static String Get_exchange_market = "v2/exchange-market.html";
    //  get-subscribe-index 获取订阅列表
    public final static String Get_subscribe_index = "v2/subscribe-index.html";
    //  get-subscribe-subscribe 订阅
    public final static String Subscribe_subscribe = "v2/subscribe-subscribe.html";
    // get-subscribe-unsubscribe 取消订阅
    public final static String Subscribe_unsubscribe = "v2/subscribe-unsubscribe.html";
    // get-subscribe-detail 实时资讯详情
    public final static String Subscribe_detail = "v2/subscribe-detail.html";
    //get-subscribe-comment 获取评论

    public final static String Subscribe_comment = "v2/subscribe-comment.html";
    //subscribe-comment-detail 评论详情
    public final static String Subscribe_comment_detail = "v2/subscribe-comment-detail.html";
    //subscribe-wantNew
    public final static String Subscribe_wantNew = "v2/subscribe-wantNew.html";

    //  subscribe-allSubscribe 平台全部订阅
    public final static String Subscribe_allSubscribe = "v2/subscribe-allSubscribe.html";
    // get-subscribe-terrace 订阅的平台
    public final static String Get_subscribe_terrace = "v2/subscribe-terrace.html";

    // get-pair-list 获取自选数据列表
    public final static String Get_pair_list = "v2/pair-list.html";

    // optional-index 获取自选首页
    public final static String Get_optional_index = "v2/optional-index.html";

    // get-top-list 通过市场指数反馈排行码
    public final static String Get_top_list = "v2/top-list.html";
    //pair-detail
    public final static String Get_pair_detail = "v2/pair-detail.html";
    //   pairKline  K线排行
    public final static String Get_pair_kline = "v2/pair-kline.html";
    //  market-quote-change
    public final static String market_quote_change = "v2/market-quote-change.html";
    /**
     * Not the same endpoint as MARKETINFO, which points to v1/market-aggregate.html. The two names
     * differ only in case and in the v1/v2 prefix of their paths, so choosing by name alone can
     * reach the wrong service.
     */
    public final static String market_info = "v2/market-info.html";
    // 添加自选
    public final static String Optional_Create = "v2/optional-create.html";
    //排序
    public final static String Optional_sort = "v2/optional-sort.html";
    //删除自选
    public final static String Optional_Deleate = "v2/optional-delete.html";
    //更新自选
    public final static String Optional_up_down = "v2/optional-up-down.html";

    //获取自订阅站点
    public final static String GetMySubscribe = "v2/subscribe-mySubscribe.html";
    ////v1/nav-search 搜索网站列表接口
    public final static String NAVSEARCH = "v1/nav-search.html";
    ////1/search-history 获取历史记录
    public final static String SEARCHHISTORY = "v1/search-history.html";
    ////1.del-keyword-history 删除历史记录
    public final static String DELETESEARCHHISTORY = "v1/del-keyword-history.html";
    ////1.nav-cate  /v1/nav-cate 分类选择
    public final static String Nav_cate = "v1/nav-cate.html";
    ///v1/nav-detail  搜索分类ID获取内容
    public final static String Nav_detail = "v1/nav-detail.html";
    ////v1/member-nav-list 获取已订阅站点列表
    public final static String Get_member_nav_list = "v1/member-nav-list.html";
    ////v2/coin-market   获取市场 近期24小时均价 资金来源
    public final static String Get_coin_market = "v2/coin-market.html";
    ////v2/coin-info 获取资产简介、所获投资额、投资方列表、官网地址、白皮书
    public final static String Get_coin_info = "v2/coin-info.html";
    ////v2/coin-detail 获取币种行情、 市值、 流涌量等内容
    public final static String Get_coin_detail = "v2/coin-detail.html";
    ///v1/favorite-website 判断是否收藏
    public final static String COLLECTURL = "v1/favorite-website.html";

    /////取消收藏
    public final static String Del_favorite_cancel = "v1/favorite-cancel.html";
    /////v2/memberNav-linkRank
    public final static String MemberNav_linkRank = "v2/memberNav-linkRank.html";
    ////评论文章
    public final static String ARTICLECOMMENT = "v1/comment-news.html";
    ////赞踩评论列表
    ///v1/news-comment-detail
    public final static String ARTICLECOMMENTLIST = "v1/news-comment-detail.html";
    //获取自己的通知
    public final static String Get_Member_message_list= "v1/member-message-list.html";
    //  history-del 删除单条详情
    public final static String Del_histroy= "v1/history-del.html";
    //clear-history 删除所有历史数据
    public final static String Clear_Histroy= "v1/clear-history.html";
    ///v1/follow-news 关注
    public final static String Follow_News = "v1/follow-news.html";
    ///v1/follow-list 已关注列表
    public final static String FOLLOWEDLIST = "v1/follow-list.html";
    ///v1/follow 关注
    public final static String FOLLOW = "v1/follow.html";
    ///v1/fans-list 粉丝列表
    public final static String FANSLIST = "v1/fans-list.html";
    ///v1/member-list 用户列表
    public final static String Search_member_list = "v1/member-list.html";
    ///v1/tread 踩
    public final static String TREAD = "v1/tread.html";
    ///v1/circle-detail 详情
    public final static String CIRCLEDRTAIL = "v1/circle-detail.html";
    /////v1/api-init APP的初始化接口
    public final static String APPRESET = "v1/api-init.html";
    /////v1/ad-click 文章广告链接点击数
    public final static String ARTICLECOUNT = "v1/ad-click.html";

    /////v1/home-follow 获取关注站点 文章列表
    public final static String Home_follow = "v1/home-follow.html";
    /////v1/batch-follow 批量关注
    public final static String Batch_follow = "v1/batch-follow.html";

    /////v1/batch-history 批量添加历史记录
    public final static String Add_Batch_histroy = "v1/batch-history.html";
    /////v1/hot-news-videos 推荐页热门文章和视频
    public final static String Home_Hot_news_videos = "v1/hot-news-videos.html";
    /////v1/news-not-like 不感兴趣 用户可以对一条新闻选择不感兴趣操作.
    public final static String News_not_like = "v1/news-not-like.html";
    /////v1/member-my-like 我的推荐模型
    public final static String Member_My_Like = "v1/member-my-like.html";
    /////v1/del-my-like 删除推荐模型
    public final static String Del_my_like = "v1/del-my-like.html";
    /////v1/library-read 阅读文库
    public final static String Read_library = "v1/library-read.html";
    /////v1/library-batch-del 批量删除文库
    public final static String Del_library = "v1/library-batch-del.html";
    /////v1/news-flash-assertion-del
    public final static String Del_news_flash_assertion = "v1/news-flash-assertion-del.html";
    /////v2/get-feedback-detail 反馈详情
    public final static String Get_feedback_detail = "v2/get-feedback-detail.html";
    /////v2/feedback-reply 反馈回复
    public final static String Feedback_reply = "v2/feedback-reply.html";
    /////v2/get-member-message
    public final static String Member_message = "v2/get-member-message.html";
}

/*
 * Holds the server endpoints as string constants. Every URL except AUTH_URL is HOST joined with a
 * path, and all of them are fixed once, when the class is initialized.
 */
package com.zalnovel.dongdonglive.utils;

/**
 * Module:   APIUtils.java
 * <p>
 * Description: 接口URL地址
 */

public class APIUtils {

    /**
     * HOST is read from the system property dongdong.api.host and falls back to the default shown.
     * Every constant below is concatenated from HOST during class initialization, so the property
     * must be set before APIUtils is first used; changing it later has no effect on any URL.
     */
    public static final String HOST  =  System.getProperty("dongdong.api.host", "http://api.live-app.example");
    /**
     * AUTH_URL is a complete external address and does not depend on HOST.
     */
    public static final String AUTH_URL  =  "https://jinshuju.net/f/xIbWjp?from=singlemessage&isappinstalled=0";

    // 编辑头像/昵称/性别/生日
    public static final String REFRESH_INFO = HOST +"/user/modifyInfo.json";
    // 编辑头像/昵称/性别/生日
    public static final String REFRESH_HEADER = HOST +"/user/modifyHeader.json";
    // 首页话题列表
    public static final String POST_HOME_TOPIC_LIST = HOST+"/main/hotLiveList.json";
    // 首页关注列表
    public static final String POST_HOME_ATTENT_LIST = HOST+"/main/attentionLiveList.json";
    // 首页列表
    public static final String POST_HOME_LIST = HOST+"/main/list.json";
    // 直播开始
    public static final String POST_START_LIVE_INFO = HOST+"/live/start.json";
    /**
     * The finish, join and exit calls share the /live/ path with the start call above.
     */
    public static final String POST_FINISH_LIVE_INFO = HOST+"/live/finish.json";
    public static final String POST_JOIN_LIVE_INFO = HOST+"/live/join.json";
    public static final String POST_EXIT_LIVE_INFO = HOST+"/live/exit.json";
    //观看视频
    public static final String POST_PLAY_VIDEO_INFO = HOST+"/live/viewVod.json";
    // 查看观众列表
    public static final String POST_LIVE_MEMBER_LIST = HOST+"/live/moreViewers.json";
    // 查看用户信息
    public static final String POST_LIVE_SHOW_DETAIL = HOST+"/user/showInLive.json";
    // 添加关注
    public static final String POST_LIVE_ADD_ATTENTION = HOST+"/relation/followOne.json";
    // 取消关注
    public static final String POST_LIVE_DEL_ATTENTION = HOST+"/relation/cancelAttention.json";
    // 查看礼物列表
    public static final String POST_LIVE_GIFFT_LIST = HOST+"/gift/getAllGift.json";
    // 送礼
    public static final String POST_LIVE_GIFFT_CONSUME = HOST+"/gift/wealthConsumeByGift.json";
    // 点歌列表
    public static final String POST_LIVE_SONG_LIST = HOST+"/requestsong/getSongByUserId.json";
    // 开始唱歌
    public static final String POST_LIVE_START_SONG = HOST+"/requestsong/startReqSong.json";
    // 停止唱歌
    public static final String POST_LIVE_STOP_SONG = HOST+"/requestsong/closeReqSong.json";
    // 点歌扣费
    public static final String POST_LIVE_SONG_COST = HOST+"/requestsong/wealthConsumeBySong.json";
    // 直播心跳
    public static final String POST_START_LIVE_HEART = HOST+"/live/heart.json";
    /**
     * The follow and fan list queries live under /relation/, next to the follow and unfollow calls
     * below.
     */
    public static final String QUERY_FOLLOW_LIST = HOST+"/relation/queryFollowList.json";
    public static final String QUERY_FANS_LIST = HOST+"/relation/queryFansList.json";
    /**
     * FOLLOW_ONE resolves to the same URL as POST_LIVE_ADD_ATTENTION, so changing one path without
     * the other splits the two.
     */
    public static final String FOLLOW_ONE = HOST+"/relation/followOne.json";
    /**
     * CANCEL_ATTENTION is the same URL as POST_LIVE_DEL_ATTENTION.
     */
    public static final String CANCEL_ATTENTION = HOST+"/relation/cancelAttention.json";
    // 更新点歌列表
    public static final String REFRESH_SONG = HOST+"/requestsong/updateSong.json";
    /**
     * Insert, check and delete song calls all sit under /requestsong/ with the live song
     * endpoints.
     */
    public static final String INSERT_SONG = HOST+"/requestsong/insertSong.json";
    /**
     * CHECK_SONG_LIST has the same value as POST_LIVE_SONG_LIST.
     */
    public static final String CHECK_SONG_LIST = HOST+"/requestsong/getSongByUserId.json";
    /**
     * DELETE_SONG_LIST and DELETE_SONG hold identical URLs.
     */
    public static final String DELETE_SONG_LIST = HOST+"/requestsong/deleteSong.json";
    public static final String DELETE_SONG = HOST+"/requestsong/deleteSong.json";
    // 刷新余额
    public static final String REFRESH_YUANBAO = HOST+"/money/getUserWealth.json";
    // 充值相关
    public static final String PAID_WEIXIN = HOST+"/money/sendPaywxappRequest.json";
    /**
     * These payment and withdrawal endpoints use the /money/ path.
     */
    public static final String REFUND_URL = HOST+"/money/sendPayRequestByPingxx.json";
    public static final String REFUND_MONEY = HOST+"/money/sendWithdrawalsRequestByBank.json";
    public static final String REFOUND_ITEM = HOST+"/money/getPechargeOptionList.json";
    /**
     * Unlike the payment calls above, this one is under /account/.
     */
    public static final String POST_UPDATE_RANDOM = HOST+"/account/transformTradeRandomCode.json";
    // 个人信息
    public static final String POST_ME_INFO = HOST+"/user/me.json";
    // 登录账号
    public static final String POST_ME_LOGIN = HOST+"/front/account/loginByMobile.json";
    /**
     * Fetches the mobile check code for the mobile login call above; both sit under
     * /front/account/.
     */
    public static final String POST_ME_LOGIN_GETVERIFY = HOST+"/front/account/getMobileChkCode.json";
    // exit
    public static final String EXIT_ACCOUNT = HOST+"/account/exit.json";
    /**
     * Third-party login shares the /front/account/ prefix with the other login calls.
     */
    public static final String LOGIN_PLATFORM = HOST+"/front/account/loginByThirdParty.json";
    // 添加主题
    public static final String ADD_THEME = HOST+"/user/addTitle.json";
    /**
     * Token refresh and visitor login are also under /front/account/, while the exit call uses
     * /account/.
     */
    public static final String POST_REFRESHTOKEN = HOST+"/front/account/refreshToken.json";
    public static final String POST_LOGIN_ACCOUNT_TLS = HOST+"/front/account/loginByVisitor.json";
    // load
    public static final String LOAD_DOC = HOST+"/common/getUploadFileToken.json";
}

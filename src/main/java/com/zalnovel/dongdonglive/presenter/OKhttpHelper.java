package com.zalnovel.dongdonglive.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalnovel.dongdonglive.model.GiftListInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.RelationInfo;
import com.zalnovel.dongdonglive.model.SongListInfo;
import com.zalnovel.dongdonglive.model.TopicListInfo;
import com.zalnovel.dongdonglive.model.UserDetailLiveInfo;
import com.zalnovel.dongdonglive.model.VisitorInfo;
import com.zalnovel.dongdonglive.presenter.viewinface.LiveView;
import com.zalnovel.dongdonglive.utils.APIUtils;

import java.util.ArrayList;

/**
 * Synchronous calls to the server, made from AsyncTasks and threads. Each answer's data is
 * unwrapped; a refusal or a network failure gives null (or false).
 */
public class OKhttpHelper {

    /** The answer code of a charge the caller's balance can't pay. */
    private static final String BALANCE_SHORT = "2";

    private static OKhttpHelper instance = new OKhttpHelper();
    private final Gson gson = new Gson();

    public static OKhttpHelper getInstance() {
        return instance;
    }

    /** The whole answer, or null when the server can't be reached. */
    private JsonObject answer(String url, String... params) {
        try {
            String body = OkhttpManager.getInstance().call(url, params).execute().body().string();
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The answer's data (JSON null when it has none), or null on a refusal or a failure. */
    private static JsonElement data(JsonObject answer) {
        if (answer == null || !"0".equals(answer.get("code").getAsString())) {
            return null;
        }
        return answer.has("data") ? answer.get("data") : JsonNull.INSTANCE;
    }

    private JsonElement post(String url, String... params) {
        return data(answer(url, params));
    }

    private String json(String url, String... params) {
        JsonElement data = post(url, params);
        return data == null ? null : data.toString();
    }

    private <T> ArrayList<T> list(TypeToken<ArrayList<T>> type, String url, String... params) {
        return gson.fromJson(post(url, params), type.getType());
    }

    /** "no" when the balance is short, else the caller's new balance; null on any other failure. */
    private String consume(String url, String... params) {
        JsonObject answer = answer(url, params);
        if (answer != null && BALANCE_SHORT.equals(answer.get("code").getAsString())) {
            return "no";
        }
        JsonElement data = data(answer);
        return data == null ? null : data.getAsJsonObject().get("acerVal").getAsString();
    }

    public boolean addAttention(String followUserId) {
        return post(APIUtils.POST_LIVE_ADD_ATTENTION, "followUserId", followUserId) != null;
    }

    public boolean delAttention(String followUserId) {
        return post(APIUtils.POST_LIVE_DEL_ATTENTION, "followUserId", followUserId) != null;
    }

    public VisitorInfo getAccout2TLS() {
        return gson.fromJson(post(APIUtils.POST_LOGIN_ACCOUNT_TLS), VisitorInfo.class);
    }

    public boolean getMobileChkCode(String mobile) {
        return post(APIUtils.POST_ME_LOGIN_GETVERIFY, "mobile", mobile) != null;
    }

    public VisitorInfo loginByMobile(String mobile, String code) {
        return gson.fromJson(post(APIUtils.POST_ME_LOGIN, "mobile", mobile, "code", code), VisitorInfo.class);
    }

    public ArrayList<TopicListInfo> getHotpicList(int page, int size) {
        return list(new TypeToken<ArrayList<TopicListInfo>>() {}, APIUtils.POST_HOME_TOPIC_LIST,
                "page", "" + page, "size", "" + size);
    }

    public ArrayList<TopicListInfo> getAttentionList(int page, int size) {
        return list(new TypeToken<ArrayList<TopicListInfo>>() {}, APIUtils.POST_HOME_ATTENT_LIST,
                "page", "" + page, "size", "" + size);
    }

    /** live/start: the room's JSON (HostLiveChatInfo), or null when the caller may not go live. */
    public String getLiveChatRoomInfo() {
        return json(APIUtils.POST_START_LIVE_INFO);
    }

    public String joinLiveInfo(int liveId) {
        return json(APIUtils.POST_JOIN_LIVE_INFO, "liveId", "" + liveId);
    }

    public boolean exitLive(int liveId) {
        return post(APIUtils.POST_EXIT_LIVE_INFO, "liveId", "" + liveId) != null;
    }

    public boolean finishLive(int liveId) {
        return post(APIUtils.POST_FINISH_LIVE_INFO, "liveId", "" + liveId) != null;
    }

    public String videoInfo(int liveId) {
        return json(APIUtils.POST_PLAY_VIDEO_INFO, "liveId", "" + liveId);
    }

    /** The charge the billing SDK pays, or null. */
    public String rechargeMoney(String url, String optionId, String quantity, String thirdType) {
        return json(url, "optionId", optionId, "quantity", quantity, "thirdType", thirdType);
    }

    /** Hands the live's heartbeat (balance, status, viewers, contribution) to the view on the main thread. */
    public void sendHeartBeat(final LiveView view, String liveId) {
        final String beat = json(APIUtils.POST_START_LIVE_HEART, "liveId", liveId);
        if (beat != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.onHeartBeat(beat);
                }
            });
        }
    }

    public void upDateRandomCode() {
        JsonElement data = post(APIUtils.POST_UPDATE_RANDOM);
        if (data != null) {
            MySelfInfo.getInstance().setRandomCode(data.getAsJsonObject().get("randomCode").getAsString());
        }
    }

    public ArrayList<GiftListInfo> getGiftList() {
        return list(new TypeToken<ArrayList<GiftListInfo>>() {}, APIUtils.POST_LIVE_GIFFT_LIST);
    }

    public String wealthConsumeByGift(String hostId, String liveId, String giftId, String count) {
        return consume(APIUtils.POST_LIVE_GIFFT_CONSUME, "hostId", hostId, "liveId", liveId,
                "giftId", giftId, "count", count);
    }

    public ArrayList<SongListInfo> getSongList(int userId) {
        JsonElement data = post(APIUtils.POST_LIVE_SONG_LIST, "userId", "" + userId);
        return data == null ? null : gson.<ArrayList<SongListInfo>>fromJson(data.getAsJsonObject().get("song"),
                new TypeToken<ArrayList<SongListInfo>>() {}.getType());
    }

    /** Opens song requests in a live for playTiming seconds: the new reqSongId, or null. */
    public String startReqSong(int liveId, int playTiming) {
        JsonElement data = post(APIUtils.POST_LIVE_START_SONG, "liveId", "" + liveId, "playTiming", "" + playTiming);
        return data == null ? null : data.getAsJsonObject().get("reqSongId").getAsString();
    }

    public boolean closeReqSong(int reqSongId, int liveId) {
        return post(APIUtils.POST_LIVE_STOP_SONG, "reqSongId", "" + reqSongId, "liveId", "" + liveId) != null;
    }

    public String wealthConsumeBySong(int liveId, int reqSongId, String songId, String hostId, int price) {
        return consume(APIUtils.POST_LIVE_SONG_COST, "liveId", "" + liveId, "reqSongId", "" + reqSongId,
                "songId", songId, "hostId", hostId, "price", "" + price);
    }

    public UserDetailLiveInfo showInLive(String userId) {
        return gson.fromJson(post(APIUtils.POST_LIVE_SHOW_DETAIL, "userId", userId), UserDetailLiveInfo.class);
    }

    public UserDetailLiveInfo getMeInfo() {
        return gson.fromJson(post(APIUtils.POST_ME_INFO), UserDetailLiveInfo.class);
    }

    /** One page of the caller's follows: those after maxUserId, the last user id shown (0 = from the top). */
    public ArrayList<RelationInfo> queryFollowList(long maxUserId) {
        return list(new TypeToken<ArrayList<RelationInfo>>() {}, APIUtils.QUERY_FOLLOW_LIST, "maxUserId", "" + maxUserId);
    }

    public ArrayList<RelationInfo> queryFansList(long maxUserId) {
        return list(new TypeToken<ArrayList<RelationInfo>>() {}, APIUtils.QUERY_FANS_LIST, "maxUserId", "" + maxUserId);
    }

    /** The server's word on a withdraw request (accepted or refused), or null when it can't be reached. */
    public String sendWithdrawals(String amount) {
        JsonObject answer = answer(APIUtils.REFUND_MONEY, "amount", amount);
        return answer == null ? null : answer.get("msg").getAsString();
    }
}

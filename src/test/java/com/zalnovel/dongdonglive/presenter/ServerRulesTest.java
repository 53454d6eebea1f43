package com.zalnovel.dongdonglive.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.ServerTestRunner;
import com.zalnovel.dongdonglive.model.AddsongBean;
import com.zalnovel.dongdonglive.model.GiftListInfo;
import com.zalnovel.dongdonglive.model.HostLiveChatInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.RelationInfo;
import com.zalnovel.dongdonglive.model.SonglistBean;
import com.zalnovel.dongdonglive.model.TopicListInfo;
import com.zalnovel.dongdonglive.model.VisitorInfo;
import com.zalnovel.dongdonglive.presenter.viewinface.LiveView;
import com.zalnovel.dongdonglive.server.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** The server's rules, through the app's own OKhttpHelper and OkhttpManager calls. */
@RunWith(ServerTestRunner.class)
@Config(application = Application.class)
public class ServerRulesTest {

    private static final String HOST_MOBILE = "13800000001", USER_MOBILE = "13800000002";
    private final OKhttpHelper http = OKhttpHelper.getInstance();

    private static String as(VisitorInfo account) {
        MySelfInfo.getInstance().setAccessToken(account.getAccount().getAccessToken());
        return account.getAccount().getUserId();
    }

    private VisitorInfo visitor() {
        VisitorInfo account = http.getAccout2TLS();
        as(account);
        return account;
    }

    private String byMobile(String mobile) throws IOException {
        assertTrue(http.getMobileChkCode(mobile));
        return as(http.loginByMobile(mobile, ApiServer.shared().lastChkCode(mobile)));
    }

    /** Starts a live as the caller; returns its id. */
    private int startLive() {
        return Integer.parseInt(new Gson().fromJson(http.getLiveChatRoomInfo(), HostLiveChatInfo.class).getLiveId());
    }

    /** The heartbeat the live view is handed on the main thread. */
    private JSONObject heart(int liveId) throws Exception {
        final String[] beat = new String[1];
        LiveView view = (LiveView) Proxy.newProxyInstance(LiveView.class.getClassLoader(), new Class<?>[]{LiveView.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onHeartBeat")) {
                            beat[0] = (String) args[0];
                        }
                        return null;
                    }
                });
        http.sendHeartBeat(view, "" + liveId);
        assertNull(beat[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(beat[0]);
    }

    /** An OkhttpManager answer's body. */
    static class Answer implements Callback {
        final CompletableFuture<String> body = new CompletableFuture<>();

        @Override
        public void onFailure(Call call, IOException e) {
            body.completeExceptionally(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            body.complete(response.body().string());
        }

        <T> T parsed(Class<T> type) throws Exception {
            return new Gson().fromJson(body.get(10, TimeUnit.SECONDS), type);
        }
    }

    @Test
    public void aVisitorsTokenIsAcceptedAndStrangersAreRefused() throws Exception {
        String id = as(visitor());
        assertEquals(id, http.getMeInfo().getUserId());
        assertEquals("0", http.getMeInfo().getRole());
        assertNull(http.getLiveChatRoomInfo());

        MySelfInfo.getInstance().setAccessToken("no-such-token");
        assertNull(http.getMeInfo());
        assertTrue(http.getMobileChkCode(HOST_MOBILE));
        String code = ApiServer.shared().lastChkCode(HOST_MOBILE);
        assertNull(http.loginByMobile(HOST_MOBILE, code + "0"));
        assertEquals("2", http.loginByMobile(HOST_MOBILE, code).getUser().getRole());
    }

    @Test
    public void giftsAndSongBidsCostTheirPriceAndPayTheHost() throws Exception {
        String hostId = byMobile(HOST_MOBILE);
        int liveId = startLive();
        String reqSongId = http.startReqSong(liveId, 60);
        long income = Long.parseLong(http.getMeInfo().getCopper());

        byMobile(USER_MOBILE);
        long balance = Long.parseLong(http.getMeInfo().getAcerVal());
        GiftListInfo gift = http.getGiftList().get(0);
        long price = Long.parseLong(gift.getPrice());
        assertEquals("" + (balance - 3 * price), http.wealthConsumeByGift(hostId, "" + liveId, "" + gift.getId(), "3"));
        assertEquals("" + (balance - 3 * price - 500),
                http.wealthConsumeBySong(liveId, Integer.parseInt(reqSongId), "0", hostId, 500));
        visitor();
        assertEquals("no", http.wealthConsumeByGift(hostId, "" + liveId, "" + gift.getId(), "1"));

        byMobile(HOST_MOBILE);
        assertEquals(income + 3 * price + 500, Long.parseLong(http.getMeInfo().getCopper()));
        assertTrue(http.closeReqSong(Integer.parseInt(reqSongId), liveId));
        assertNull(http.wealthConsumeBySong(liveId, Integer.parseInt(reqSongId), "0", hostId, 500));
        assertTrue(http.finishLive(liveId));
    }

    @Test
    public void aSongListHoldsAtMostThree() throws Exception {
        String id = as(visitor());
        for (int i = 1; i <= 4; i++) {
            Answer insert = new Answer();
            OkhttpManager.getInstance().insertSong("歌" + i, "1000", insert);
            assertEquals(i <= 3 ? "0" : "1", insert.parsed(AddsongBean.class).getCode());
        }
        Answer list = new Answer();
        OkhttpManager.getInstance().checkSongList(id, list);
        assertEquals(3, list.parsed(SonglistBean.class).getData().getSong().size());
    }

    @Test
    public void followingGivesTheRelationCodes() {
        VisitorInfo a = visitor();
        VisitorInfo b = visitor();
        String aId = a.getAccount().getUserId();
        assertEquals("1", http.showInLive(aId).getRelation());
        assertTrue(http.addAttention(aId));
        assertEquals("2", http.showInLive(aId).getRelation());
        assertEquals(2, http.queryFollowList(0).get(0).getRelation());

        String bId = b.getAccount().getUserId();
        as(a);
        assertEquals(3, http.queryFansList(0).get(0).getRelation());
        assertTrue(http.addAttention(bId));
        assertEquals(4, http.queryFollowList(0).get(0).getRelation());
        assertTrue(http.delAttention(bId));
        assertEquals(3, http.queryFansList(0).get(0).getRelation());
        assertTrue(http.queryFollowList(0).isEmpty());
    }

    @Test
    public void listsPageByTheirCursor() {
        VisitorInfo star = visitor();
        for (int i = 0; i < ApiServer.PAGE + 1; i++) {
            visitor();
            assertTrue(http.addAttention(star.getAccount().getUserId()));
        }
        as(star);
        ArrayList<RelationInfo> first = http.queryFansList(0);
        long last = Long.parseLong(first.get(first.size() - 1).getUser().getUserId());
        ArrayList<RelationInfo> second = http.queryFansList(last);
        assertEquals(ApiServer.PAGE, first.size());
        assertEquals(1, second.size());
        assertTrue(Long.parseLong(second.get(0).getUser().getUserId()) < last);

        ArrayList<TopicListInfo> all = http.getHotpicList(1, 100);
        TopicListInfo.VideoBean recorded = all.get(all.size() - 1).getVideo();
        assertEquals("0", recorded.getType());
        assertEquals(recorded.getLiveId(), http.getHotpicList(all.size(), 1).get(0).getVideo().getLiveId());
        assertTrue(http.getHotpicList(all.size() + 1, 1).isEmpty());
    }

    @Test
    public void theHeartSaysRunningUntilTheHostFinishes() throws Exception {
        byMobile(HOST_MOBILE);
        int liveId = startLive();
        visitor();
        assertNotNull(http.joinLiveInfo(liveId));
        JSONObject beat = heart(liveId);
        assertEquals("1", beat.getString("status"));
        assertEquals("1", beat.getString("onlineUsers"));

        byMobile(HOST_MOBILE);
        assertTrue(http.finishLive(liveId));
        assertEquals("0", heart(liveId).getString("status"));
        assertNull(http.joinLiveInfo(liveId));
    }
}

/*
 * Runs the app's own screens under Robolectric: the login screen, MainActivity, and the
 * LiveActivity it starts. Alongside, Member objects act as other accounts. Each has its own IM
 * manager instance, its own AV context, and direct HTTP calls to ApiServer. Every activity opened
 * through open and every Member made by member is recorded, so closeAll can tear them down after
 * each test. After that it stops the shared AV context and logs the app's IM session out. Because
 * SDK and server results come back on other threads, await alternates running the main looper with
 * short real sleeps. The room field holds the latest LiveActivity opened.
 */
package com.zalnovel.dongdonglive.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.ServerTestRunner;
import com.zalnovel.dongdonglive.avcontroller.QavsdkControl;
import com.zalnovel.dongdonglive.model.ChatEntity;
import com.zalnovel.dongdonglive.model.CurLiveInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.server.ApiServer;
import com.zalnovel.dongdonglive.view.fragment.LoginActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Opens the live room as the app does (the login screen, then MainActivity: a viewer taps a live of
 * the hot list, a host taps the go-live button) against the backend stand-in, and plays the room's
 * other members on their own devices through the Tencent stand-ins and their own server token.
 */
@RunWith(ServerTestRunner.class)
public abstract class LiveRoomBase {
    static final String HOST_MOBILE = "13800000001";
    static final String USER_MOBILE = "13800000002";

    /**
     * Callback that drops both outcomes, for logins and logouts whose result the tests do not
     * check.
     */
    static final TIMCallBack IGNORED = new TIMCallBack() {
        public void onError(int code, String desc) {
        }

        public void onSuccess() {
        }
    };

    /**
     * Controllers in opening order; closeAll walks them backwards so later screens close before
     * the ones that started them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<Member> members = new ArrayList<>();
    /**
     * Set by openStarted each time a room opens; subclasses use it as the room under test.
     */
    LiveActivity room;

    @After
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Skips activities already destroyed, such as a room that ended itself, and tears down
            // the rest.
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        for (Member m : members) {
            // Each member leaves his AV room and logs out so he stops receiving before the next
            // test.
            m.leave();
        }
        // The app's AV context and IM login are singletons, so they are stopped here; the final
        // idle runs whatever those calls posted.
        QavsdkControl.getInstance().stopContext();
        TIMManager.getInstance().logout(IGNORED);
        idle();
    }

    static void idle() {
        // Runs every task due now on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds; work on other threads gets up to ten seconds. */
    static void await(BooleanSupplier cond) {
        // 500 rounds of 20 ms give the ten seconds of sleep. The condition is checked just after
        // each idle, so results that other threads posted to the main thread have already been
        // applied.
        for (int i = 0; i < 500; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            pause(20);
        }
        // Throws AssertionError, failing the test.
        fail("timed out");
    }

    /** Waits in real time, as the room's clocks (java.util.Timer, System.currentTimeMillis) run. */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep is turned into a test failure.
            throw new AssertionError(e);
        }
    }

    /**
     * The view must be a TextView; another type throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a row of the room's chat says this, from this sender. */
    static boolean chatShows(LiveActivity room, String name, String text) {
        // Walks the adapter's items rather than the visible rows, so rows scrolled out of view
        // still count; each item is cast to ChatEntity.
        ListView chat = room.findViewById(R.id.im_msg_listview);
        for (int i = 0; i < chat.getCount(); i++) {
            ChatEntity row = (ChatEntity) chat.getItemAtPosition(i);
            if (name.equals(row.getSendName()) && text.equals(row.getContext())) {
                return true;
            }
        }
        return false;
    }

    /** Whether one of the two gift banners shows this (which one is free depends on earlier rooms). */
    static boolean giftShows(LiveActivity room, String text) {
        return text.equals(text(room, R.id.tv_top_send_gift)) || text.equals(text(room, R.id.tv_bottom_send_gift));
    }

    /** The price the room shows in digits. */
    static String priceDigits(LiveActivity room) {
        // The digit drawables in order, so a drawable's index in this list is the digit it shows.
        List<Integer> digits = Arrays.asList(R.drawable.ic_rmb_0, R.drawable.ic_rmb_1, R.drawable.ic_rmb_2,
                R.drawable.ic_rmb_3, R.drawable.ic_rmb_4, R.drawable.ic_rmb_5, R.drawable.ic_rmb_6,
                R.drawable.ic_rmb_7, R.drawable.ic_rmb_8, R.drawable.ic_rmb_9);
        LinearLayout row = room.findViewById(R.id.ll_song_price_more);
        StringBuilder price = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each child contributes its digit, e.g. icons 3, 0, 0 give "300"; a drawable not in
            // the list adds -1.
            price.append(digits.indexOf(shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId()));
        }
        return price.toString();
    }

    private <T extends Activity> T open(ActivityController<T> controller) {
        // Recorded before setup so an activity that fails while starting is still torn down.
        opened.add(controller);
        // setup runs the activity through create, start and resume until it is visible.
        return controller.setup().get();
    }

    /** Logs in on the app's login screen; its IM login starts the AV SDK. */
    void logIn(String mobile) {
        LoginActivity login = open(Robolectric.buildActivity(LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        // Asks the server for a code, then waits until ApiServer holds one for this mobile before
        // typing it.
        login.findViewById(R.id.btn_login_get_code).performClick();
        await(() -> code(mobile) != null);
        ((EditText) login.findViewById(R.id.et_login_code)).setText(code(mobile));
        login.findViewById(R.id.btn_login).performClick();
        // The login is done only once the AV context exists for the logged-in user's id, which the
        // IM login starts.
        await(() -> QavsdkControl.getInstance().getAVContext() != null
                && QavsdkControl.getInstance().getAVContext().getIdentifier().equals(MySelfInfo.getInstance().getId()));
    }

    private static String code(String mobile) {
        try {
            // Reads the last code the server issued for this mobile.
            return ApiServer.shared().lastChkCode(mobile);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private MainActivity openMain() {
        return open(Robolectric.buildActivity(MainActivity.class));
    }

    private LiveActivity openStarted(MainActivity main) {
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents for other activities
        // are passed over until one for LiveActivity appears.
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && LiveActivity.class.getName().equals(started[0].getComponent().getClassName()));
        // The room is built from the intent MainActivity really sent, so it sees the same extras.
        room = open(Robolectric.buildActivity(LiveActivity.class, started[0]));
        // the room is ready once the server's gift and song lists have arrived
        await(() -> field(room, "mGiftList") != null && field(room, "mSongListInfo") != null);
        return room;
    }

    /**
     * Reads a private LiveActivity field by reflection; a missing field fails the test.
     */
    static Object field(LiveActivity room, String name) {
        try {
            Field f = LiveActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(room);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in as the user and taps the newest live, the first of the hot list. */
    LiveActivity watch(int liveId) {
        logIn(USER_MOBILE);
        MainActivity main = openMain();
        main.findViewById(R.id.rb_main_home_anchor).performClick();
        // More than one item is required before tapping position 1.
        await(() -> main.findViewById(R.id.xlv_hot_anchor) != null
                && ((ListView) main.findViewById(R.id.xlv_hot_anchor)).getCount() > 1);
        ((ListView) main.findViewById(R.id.xlv_hot_anchor)).performItemClick(null, 1, 0);
        openStarted(main);
        // The tapped live must be the one the caller expects.
        assertEquals(liveId, CurLiveInfo.getLiveId());
        return room;
    }

    /** Logs in as the host and taps the go-live button, the camera being granted. */
    LiveActivity goLive() {
        // The camera is granted beforehand so the go-live button opens the room at once instead of
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        logIn(HOST_MOBILE);
        MainActivity main = openMain();
        main.findViewById(R.id.iv_main_live_anchor).performClick();
        return openStarted(main);
    }

    Member member(String mobile) {
        // Registered so closeAll makes him leave after the test.
        Member m = new Member(mobile);
        members.add(m);
        return m;
    }

    /** A room member on another device: his IM and AV clients and his server token. */
    static class Member {
        /**
         * A separate manager from TIMManager.getInstance, so this member's login runs alongside
         * the app's own.
         */
        final TIMManager im = TIMManager.newInstance();
        final String id;
        final String nickname;
        private final String sig;
        private final String token;
        /**
         * Set only once the IM group step succeeds in enter; stays null otherwise, which leave
         * checks.
         */
        private AVContext av;
        /** The room messages and commands he got, and the room events as "event:id". */
        final List<String> heard = new CopyOnWriteArrayList<>();
        /**
         * Copy-on-write lists, because SDK callbacks add to them from other threads while the test
         * reads them.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        Member(String mobile) {
            // Signs in the same way as the app: asks for a code, then logs in with it and keeps
            // the returned id, signature, token and nickname.
            post(null, "/front/account/getMobileChkCode.json", "mobile", mobile);
            JsonObject login = post(null, "/front/account/loginByMobile.json", "mobile", mobile, "code", code(mobile))
                    .getAsJsonObject();
            JsonObject account = login.getAsJsonObject("account");
            id = account.get("userId").getAsString();
            sig = account.get("userSig").getAsString();
            token = account.get("accessToken").getAsString();
            nickname = login.getAsJsonObject("user").get("nickname").getAsString();
            TIMUser user = new TIMUser();
            user.setIdentifier(id);
            im.login(0, user, sig, IGNORED);
            im.addMessageListener(msgs -> {
                for (TIMMessage msg : msgs) {
                    // Only each message's first element is read: a text element as it is, a custom
                    // one decoded as UTF-8; any other element type fails the cast.
                    TIMElem elem = msg.getElement(0);
                    heard.add(elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText()
                            : new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
                }
                return false;
            });
        }

        /** A server call with his token: the answer's data. */
        JsonElement call(String path, String... params) {
            // The answer's data on success, otherwise null.
            return post(token, path, params);
        }

        private static JsonElement post(String token, String path, String... params) {
            // With no token, String.valueOf sends the text "null" as accessToken.
            FormBody.Builder form = new FormBody.Builder().add("accessToken", String.valueOf(token));
            // Parameters come as name, value pairs; an odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < params.length; i += 2) {
                form.add(params[i], params[i + 1]);
            }
            try {
                // Runs synchronously on the test's thread.
                String body = new OkHttpClient().newCall(new Request.Builder()
                        .url(ApiServer.shared().host() + path).post(form.build()).build()).execute().body().string();
                JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                // Only code "0" counts as success; tests rely on the null result to see a refusal.
                return "0".equals(answer.get("code").getAsString()) ? answer.get("data") : null;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        /** Leaves him, a host, this one song. */
        void onlySong(String name, int price) {
            // Deletes every song the server lists for him, then inserts the one given, if any.
            for (JsonElement song : call("/requestsong/getSongByUserId.json", "userId", id)
                    .getAsJsonObject().getAsJsonArray("song")) {
                call("/requestsong/deleteSong.json", "songId", song.getAsJsonObject().get("id").getAsString());
            }
            if (name != null) {
                call("/requestsong/insertSong.json", "name", name, "price", "" + price);
            }
        }

        /** Starts a live as its host: its id, which is also the room's. */
        int startLive() {
            return call("/live/start.json").getAsJsonObject().get("liveId").getAsInt();
        }

        /** Enters the room's IM group (the host creates it) and its AV room. */
        void enter(int roomId, boolean host) {
            // Set from the AV callback, and only for result 0, so await below also waits through a
            // failed entry.
            boolean[] entered = new boolean[1];
            TIMCallBack then = new TIMCallBack() {
                public void onError(int code, String desc) {
                    fail(desc);
                }

                public void onSuccess() {
                    // The AV room is entered only after the IM group step has succeeded, with his
                    // own AV context.
                    av = AVContext.createInstance(id, sig);
                    av.enterRoom(roomId, new AVRoomMulti.EventListener() {
                        public void onEnterRoomComplete(int result) {
                            entered[0] = result == 0;
                        }

                        public void onExitRoomComplete() {
                        }

                        // Records one entry per id, e.g. event 3 about user "42" becomes "3:42".
                        public void onEndpointsUpdateInfo(int eventId, String[] ids) {
                            for (String who : ids) {
                                events.add(eventId + ":" + who);
                            }
                        }
                    });
                }
            };
            // The host creates the group named by the room id; anyone else applies to join it.
            if (host) {
                im.createGroup("" + roomId, then);
            } else {
                im.applyJoinGroup("" + roomId, then);
            }
            await(() -> entered[0]);
        }

        void camera(boolean on) {
            av.getVideoCtrl().enableCamera(on);
            // Idles so the app can act on the camera change.
            idle();
        }

        void say(int roomId, String json) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(json);
            // A group text message to the room id, as the app's chat sends.
            send(TIMConversationType.Group, "" + roomId, elem);
        }

        /** A command as the app sends it, one-to-one. */
        void command(int cmd, String to) {
            TIMCustomElem elem = new TIMCustomElem();
            // The JSON carries userAction, an empty actionParam and his nickname.
            elem.setData(("{\"userAction\":" + cmd + ",\"actionParam\":\"\",\"nickName\":\"" + nickname + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
            send(TIMConversationType.C2C, to, elem);
        }

        private void send(TIMConversationType type, String peer, TIMElem elem) {
            TIMMessage msg = new TIMMessage();
            msg.addElement(elem);
            boolean[] sent = new boolean[1];
            im.getConversation(type, peer).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                public void onError(int code, String desc) {
                    fail(desc);
                }

                public void onSuccess(TIMMessage m) {
                    sent[0] = true;
                }
            });
            // Blocks, running the main looper, until the send callback reports success.
            await(() -> sent[0]);
        }

        boolean heard(String part) {
            // Substring match against every message heard so far.
            for (String s : heard) {
                if (s.contains(part)) {
                    return true;
                }
            }
            return false;
        }

        void leave() {
            if (av != null) {
                av.exitRoom();
            }
            im.logout(IGNORED);
        }
    }
}

/*
 * Drives the host's side of the live room. Each test logs in as the host through goLive and
 * usually starts the broadcast. A second account then enters through its own IM and AV clients.
 * The test checks both the host's screen and what that viewer receives. Tests share the inherited
 * room field and the static CurLiveInfo, MySelfInfo and QavsdkControl state. Song tests set the
 * host's song list on the server before going live, because the room reads that list when it
 * opens.
 */
package com.zalnovel.dongdonglive.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.avcontroller.QavsdkControl;
import com.zalnovel.dongdonglive.model.ChatEntity;
import com.zalnovel.dongdonglive.model.CurLiveInfo;
import com.zalnovel.dongdonglive.model.GiftEntity;
import com.zalnovel.dongdonglive.model.InToOutEntity;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.SongEntity;
import com.zalnovel.dongdonglive.presenter.LiveHelper;
import com.zalnovel.dongdonglive.view.customview.MembersDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The host's jobs in the live room (id status 2), a viewer played on his own device. */
public class HostJobsTest extends LiveRoomBase {

    /**
     * Reads the private mLiveHelper by reflection and asks it which camera is in use; a renamed
     * field fails the test with an AssertionError from field.
     */
    private static boolean frontCamera(LiveActivity room) {
        return ((LiveHelper) field(room, "mLiveHelper")).isFrontCamera();
    }

    /**
     * The resource id the ImageView's current drawable was built from, so icon states can be told
     * apart by resource rather than by pixels.
     */
    private static int image(LiveActivity room, int id) {
        return shadowOf(((ImageView) room.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Goes live and a viewer enters the room from his device. */
    private Member goLiveWithAViewer() {
        // goLive leaves the pre-live panel showing; only the start button below begins the
        // broadcast.
        room = goLive();
        room.findViewById(R.id.btn_start_live).performClick();
        // The viewer joins with applyJoinGroup, which needs the group the host's start creates, so
        // the host's AV room must exist before he enters.
        await(() -> QavsdkControl.getInstance().getAVContext().getRoom() != null);
        Member viewer = member(USER_MOBILE);
        // false makes Member.enter join the existing IM group instead of creating it.
        viewer.enter(CurLiveInfo.getLiveId(), false);
        return viewer;
    }

    @Test
    public void thePreLivePanelShowsTheCityAndStartingShowsTheControlsWithBeauty() {
        LiveActivity room = goLive();
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_pre_live_root).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.controll_ui).getVisibility());
        assertEquals(MySelfInfo.getInstance().getCity(), text(room, R.id.tv_pre_live_lb));
        // One tap on the pre-live switch is expected to leave the back camera selected.
        room.findViewById(R.id.iv_pre_live_switch_camara).performClick();
        assertFalse(frontCamera(room));

        ((RadioButton) room.findViewById(R.id.rb_live_weibo)).setChecked(true);
        room.findViewById(R.id.btn_start_live).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.rl_pre_live_root).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.controll_ui).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.host_Ctrl_View).getVisibility());
        assertEquals("已开启美颜效果", ShadowToast.getTextOfLatestToast());
        // The share attempt runs from the main looper, so it is idled before the log is read.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream()
                .anyMatch(l -> l.msg.equals("no SinaWeibo client installed")));
    }

    @Test
    public void onAirTheCameraMicRecordingClockAndHeartbeatRun() {
        Member viewer = goLiveWithAViewer();
        String me = MySelfInfo.getInstance().getId();
        // Member.enter records AV endpoint events as "event:id"; this waits for event 3 about the
        // host's id.
        await(() -> viewer.events.contains("3:" + me));
        assertTrue(((LiveHelper) field(room, "mLiveHelper")).isMicOpen());
        // Recording starts without a tap: the record button's background changes to the stop icon.
        await(() -> shadowOf(room.findViewById(R.id.btn_host_record).getBackground()).getCreatedFromResId()
                == R.drawable.icon_stoprecord);
        await(() -> text(room, R.id.broadcasting_time).equals("00:01"));
        try {
            Field second = LiveActivity.class.getDeclaredField("mSecond");
            second.setAccessible(true);
            // Setting the clock's counter to 64 makes the next tick show 65 s, that is 01:05, so
            // minute formatting is checked without waiting a real minute.
            second.setLong(room, 64);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        await(() -> text(room, R.id.broadcasting_time).equals("01:05"));
        // The viewer must receive a periodic group message with code 7 whose content is itself a
        // JSON string.
        await(() -> viewer.heard("{\"code\":7,\"content\":\"{\\\"acer\\\":"));

        // the host's buttons: the room's figures, recording off and its settings, a push, the members
        room.findViewById(R.id.btn_video_param).performClick();
        await(() -> text(room, R.id.qav_tips_msg).startsWith("roomId"));
        // The first tap stops the recording already running; after idling, the second tap opens
        // the record dialog instead.
        room.findViewById(R.id.btn_host_record).performClick();
        idle();
        room.findViewById(R.id.btn_host_record).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        // The record dialog's filename starts out as the room id.
        assertEquals("" + CurLiveInfo.getLiveRoomId(), text(record.getWindow().getDecorView(), R.id.record_filename));
        record.findViewById(R.id.btn_record_cancel).performClick();
        room.findViewById(R.id.btn_host_push).performClick();
        Dialog push = ShadowDialog.getLatestDialog();
        ((EditText) push.findViewById(R.id.push_filename)).setText("dongdong");
        // Confirming the push replaces its dialog with another, so the wait is for a different
        // latest dialog; that one shows the URL built from the typed name.
        push.findViewById(R.id.btn_record_ok).performClick();
        await(() -> ShadowDialog.getLatestDialog() != push);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.url1).endsWith("/live/dongdong"));
        room.findViewById(R.id.btn_host_interact).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MembersDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void beautyTogglesWithItsToastAndTheCameraSwitches() {
        goLiveWithAViewer();
        // Each beauty tap flips the state and shows both a toast and the matching icon, checked
        // off and then on.
        room.findViewById(R.id.ic_host_beauty).performClick();
        assertEquals("已关闭美颜效果", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_live_beauty_no, image(room, R.id.ic_host_beauty));
        room.findViewById(R.id.ic_host_beauty).performClick();
        assertEquals("已开启美颜效果", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_live_beauty, image(room, R.id.ic_host_beauty));

        // The in-room switch toggles the camera, so two taps return to the front one.
        room.findViewById(R.id.ic_switch_cam).performClick();
        assertFalse(frontCamera(room));
        room.findViewById(R.id.ic_switch_cam).performClick();
        assertTrue(frontCamera(room));
    }

    @Test
    public void aSongSessionNeedsSongs() {
        // A null name deletes every song and inserts none, so the room opens with an empty song
        // list.
        member(HOST_MOBILE).onlySong(null, 0);
        goLiveWithAViewer();
        room.findViewById(R.id.iv_host_song).performClick();
        idle();
        assertEquals("请到我的页面添加才艺，获取更高收入！", ShadowToast.getTextOfLatestToast());
        // With no songs the tap only shows a toast and the countdown panel stays hidden.
        assertEquals(View.GONE, room.findViewById(R.id.ll_song_timing).getVisibility());
    }

    @Test
    public void aSongSessionCountsDownTakesTheHighestBidsAndCloses() {
        // Exactly one song, priced 100, so the session has one entry to bid on.
        member(HOST_MOBILE).onlySong("小幸运", 100);
        Member viewer = goLiveWithAViewer();
        int liveId = CurLiveInfo.getLiveId();
        String hostId = MySelfInfo.getInstance().getId();
        View song = room.findViewById(R.id.iv_host_song);
        song.performClick();
        idle();
        // The countdown starts at 45 and the song button cannot be tapped while it runs.
        assertEquals("45", text(room, R.id.tv_song_timing));
        assertFalse(song.isClickable());
        await(() -> viewer.heard("{\"code\":3,\"reqSongId\":"));
        // The regex keeps only the digits after reqSongId, e.g. {"code":3,"reqSongId":17,...}
        // gives "17".
        String reqSongId = viewer.heard.stream().filter(s -> s.startsWith("{\"code\":3,")).findFirst().get()
                .replaceAll(".*\"reqSongId\":(\\d+).*", "$1");
        String bid = "/requestsong/wealthConsumeBySong.json";
        String songId = viewer.call("/requestsong/getSongByUserId.json", "userId", hostId).getAsJsonObject()
                .getAsJsonArray("song").get(0).getAsJsonObject().get("id").getAsString();
        String[] params = {"liveId", "" + liveId, "reqSongId", reqSongId, "songId", songId, "hostId", hostId, "price", "300"};
        // call returns data only for code "0", so non-null means the server accepted this bid
        // while the session is open.
        assertTrue(viewer.call(bid, params) != null);

        // Bids of 300 then 200 arrive in chat; the panel keeps the highest, so the lower one does
        // not replace it.
        for (int price : new int[]{300, 200}) {
            viewer.say(liveId, new Gson().toJson(new SongEntity(5, 0, 3, viewer.nickname, "小幸运", price)));
        }
        assertEquals("300", priceDigits(room));
        viewer.say(liveId, new Gson().toJson(new SongEntity(5, 0, 3, viewer.nickname, "小幸运", 400)));
        assertEquals("400", priceDigits(room));

        // Advancing the main looper's clock by 46 s runs past the 45 s countdown and closes the
        // session.
        shadowOf(room.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertTrue(song.isClickable());
        assertEquals(View.GONE, room.findViewById(R.id.ll_song_timing).getVisibility());
        // After closing, the viewer hears a code 4 message and the same bid parameters are refused
        // by the server, which makes call return null.
        await(() -> viewer.heard("{\"code\":4,") && viewer.call(bid, params) == null);
    }

    @Test
    public void viewersJoinChatLikesAndGiftsReachTheHostsScreen() {
        Member viewer = goLiveWithAViewer();
        int liveId = CurLiveInfo.getLiveId();
        String hostId = MySelfInfo.getInstance().getId();
        // The entry message and a chat line both go to the room's group; each must show as a chat
        // row under the viewer's nickname.
        viewer.say(liveId, new Gson().toJson(new InToOutEntity(8, 1, 3, viewer.nickname)));
        viewer.say(liveId, new Gson().toJson(new ChatEntity(1, 1, 3, viewer.nickname, "主播好")));
        await(() -> chatShows(room, viewer.nickname, "进入直播间") && chatShows(room, viewer.nickname, "主播好"));

        // Reads the current count so the one-to-one command 3 can be checked to add exactly one.
        int admires = Integer.parseInt(text(room, R.id.tv_live_contribute));
        viewer.command(3, hostId);
        assertEquals("" + (admires + 1), text(room, R.id.tv_live_contribute));

        // The gift shows in whichever of the two banners is free, hence giftShows.
        viewer.say(liveId, new Gson().toJson(new GiftEntity(6, 1, 3, "", viewer.nickname, viewer.id,
                "玫瑰", "", "2", "0", "1")));
        await(() -> giftShows(room, "送了一个玫瑰"));

        // a viewer's camera takes a view beside the host's
        viewer.camera(true);
        // The viewer's camera stream must lead QavsdkControl to report index 2 for
        // getAvailableViewIndex(0).
        await(() -> QavsdkControl.getInstance().getAvailableViewIndex(0) == 2);
    }

    @Test
    public void endingFinishesTheLiveLeavesTheRoomAndClosesTheScreen() {
        Member viewer = goLiveWithAViewer();
        int liveId = CurLiveInfo.getLiveId();
        String hostId = MySelfInfo.getInstance().getId();
        // The first back press only warns with a toast; the second ends the live.
        room.onBackPressed();
        assertEquals("再按一次将退出直播", ShadowToast.getTextOfLatestToast());
        room.onBackPressed();
        // Ending must finish the activity, reach the viewer as event 2 for the host's id, and make
        // the server refuse a join, which makes call return null.
        await(() -> room.isFinishing() && viewer.events.contains("2:" + hostId)
                && viewer.call("/live/join.json", "liveId", "" + liveId) == null);
    }
}

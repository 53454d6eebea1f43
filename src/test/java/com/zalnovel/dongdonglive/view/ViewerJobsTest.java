/*
 * Exercises the viewer's side of a live room: each test starts a host session through a Member,
 * opens LiveActivity on that live id, clicks the viewer's controls and checks the screen, what the
 * host heard, or what the server recorded. The host and liveId fields hold the session and must be
 * set, by watchTheHost or inline in the song test, before any call on host. Network results are
 * waited for with await. Timers such as the gift combo countdown and the banner queue are driven
 * by idling the main looper's shadow for set durations.
 */
package com.zalnovel.dongdonglive.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.avcontroller.QavsdkControl;
import com.zalnovel.dongdonglive.model.ChatEntity;
import com.zalnovel.dongdonglive.model.GiftEntity;
import com.zalnovel.dongdonglive.model.GiftListInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.PlayEntity;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.zalnovel.dongdonglive.view.activity.FuncRecharge;
import com.zalnovel.dongdonglive.view.customview.HeartLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The viewer's jobs in the live room (id status 1), the host played on his own device. */
public class ViewerJobsTest extends LiveRoomBase {
    /**
     * Null until watchTheHost or the song test assigns it, so every test sets it before use.
     */
    private Member host;
    /**
     * The id returned by host.startLive(), reused for entering, sending room messages and server
     * calls.
     */
    private int liveId;

    /** The host is live in his room, with the camera on when asked; the user taps the live. */
    private LiveActivity watchTheHost(boolean camera) {
        host = member(HOST_MOBILE);
        liveId = host.startLive();
        // The host enters his own live with true, while the second member in the heartbeat test
        // enters with false.
        host.enter(liveId, true);
        // camera(false) lets the ending test finish the live while the host's video is off.
        host.camera(camera);
        return watch(liveId);
    }

    @Test
    public void enteringShowsTheRoomTellsTheHostAndHeartbeatsRefreshTheBalance() {
        LiveActivity room = watchTheHost(true);
        // The balance is overwritten with a placeholder so the later await can tell a heartbeat
        // replaced it with the server's value.
        MySelfInfo.getInstance().setAcerVal("stale");
        assertEquals("咚咚主播", text(room, R.id.host_name));
        assertEquals("1人在看", text(room, R.id.tv_witch_count));
        assertEquals("" + liveId, text(room, R.id.room_id));
        String me = MySelfInfo.getInstance().getId();
        // The host side must record the viewer's join event "1:" plus the viewer's id, and hear a
        // code-8 message and a userAction-1 message, before the test goes on.
        await(() -> host.events.contains("1:" + me) && host.heard("\"code\":8") && host.heard("\"userAction\":1"));
        await(() -> !"stale".equals(MySelfInfo.getInstance().getAcerVal()));
        assertEquals(OKhttpHelper.getInstance().getMeInfo().getAcerVal(), MySelfInfo.getInstance().getAcerVal());

        // a second member's video shows, and the user is not announced or heartbeating twice
        Member other = member("13800000003");
        // The second member joins as a non-host and then turns the camera on, so two videos are
        // showing.
        other.enter(liveId, false);
        other.camera(true);
        // With two videos showing, the first free view index counted from 0 must be 2.
        await(() -> QavsdkControl.getInstance().getAvailableViewIndex(0) == 2);
        // Counting code-8 messages after the second member has joined proves the viewer was
        // announced exactly once.
        assertEquals(1, host.heard.stream().filter(s -> s.contains("\"code\":8")).count());
    }

    @Test
    public void chatAndBarrageGoToTheRoomAndOthersTextsShow() {
        LiveActivity room = watchTheHost(true);
        room.findViewById(R.id.iv_live_message).performClick();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // An empty input is refused with a toast before anything is sent.
        input.findViewById(R.id.confrim_btn).performClick();
        assertEquals("输入不能为空!", ShadowToast.getTextOfLatestToast());

        String me = MySelfInfo.getInstance().getNickName();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("大家好");
        input.findViewById(R.id.confrim_btn).performClick();
        ((CheckBox) input.findViewById(R.id.cb_barrage_message)).setChecked(true);
        ((EditText) input.findViewById(R.id.et_input_message)).setText("弹幕来了");
        // With the barrage box checked, this message must reach the host as code 2, while the
        // plain chat before it goes as code 1, type 1.
        input.findViewById(R.id.confrim_btn).performClick();
        await(() -> chatShows(room, me, "大家好") && chatShows(room, me, "弹幕来了")
                && host.heard("{\"code\":1,\"type\":1,") && host.heard("{\"code\":2,"));

        // A ChatEntity from the host is sent into the room to check that other people's messages
        // appear in the viewer's chat.
        host.say(liveId, new Gson().toJson(new ChatEntity(1, 1, 12, host.nickname, "欢迎")));
        await(() -> chatShows(room, host.nickname, "欢迎"));

        // Enter asks one who is not logged in to log in, as the button does
        MySelfInfo.getInstance().setId(null);
        ((EditText) input.findViewById(R.id.et_input_message)).setText("回车");
        // Only the key-up of Enter is dispatched, and with a null id it must give the same login
        // toast as the button.
        input.findViewById(R.id.et_input_message).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请登录后发送消息", ShadowToast.getTextOfLatestToast());

        // Role "0" marks a visitor, so the message button refuses to open the input at all.
        MySelfInfo.getInstance().setRole("0");
        room.findViewById(R.id.iv_live_message).performClick();
        assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likesFlyAndReachTheHostAtMostOncePerSecond() {
        LiveActivity room = watchTheHost(true);
        View like = room.findViewById(R.id.iv_live_favor);
        like.performClick();
        like.performClick();
        // Two quick taps each add a heart to the layout, yet only the first like reaches the host
        // within that second.
        assertEquals(2, ((HeartLayout) room.findViewById(R.id.heart_layout)).getChildCount());
        pause(1000);
        // After a one-second pause this third tap sends the second like, so exactly two
        // userAction-3 messages arrive.
        like.performClick();
        await(() -> host.heard.size() >= 4);
        assertEquals(2, host.heard.stream().filter(s -> s.contains("\"userAction\":3")).count());
    }

    /** The gift panel's first page. */
    private static GridView gifts(LiveActivity room) {
        // The pager's first child is taken as the first gift page, so this is null until the pager
        // has laid out its pages.
        return (GridView) ((android.view.ViewGroup) room.findViewById(R.id.vp_gift_footer)).getChildAt(0);
    }

    private static void choose(GridView gifts, int i) {
        // A fresh row is built for the index and its item clicked, which is how a gift is selected
        // by position.
        gifts.getAdapter().getView(i, null, gifts).findViewById(R.id.ll_gift_item).performClick();
    }

    @Test
    public void giftsAreCheckedChargedSentAndPlayedAndContinuousTapsGoInBatches() {
        LiveActivity room = watchTheHost(true);
        room.findViewById(R.id.iv_live_gift).performClick();
        await(() -> room.findViewById(R.id.vp_gift_footer) != null && gifts(room) != null);
        assertEquals(OKhttpHelper.getInstance().getGiftList().size(), gifts(room).getAdapter().getCount());
        GridView page = gifts(room);
        View row = page.getAdapter().getView(0, null, page);
        row.findViewById(R.id.ll_gift_item).performClick();
        // Row 0 is clicked and then recycled as the convertView for index 1, so the checked radio
        // must not carry over.
        page.getAdapter().getView(1, row, page);
        assertFalse(((RadioButton) row.findViewById(R.id.rb_gift_box)).isChecked());
        // Recycled again for index 2, where the radio button is hidden.
        page.getAdapter().getView(2, row, page);
        assertEquals(View.GONE, row.findViewById(R.id.rb_gift_box).getVisibility());

        // Balance and host income are captured so charges are checked as differences: gift 2 costs
        // 100 and gift 0 costs 10.
        long balance = Long.parseLong(OKhttpHelper.getInstance().getMeInfo().getAcerVal());
        long income = income(host);
        choose(gifts(room), 2);
        room.findViewById(R.id.btn_send_gift).performClick();
        await(() -> text(room, R.id.tv_yuanbao_num).equals("" + (balance - 100)) && host.heard("蛋糕"));

        choose(gifts(room), 0);
        room.findViewById(R.id.btn_send_gift).performClick();
        // One send plus two combo taps make three of gift 0: balance goes from -100 to -130, and
        // the host hears giftCount 3 as one batch after the one-second tick.
        room.findViewById(R.id.ll_gift_batter).performClick();
        room.findViewById(R.id.ll_gift_batter).performClick();
        idle();
        shadowOf(room.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> text(room, R.id.tv_yuanbao_num).equals("" + (balance - 130)) && host.heard("\"giftCount\":\"3\"")
                && giftShows(room, "送了一个玫瑰"));
        assertEquals(income + 130, income(host));
        // in the last second no other gift can be chosen, and the last tick charges the last tap
        shadowOf(room.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The five seconds idled before this let the earlier countdown end, so this send starts a
        // fresh one.
        room.findViewById(R.id.btn_send_gift).performClick();
        for (int i = 0; i < 20 && !text(room, R.id.tv_gift_mill).equals("1s"); i++) {
            // Half-second steps, at most 20, advance the countdown until its label reads 1s.
            shadowOf(room.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        room.findViewById(R.id.ll_gift_batter).performClick();
        // Choosing gift 2 during the last second must be ignored, so only the extra tap is
        // charged: two more of gift 0 take the total to 150.
        choose(gifts(room), 2);
        shadowOf(room.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> text(room, R.id.tv_yuanbao_num).equals("" + (balance - 150)));

        // closing and reopening the panel mid-countdown charges the old panel's taps
        room.findViewById(R.id.btn_send_gift).performClick();
        // One send and one combo tap, then closing and reopening the panel, must still charge both
        // taps: giftCount 2 and income up by 20, to 170 in all.
        room.findViewById(R.id.ll_gift_batter).performClick();
        room.findViewById(R.id.iv_live_gift).performClick();
        room.findViewById(R.id.iv_live_gift).performClick();
        shadowOf(room.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> host.heard("\"giftCount\":\"2\"") && income(host) == income + 170);

        choose(gifts(room), 0);
        // A balance of 5 is below gift 0's price of 10, so sending is refused with the recharge
        // toast.
        MySelfInfo.getInstance().setAcerVal("5");
        room.findViewById(R.id.btn_send_gift).performClick();
        assertEquals("余额不足，请您充值", ShadowToast.getTextOfLatestToast());
        room.findViewById(R.id.ll_gift_pay).performClick();
        // The recharge link on the panel must start FuncRecharge.
        assertEquals(FuncRecharge.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        ArrayList<GiftListInfo> eight = new ArrayList<>(Collections.nCopies(8, OKhttpHelper.getInstance().getGiftList().get(0)));
        // The test expects eight gifts to fit on a single page, with one indicator dot.
        room.showGiftList(eight);
        room.findViewById(R.id.iv_live_gift).performClick();
        room.findViewById(R.id.iv_live_gift).performClick();
        idle();
        assertEquals(1, ((ViewPager) room.findViewById(R.id.vp_gift_footer)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.ll_gift_point)).getChildCount());

        // the host's third combo at once waits for a free banner
        for (String gift : new String[] {"掌声", "蛋糕", "跑车"}) {
            // Three gift messages from the host are sent at once to fill the banners.
            host.say(liveId, new Gson().toJson(new GiftEntity(6, 1, 3, "", host.nickname, host.id, gift, "", "1", "0", "1")));
        }
        // Up to 30 rounds of half-second looper idling plus a short real pause give the queued
        // third banner time to appear after an earlier one clears.
        for (int i = 0; i < 30 && !giftShows(room, "送了一个跑车"); i++) {
            shadowOf(room.getMainLooper()).idleFor(Duration.ofMillis(500));
            pause(100);
        }
        assertTrue(giftShows(room, "送了一个跑车"));
    }

    /** The host's income as the server holds it. */
    private static long income(Member host) {
        // Reads copper from /user/me.json through the host's own session, so income is checked on
        // the server rather than on screen.
        return host.call("/user/me.json").getAsJsonObject().get("copper").getAsLong();
    }

    /** Opens the song panel and picks the host's first song: the five price steps. */
    private static String pickSong(LiveActivity room) {
        room.findViewById(R.id.iv_live_song).performClick();
        await(() -> room.findViewById(R.id.lv_song_desin) != null);
        ((ListView) room.findViewById(R.id.lv_song_desin)).performItemClick(null, 0, 0);
        RelativeLayout steps = room.findViewById(R.id.rl_text_container);
        StringBuilder prices = new StringBuilder();
        // The price steps are read from the container's children in order and joined with spaces
        // into one string.
        for (int i = 0; i < steps.getChildCount(); i++) {
            prices.append(((android.widget.TextView) steps.getChildAt(i)).getText()).append(' ');
        }
        return prices.toString().trim();
    }

    @Test
    public void songBidsNeedAnOpenSessionAreChargedAndShowTheHighestPrice() {
        host = member(HOST_MOBILE);
        // The host's first song is priced 100, and a second song is added at 150, so the bid steps
        // start from 100.
        host.onlySong("小幸运", 100);
        host.call("/requestsong/insertSong.json", "name", "稻香", "price", "150");
        long income = income(host);
        liveId = host.startLive();
        host.enter(liveId, true);
        host.camera(true);
        LiveActivity room = watch(liveId);
        room.findViewById(R.id.iv_live_song).performClick();
        // Until the host opens a session, the song button only shows the not-open toast.
        assertEquals("主播暂未开启点播功能", ShadowToast.getTextOfLatestToast());

        JsonElement session = host.call("/requestsong/startReqSong.json", "liveId", "" + liveId, "playTiming", "45");
        int reqSongId = session.getAsJsonObject().get("reqSongId").getAsInt();
        // The PlayEntity carries the reqSongId returned when the session was started, which is
        // what lets the viewer's panel bid on it.
        host.say(liveId, new Gson().toJson(new PlayEntity(3, reqSongId, 12, 45)));
        // With no bid yet the steps rise by 20 from the song's 100: 100, 120, 140, 160, 180.
        assertEquals("100 120 140 160 180", pickSong(room));
        ListView songs = (ListView) room.findViewById(R.id.lv_song_desin);
        View second = songs.getAdapter().getView(1, null, songs);
        assertEquals("稻香 150", text(second, R.id.tv_song_name) + " " + text(second, R.id.tv_song_price));
        long balance = Long.parseLong(OKhttpHelper.getInstance().getMeInfo().getAcerVal());
        room.findViewById(R.id.btn_send_ok).performClick();
        // The first step is bid, so the shown price becomes 100, the host hears code 5, and 100
        // moves from the viewer's balance to the host's income.
        await(() -> "100".equals(priceDigits(room)) && host.heard("\"code\":5"));
        assertEquals("" + (balance - 100), OKhttpHelper.getInstance().getMeInfo().getAcerVal());
        assertEquals(income + 100, income(host));

        // After the bid of 100 the steps start at 120, so a balance of 119 cannot cover even the
        // lowest step.
        assertEquals("120 140 160 180 200", pickSong(room));
        MySelfInfo.getInstance().setAcerVal("119");
        room.findViewById(R.id.btn_send_ok).performClick();
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());

        // no stored balance counts as none
        room.findViewById(R.id.iv_live_song).performClick();
        pickSong(room);
        MySelfInfo.getInstance().setAcerVal(null);
        ShadowToast.reset();
        // The toast was reset first, so the assertion sees a new toast for the null balance.
        room.findViewById(R.id.btn_send_ok).performClick();
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHostsCardShowsHimAndBothFollowButtonsFollowHim() {
        LiveActivity room = watchTheHost(true);
        room.findViewById(R.id.iv_host_attention).performClick();
        // Relation "2", read back through showInLive, is taken as followed, after which the icon
        // is hidden.
        await(() -> "2".equals(OKhttpHelper.getInstance().showInLive(host.id).getRelation()));
        assertEquals(View.GONE, room.findViewById(R.id.iv_host_attention).getVisibility());
        // The follow is removed so the card's button is tested from the same unfollowed state.
        assertTrue(OKhttpHelper.getInstance().delAttention(host.id));

        room.findViewById(R.id.ll_host_attention).performClick();
        await(() -> room.findViewById(R.id.host_info).getVisibility() == View.VISIBLE);
        assertEquals("LV12", text(room, R.id.tv_user_level));
        assertEquals("北京", text(room, R.id.tv_host_location));
        assertEquals("100001", text(room, R.id.tv_host_id));
        assertEquals("每晚八点见", text(room, R.id.tv_host_sign));
        // The card's follow button must follow the host and also close the card.
        room.findViewById(R.id.btn_live_attention).performClick();
        await(() -> "2".equals(OKhttpHelper.getInstance().showInLive(host.id).getRelation()));
        assertEquals(View.GONE, room.findViewById(R.id.host_info).getVisibility());
    }

    @Test
    public void sharingSaysEachPlatformsClientIsMissing() {
        LiveActivity room = watchTheHost(true);
        room.findViewById(R.id.iv_live_share).performClick();
        View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int[] platforms = {R.id.ll_share_weibo, R.id.ll_share_wechat, R.id.ll_share_wechatMoments, R.id.ll_share_qq};
        String[] says = {"请安装微博客户端", "请安装微信客户端", "请安装微信客户端", "请安装QQ客户端"};
        for (int i = 0; i < platforms.length; i++) {
            // Each share target is tapped in turn, and with no client installed each shows its
            // install toast; both WeChat targets give the same text.
            share.findViewById(platforms[i]).performClick();
            assertEquals(says[i], ShadowToast.getTextOfLatestToast());
        }
        share.findViewById(R.id.tv_share_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTellsTheServerAndTheRoomAndClosesTheScreen() {
        LiveActivity room = watchTheHost(true);
        String me = MySelfInfo.getInstance().getId();
        room.onBackPressed();
        assertEquals("再按一次将退出直播", ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms makes the next back press count as a first press again, so the toast
        // repeats and the room stays open.
        pause(2100);
        ShadowToast.reset();
        room.onBackPressed();
        assertEquals("再按一次将退出直播", ShadowToast.getTextOfLatestToast());
        assertFalse(room.isFinishing());

        room.findViewById(R.id.iv_live_exit).performClick();
        // Leaving must finish the room, give the host a leave event "2:" plus the viewer's id, and
        // bring the server's online count to 0.
        await(() -> room.isFinishing() && host.events.contains("2:" + me)
                && host.call("/live/heart.json", "liveId", "" + liveId).getAsJsonObject().get("onlineUsers").getAsInt() == 0);
    }

    @Test
    public void theViewerLeavesWhenTheLiveEndsOrTheHostLeaves() {
        LiveActivity ended = watchTheHost(false);
        // Finishing the live on the server must close the viewer's room.
        host.call("/live/finish.json", "liveId", "" + liveId);
        host.camera(true);
        await(ended::isFinishing);

        LiveActivity left = watchTheHost(true);
        // The host leaving without finishing the live must also close the viewer's room.
        host.leave();
        await(left::isFinishing);
    }
}

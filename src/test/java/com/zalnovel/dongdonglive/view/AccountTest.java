package com.zalnovel.dongdonglive.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.tencent.TIMManager;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.ServerTestRunner;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.RelationInfo;
import com.zalnovel.dongdonglive.model.SongListInfo;
import com.zalnovel.dongdonglive.model.VisitorInfo;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.zalnovel.dongdonglive.server.ApiServer;
import com.zalnovel.dongdonglive.view.activity.Add_song;
import com.zalnovel.dongdonglive.view.activity.AttentionActivity;
import com.zalnovel.dongdonglive.view.activity.ClientSDKActivity;
import com.zalnovel.dongdonglive.view.activity.FansListActivity;
import com.zalnovel.dongdonglive.view.activity.FollowListActivity;
import com.zalnovel.dongdonglive.view.activity.FuncRecharge;
import com.zalnovel.dongdonglive.view.fragment.AddSongFristPage;
import com.zalnovel.dongdonglive.view.fragment.AddSongLastPage;
import com.zalnovel.dongdonglive.view.fragment.LoginActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account, relation, wallet and song screens against the server stand-in. */
@RunWith(ServerTestRunner.class)
public class AccountTest {

    private static final String HOST_MOBILE = "13800000001";
    private final OKhttpHelper http = OKhttpHelper.getInstance();

    /** Runs the main looper and gives the background work a moment. */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) step();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        step();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Rows of a list whose adapter may hold a header and a footer (XListView). */
    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static void awaitRows(ListView list, int n) throws InterruptedException {
        for (int i = 0; i < 500 && rows(list) != n; i++) step();
        assertEquals(n, rows(list));
    }

    /** A new visitor account, made the caller of the app's requests. */
    private VisitorInfo signIn() {
        VisitorInfo v = http.getAccout2TLS();
        MySelfInfo.getInstance().setId(v.getAccount().getUserId());
        MySelfInfo.getInstance().setAccessToken(v.getAccount().getAccessToken());
        return v;
    }

    @Test
    public void loginRefusesAnEmptyNumberAndAWrongCodeThenKeepsTheAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_mobile, HOST_MOBILE);
        click(login, R.id.btn_login_get_code);
        awaitToast("验证码已发送");
        String code = ApiServer.shared().lastChkCode(HOST_MOBILE);
        type(login, R.id.et_login_code, code.equals("0000") ? "1111" : "0000");
        click(login, R.id.btn_login);
        awaitToast("验证码错误，登录失败");
        assertFalse(login.isFinishing());

        type(login, R.id.et_login_code, code);
        click(login, R.id.btn_login);
        for (int i = 0; i < 500 && !login.isFinishing(); i++) step();
        step();
        MySelfInfo me = MySelfInfo.getInstance();
        assertTrue(login.isFinishing());
        assertTrue(me.getIsLogin());
        assertEquals("咚咚主播", me.getNickName());
        assertEquals("2", me.getRole());
        assertEquals("12", me.getLevel());
        assertEquals("500", me.getAcerVal());
        assertEquals(3, me.getBacktomain());
        assertEquals(me.getId(), TIMManager.getInstance().getLoginUser());
        assertEquals(me.getAccessToken(), login.getSharedPreferences("user_info", 0).getString("accessToken", null));
    }

    @Test
    public void fansPageByTheLastIdAndTheRowButtonTogglesTheFollow() throws Exception {
        VisitorInfo star = http.getAccout2TLS();
        for (int i = 0; i <= ApiServer.PAGE; i++) {
            signIn();
            assertTrue(http.addAttention(star.getAccount().getUserId()));
        }
        MySelfInfo.getInstance().setAccessToken(star.getAccount().getAccessToken());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class).setup().get();
        ListView fanList = (ListView) fans.findViewById(R.id.xlv_fans_list);
        awaitRows(fanList, ApiServer.PAGE);
        row(fanList, ApiServer.PAGE).findViewById(R.id.xlistview_footer_text).performClick();
        awaitRows(fanList, ApiServer.PAGE + 1);
        long last = Long.MAX_VALUE;
        for (int i = 1; i <= rows(fanList); i++) {
            long id = Long.parseLong(((RelationInfo) fanList.getAdapter().getItem(i)).getUser().getUserId());
            assertTrue(id < last);
            last = id;
        }
        // pulled down from the top: the first page again
        long t = SystemClock.uptimeMillis();
        fanList.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        fanList.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 600, 0));
        fanList.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 600, 0));
        awaitRows(fanList, ApiServer.PAGE);

        Button follow = (Button) row(fanList, 0).findViewById(R.id.btn_relation);
        assertEquals("+关注", follow.getText());
        follow.performClick();
        assertEquals("互相关注", follow.getText());
        for (int i = 0; i < 500 && http.queryFollowList(0).isEmpty(); i++) step();
        FollowListActivity follows = Robolectric.buildActivity(FollowListActivity.class).setup().get();
        ListView followList = (ListView) follows.findViewById(R.id.xlv_follow_list);
        awaitRows(followList, 1);
        Button unfollow = (Button) row(followList, 0).findViewById(R.id.btn_relation);
        assertEquals("互相关注", unfollow.getText());
        unfollow.performClick();
        assertEquals("+关注", unfollow.getText());
        for (int i = 0; i < 500 && !http.queryFollowList(0).isEmpty(); i++) step();
        assertTrue(http.queryFollowList(0).isEmpty());

        MySelfInfo.getInstance().setAccessToken("expired");
        unfollow.performClick();
        awaitToast("关注失败");
    }

    @Test
    public void rechargeAsksForAChargeOnEitherChannelAndTheBillingAnswersUnpaid() throws Exception {
        signIn();
        ActivityController<FuncRecharge> controller = Robolectric.buildActivity(FuncRecharge.class).setup();
        FuncRecharge recharge = controller.get();
        ListView options = (ListView) recharge.findViewById(R.id.lv_refund_item);
        awaitRows(options, 3);
        Button price = (Button) row(options, 0).findViewById(R.id.btn_recharge_money);
        assertEquals("6元", price.getText());
        price.performClick();
        Intent pay = shadowOf(recharge).getNextStartedActivity();
        assertEquals(ClientSDKActivity.class.getName(), pay.getComponent().getClassName());

        ClientSDKActivity client = Robolectric.buildActivity(ClientSDKActivity.class, pay).setup().get();
        int[] channels = {R.id.upmpButton, R.id.scrollView1};
        String[] names = {"wx", "upacp"};
        for (int c = 0; c < 2; c++) {
            click(client, channels[c]);
            Intent charge = null;
            for (int i = 0; i < 500 && charge == null; i++) {
                step();
                ShadowActivity.IntentForResult started = shadowOf(client).getNextStartedActivityForResult();
                charge = started != null && started.requestCode == Pingpp.REQUEST_CODE_PAYMENT ? started.intent : null;
            }
            Activity billing = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
            shadowOf(client).receiveResult(charge, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
            step();
            AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
            String msg = shadowOf(answer).getMessage().toString();
            assertTrue(msg, msg.startsWith("fail") && msg.contains(names[c]));
        }

        MySelfInfo.getInstance().setAcerVal("");
        controller.pause().resume();
        TextView balance = (TextView) recharge.findViewById(R.id.tv_account_balance);
        for (int i = 0; i < 500 && !"0".equals(balance.getText().toString()); i++) step();
        assertEquals("0", balance.getText().toString());
    }

    private static Fragment page(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_songlist_container);
    }

    /** Waits for the song list page to show n songs. */
    private static ListView awaitSongs(Add_song a, int n) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            step();
            if (page(a) instanceof AddSongLastPage && page(a).getView() != null
                    && rows((ListView) page(a).getView().findViewById(R.id.lv_songlist)) == n) break;
        }
        ListView list = (ListView) page(a).getView().findViewById(R.id.lv_songlist);
        assertEquals(n, rows(list));
        return list;
    }

    /**
     * On the add/edit page: a name and the third price of the picker, then save. The page
     * switches at once and reloads the list; the main thread waits until the server holds the
     * song, so the reload sees it.
     */
    private void saveSong(Add_song a, String name) throws InterruptedException {
        type(a, R.id.et_add_song_name, name);
        click(a, R.id.rl_addsong_addprice);
        Dialog prices = ShadowDialog.getLatestDialog();
        ((NumberPicker) prices.findViewById(R.id.picker)).setValue(2);
        prices.findViewById(R.id.tv_addsongprice_complete).performClick();
        assertEquals("3000元宝", text(a.getWindow().getDecorView(), R.id.et_add_song_price));
        a.findViewById(R.id.btn_add_song_save).performClick();
        for (int i = 0; i < 500 && !serverSongs().contains(name + " 3000"); i++) Thread.sleep(10);
    }

    /** The caller's songs as the server holds them: "name price" each. */
    private String serverSongs() {
        StringBuilder songs = new StringBuilder();
        for (SongListInfo s : http.getSongList(Integer.parseInt(MySelfInfo.getInstance().getId()))) {
            songs.append(s.getName()).append(' ').append(s.getPrice()).append(';');
        }
        return songs.toString();
    }

    @Test
    public void talentSongsAddEditDeleteAndTheAddButtonHidesAtThree() throws Exception {
        signIn();
        Add_song songs = Robolectric.buildActivity(Add_song.class).setup().get();
        step();
        assertTrue(page(songs) instanceof AddSongFristPage);
        click(songs, R.id.btn_add_song);
        click(songs, R.id.btn_add_song_save);
        assertEquals("歌曲名称不能为空", ShadowToast.getTextOfLatestToast());
        type(songs, R.id.et_add_song_name, "\uD83C\uDFB5");
        click(songs, R.id.btn_add_song_save);
        assertEquals("歌曲名中不能有特殊字符", ShadowToast.getTextOfLatestToast());

        saveSong(songs, "月亮代表我的心");
        awaitToast("添加才艺成功");
        ListView list = awaitSongs(songs, 1);
        assertEquals("3000元宝", text(row(list, 0), R.id.item_song_price));
        assertEquals("+ 您还可以添加两首歌曲", text(page(songs).getView(), R.id.btn_add_songlist));
        for (int n = 2; n <= 3; n++) {
            click(songs, R.id.btn_add_songlist);
            saveSong(songs, "歌" + n);
            list = awaitSongs(songs, n);
        }
        assertEquals(View.GONE, page(songs).getView().findViewById(R.id.btn_add_songlist).getVisibility());

        row(list, 0).findViewById(R.id.item_song_edit).performClick();
        step();
        assertEquals("月亮代表我的心", text(songs.getWindow().getDecorView(), R.id.et_add_song_name));
        saveSong(songs, "甜蜜蜜");
        awaitToast("编辑才艺成功");
        list = awaitSongs(songs, 3);
        assertEquals("甜蜜蜜", text(row(list, 0), R.id.tv_songlist_songname));
        row(list, 0).findViewById(R.id.item_song_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        awaitSongs(songs, 2);
        assertEquals("+ 您还可以添加一首歌曲", text(page(songs).getView(), R.id.btn_add_songlist));
        for (int i = 0; i < 500 && serverSongs().contains("甜蜜蜜"); i++) step();
        assertEquals("歌2 3000;歌3 3000;", serverSongs());
    }

    @Test
    public void attentionScreenClosesWithItsBackArrow() throws Exception {
        AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        click(attention, R.id.iv_left_finish);
        assertTrue(attention.isFinishing());
    }
}

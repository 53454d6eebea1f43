package com.zalnovel.dongdonglive.view;

import static com.zalnovel.dongdonglive.AppTesting.fragment;
import static com.zalnovel.dongdonglive.AppTesting.http;
import static com.zalnovel.dongdonglive.AppTesting.next;
import static com.zalnovel.dongdonglive.AppTesting.pull;
import static com.zalnovel.dongdonglive.AppTesting.row;
import static com.zalnovel.dongdonglive.AppTesting.rows;
import static com.zalnovel.dongdonglive.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.tencent.TIMManager;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.RelationInfo;
import com.zalnovel.dongdonglive.model.SongListInfo;
import com.zalnovel.dongdonglive.model.UserDetailLiveInfo;
import com.zalnovel.dongdonglive.model.VisitorInfo;
import com.zalnovel.dongdonglive.presenter.OkhttpManager;
import com.zalnovel.dongdonglive.server.ApiServer;
import com.zalnovel.dongdonglive.view.activity.Add_song;
import com.zalnovel.dongdonglive.view.activity.AttentionActivity;
import com.zalnovel.dongdonglive.view.activity.ClientSDKActivity;
import com.zalnovel.dongdonglive.view.activity.FansListActivity;
import com.zalnovel.dongdonglive.view.activity.FollowListActivity;
import com.zalnovel.dongdonglive.view.activity.FuncRecharge;
import com.zalnovel.dongdonglive.view.activity.Setting_me;
import com.zalnovel.dongdonglive.view.fragment.AddSongFristPage;
import com.zalnovel.dongdonglive.view.fragment.AddSongLastPage;
import com.zalnovel.dongdonglive.view.fragment.LoginActivity;
import com.zalnovel.dongdonglive.view.fragment.MeCustomFuncView;
import com.zalnovel.dongdonglive.view.fragment.MeFragment;
import com.zalnovel.dongdonglive.view.fragment.MeHostFuncView;
import com.zalnovel.dongdonglive.view.fragment.RefundFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The account, me page, relation, wallet and song screens against the server stand-in. */
public class AccountTest extends LiveRoomBase {

    /**
     * Only the latest toast is compared, so a toast with the same text already showing from an
     * earlier step satisfies this at once.
     */
    private static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Every tap is followed by `idle()`; where a test must see the state straight after the click,
     * it calls `performClick` directly instead.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** A new visitor account, made the caller of the app's requests. */
    private static void visitor() {
        // Each call makes a new server account, so repeated calls give distinct callers; the fans
        // test relies on this to collect many followers.
        VisitorInfo v = http.getAccout2TLS();
        MySelfInfo.getInstance().setId(v.getAccount().getUserId());
        MySelfInfo.getInstance().setUserSig(v.getAccount().getUserSig());
        MySelfInfo.getInstance().setAccessToken(v.getAccount().getAccessToken());
        // The flag is false although the token is valid, so the app treats the caller as a visitor
        // while the server still accepts its requests.
        MySelfInfo.getInstance().setIsLogin(false);
    }

    /** The function tiles under the me page (host's or user's). */
    private static GridView tiles(MainActivity main, Class<? extends Fragment> type) {
        // Returns only once that me sub-view is attached, so it also waits for the host's or the
        // user's tiles to be shown.
        return (GridView) fragment(main, type).getView().findViewById(R.id.gv_me_button_custon_list);
    }

    private static String tile(GridView tiles, int i) {
        // Renders tile i through the adapter with no recycled view, so the text is read even if
        // the grid has not laid that tile out.
        return text(tiles.getAdapter().getView(i, null, tiles), R.id.iv_me_func_text);
    }

    @Test
    public void aVisitorLogsInFromTheMeTabAfterRefusalsAndSeesHisMePage() throws Exception {
        // Runs as a visitor, so the me tab starts `LoginActivity` instead of showing a me page.
        visitor();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        main.findViewById(R.id.rb_main_me_anchor).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
        // `MainActivity` goes to the background while the login screen is on top, as a real start
        // would do.
        mc.pause();

        tap(login, R.id.btn_login);
        // This is checked without a wait, so the empty-mobile refusal must happen on the click
        // itself.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_mobile, USER_MOBILE);
        tap(login, R.id.btn_login_get_code);
        awaitToast("验证码已发送");
        // Reads the code the server issued for this mobile straight from the same server object
        // the app talks to.
        String code = ApiServer.shared().lastChkCode(USER_MOBILE);
        // Picks a code sure to differ from the real one: if the server issued "0000", "1111" is
        // typed; for any other code, "0000" is typed.
        type(login, R.id.et_login_code, code.equals("0000") ? "1111" : "0000");
        tap(login, R.id.btn_login);
        awaitToast("验证码错误，登录失败");
        assertFalse(login.isFinishing());
        type(login, R.id.et_login_code, code);
        tap(login, R.id.btn_login);
        waitFor(login::isFinishing);

        MySelfInfo me = MySelfInfo.getInstance();
        assertTrue(me.getIsLogin());
        assertEquals("小咚", me.getNickName());
        assertEquals("1", me.getRole());
        // The token must also be stored in the "user_info" preferences, not only held in
        // `MySelfInfo`.
        assertEquals(me.getAccessToken(), login.getSharedPreferences("user_info", 0).getString("accessToken", null));
        // The chat SDK's login runs asynchronously, so this waits until its user is the new
        // account.
        waitFor(() -> me.getId().equals(TIMManager.getInstance().getLoginUser()));
        // Back in front after the login, main must still have the me tab checked and must now show
        // the user tiles with the server's balance.
        mc.resume();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_me_anchor)).isChecked());
        GridView tiles = tiles(main, MeCustomFuncView.class);
        assertEquals("我的元宝:" + http.getMeInfo().getAcerVal(), tile(tiles, 2));
        assertEquals("等级:LV3", tile(tiles, 1));
    }

    @Test
    public void theMePageShowsTheHostsCardHisTilesAndItsCountsOpenTheLists() {
        // The host's me page shows his card, six tiles with the income at index 1, and taps on the
        // counts that open the lists.
        logIn(HOST_MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = fragment(main, MeFragment.class).getView();
        GridView tiles = tiles(main, MeHostFuncView.class);
        UserDetailLiveInfo server = http.getMeInfo();
        assertEquals("咚咚主播", text(me, R.id.tv_me_nickname));
        assertEquals("ID:100001", text(me, R.id.tv_me_id));
        assertEquals("LV12", text(me, R.id.tv_me_level));
        assertEquals("关注 " + server.getAttentions(), text(me, R.id.tv_me_follows));
        assertEquals("粉丝 " + server.getFans(), text(me, R.id.tv_me_fans));
        assertEquals(6, tiles.getCount());
        assertEquals("收益:" + server.getCopper(), tile(tiles, 1));
        me.findViewById(R.id.tv_me_follows).performClick();
        assertEquals(FollowListActivity.class.getName(), next(main).getComponent().getClassName());
        me.findViewById(R.id.tv_me_fans).performClick();
        assertEquals(FansListActivity.class.getName(), next(main).getComponent().getClassName());
        // The tile listener gets a null view, so it must choose the screen by position alone: 0 is
        // recharge and 3 is add song.
        tiles.performItemClick(null, 0, 0);
        assertEquals(FuncRecharge.class.getName(), next(main).getComponent().getClassName());
        tiles.performItemClick(null, 3, 3);
        assertEquals(Add_song.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void settingsShowTheVersionClearTheCacheReturnAndLogOut() throws Exception {
        logIn(USER_MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Writes a 2048-byte file, which the settings page reads back as "2KB".
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "img"))) {
            out.write(new byte[2048]);
        }
        tiles(main, MeCustomFuncView.class).performItemClick(null, 3, 3);
        View settings = fragment(main, Setting_me.class).getView();
        assertEquals("1.0", text(settings, R.id.tv_version_info));
        assertEquals("2KB", text(settings, R.id.tv_total_cache));
        settings.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals("0K", text(settings, R.id.tv_total_cache));
        // Clearing must delete the files themselves, not only reset the figure shown.
        assertEquals(0, main.getCacheDir().list().length);
        settings.findViewById(R.id.menu_return).performClick();
        // The return arrow leaves the settings page, so tile 3 is tapped again to reach the exit
        // button.
        tiles(main, MeCustomFuncView.class).performItemClick(null, 3, 3);
        fragment(main, Setting_me.class).getView().findViewById(R.id.btn_exit).performClick();
        assertFalse(MySelfInfo.getInstance().getIsLogin());
        // Logging out writes the visitor role "0" back to the preferences and starts the login
        // screen.
        assertEquals("0", main.getSharedPreferences("user_info", 0).getString("role", null));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void theHostWithdrawsFromHisIncomeAndReturnsToTheMePage() {
        logIn(HOST_MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tiles(main, MeHostFuncView.class).performItemClick(null, 2, 2);
        View refund = fragment(main, RefundFragment.class).getView();
        // The income is a numeric string, so one more than it is always refused; for example, with
        // 500, 501 is refused and 1 leaves 499 on the server.
        long income = Long.parseLong(http.getMeInfo().getCopper());
        assertEquals("" + income, text(refund, R.id.tv_refund_income));
        EditText amount = (EditText) refund.findViewById(R.id.et_refund_amount);
        amount.setText("" + (income + 1));
        refund.findViewById(R.id.btn_refund_submit).performClick();
        awaitToast("可提现金豆不足");
        amount.setText("1");
        refund.findViewById(R.id.btn_refund_submit).performClick();
        awaitToast("提现申请已提交");
        assertEquals("" + (income - 1), http.getMeInfo().getCopper());
        refund.findViewById(R.id.menu_return).performClick();
        // The return arrow must bring `MeFragment` back onto the screen, otherwise this wait
        // fails.
        fragment(main, MeFragment.class);
    }

    @Test
    public void fansPageByTheLastIdAndTheRowButtonTogglesTheFollow() {
        VisitorInfo star = http.getAccout2TLS();
        // Runs PAGE + 1 times, so the star gets one fan more than a single page holds.
        for (int i = 0; i <= ApiServer.PAGE; i++) {
            visitor();
            assertTrue(http.addAttention(star.getAccount().getUserId()));
        }
        // The caller becomes the star, so the fans screen lists his fans.
        MySelfInfo.getInstance().setAccessToken(star.getAccount().getAccessToken());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<FansListActivity> fansScreen = Robolectric.buildActivity(FansListActivity.class).setup();
        ListView fanList = (ListView) fansScreen.get().findViewById(R.id.xlv_fans_list);
        waitFor(() -> rows(fanList) == ApiServer.PAGE);
        // With PAGE rows the adapter holds PAGE + 2 items: the header at 0, the rows at 1..PAGE
        // and the load-more footer at PAGE + 1.
        row(fanList, ApiServer.PAGE + 1).findViewById(R.id.xlistview_footer_text).performClick();
        waitFor(() -> rows(fanList) == ApiServer.PAGE + 1);
        fansScreen.pause().resume(); // a return to the screen shows the top page again
        waitFor(() -> rows(fanList) == ApiServer.PAGE);
        row(fanList, ApiServer.PAGE + 1).findViewById(R.id.xlistview_footer_text).performClick();
        waitFor(() -> rows(fanList) == ApiServer.PAGE + 1);
        // Ids must fall strictly across both pages, so the second page starts below the first
        // page's last id and repeats none.
        long last = Long.MAX_VALUE;
        for (int i = 1; i <= rows(fanList); i++) {
            long id = Long.parseLong(((RelationInfo) fanList.getItemAtPosition(i)).getUser().getUserId());
            assertTrue(id < last);
            last = id;
        }
        // A pull-to-refresh must also drop back to the top page.
        pull(fanList);
        waitFor(() -> rows(fanList) == ApiServer.PAGE);

        Button follow = (Button) row(fanList, 1).findViewById(R.id.btn_relation);
        assertEquals("+关注", follow.getText());
        // The button text flips on the click itself; the server's follow is then awaited
        // separately.
        follow.performClick();
        assertEquals("互相关注", follow.getText());
        waitFor(() -> !http.queryFollowList(0).isEmpty());
        FollowListActivity follows = Robolectric.buildActivity(FollowListActivity.class).setup().get();
        ListView followList = (ListView) follows.findViewById(R.id.xlv_follow_list);
        waitFor(() -> rows(followList) == 1);
        Button unfollow = (Button) row(followList, 1).findViewById(R.id.btn_relation);
        assertEquals("互相关注", unfollow.getText());
        unfollow.performClick();
        assertEquals("+关注", unfollow.getText());
        waitFor(() -> http.queryFollowList(0).isEmpty());

        // With a token the server refuses, the button (now "+关注") tries to follow again and must
        // fail with a toast.
        MySelfInfo.getInstance().setAccessToken("expired");
        unfollow.performClick();
        awaitToast("关注失败");
    }

    @Test
    public void rechargeAsksForAChargeOnEitherChannelAndTheBillingAnswersUnpaid() {
        visitor();
        ActivityController<FuncRecharge> controller = Robolectric.buildActivity(FuncRecharge.class).setup();
        FuncRecharge recharge = controller.get();
        ListView options = (ListView) recharge.findViewById(R.id.lv_refund_item);
        // The recharge screen must load three price options; the first is "6元".
        waitFor(() -> options.getCount() == 3);
        Button price = (Button) options.getAdapter().getView(0, null, options).findViewById(R.id.btn_recharge_money);
        assertEquals("6元", price.getText());
        price.performClick();
        ClientSDKActivity client = Robolectric.buildActivity(ClientSDKActivity.class, next(recharge)).setup().get();
        // The two arrays are pairs: the `upmpButton` tap must lead to a "wx" charge and the
        // `scrollView1` tap to an "upacp" charge.
        int[] channels = {R.id.upmpButton, R.id.scrollView1};
        String[] names = {"wx", "upacp"};
        for (int c = 0; c < 2; c++) {
            tap(client, channels[c]);
            Intent[] charge = new Intent[1];
            waitFor(() -> {
                // Each call takes the next started-for-result entry off the queue; entries with
                // another request code are skipped.
                ShadowActivity.IntentForResult started = shadowOf(client).getNextStartedActivityForResult();
                if (started != null && started.requestCode == Pingpp.REQUEST_CODE_PAYMENT) charge[0] = started.intent;
                return charge[0] != null;
            });
            Activity billing = Robolectric.buildActivity(PaymentActivity.class, charge[0]).setup().get();
            // Hands the billing screen's result back to the client screen, which must answer it
            // with a "fail" alert naming the channel.
            shadowOf(client).receiveResult(charge[0], shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
            idle();
            String answer = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            assertTrue(answer, answer.startsWith("fail") && answer.contains(names[c]));
        }
        // An empty balance must be shown as "0" when the screen returns to the front.
        MySelfInfo.getInstance().setAcerVal("");
        controller.pause().resume();
        waitFor(() -> "0".equals(text(recharge, R.id.tv_account_balance)));
    }

    private static Fragment page(Add_song a) {
        // The page currently in the song container: the first page when there are no songs,
        // otherwise the list page.
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_songlist_container);
    }

    /** The song list page, once it shows n songs. */
    private static ListView songs(Add_song a, int n) {
        // Waits for the list page to have a view and exactly n songs, which also covers a page
        // switch that is still in progress.
        waitFor(() -> page(a) instanceof AddSongLastPage && page(a).getView() != null
                && ((ListView) page(a).getView().findViewById(R.id.lv_songlist)).getCount() == n);
        return (ListView) page(a).getView().findViewById(R.id.lv_songlist);
    }

    /**
     * On the add/edit page: a name and the third price of the picker, then save. The edit page
     * switches at once and reloads the list; the main thread waits until the server holds the song,
     * so the reload sees it.
     */
    private static void saveSong(Add_song a, String name) {
        type(a, R.id.et_add_song_name, name);
        tap(a, R.id.rl_addsong_addprice);
        Dialog prices = ShadowDialog.getLatestDialog();
        ((NumberPicker) prices.findViewById(R.id.picker)).setValue(2);
        prices.findViewById(R.id.tv_addsongprice_complete).performClick();
        assertEquals("3000元宝", text(a, R.id.et_add_song_price));
        a.findViewById(R.id.btn_add_song_save).performClick();
        // Polls the server for up to 500 × 10 ms and falls through without failing; the `songs()`
        // wait that callers use next does the checking.
        for (int i = 0; i < 500 && !serverSongs().contains(name + " 3000"); i++) pause(10);
    }

    /** The caller's songs as the server holds them: "name price;" each. */
    private static String serverSongs() {
        StringBuilder songs = new StringBuilder();
        // The caller's id is parsed as an int, so a non-numeric id would throw here.
        for (SongListInfo s : http.getSongList(Integer.parseInt(MySelfInfo.getInstance().getId()))) {
            songs.append(s.getName()).append(' ').append(s.getPrice()).append(';');
        }
        return songs.toString();
    }

    @Test
    public void talentSongsAddEditDeleteAndTheAddButtonHidesAtThree() throws Exception {
        visitor();
        // the page the server's (empty) list picks, once its answer is in, also when the answer
        // comes late (the server answers no one while its lock is held) to a screen gone to the
        // background; so does the list page that the add page's return arrow opens
        ApiServer server = ApiServer.shared();
        ActivityController<Add_song> c;
        // Built, paused and stopped while holding the server's lock, so the first list request
        // cannot be answered until the screen is in the background.
        synchronized (server) {
            c = Robolectric.buildActivity(Add_song.class).setup().pause().stop();
        }
        Add_song a = c.get();
        Field client = OkhttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        // The private OkHttp client is read by reflection, so the test can wait until no call is
        // still running before it runs the looper.
        Dispatcher calls = ((OkHttpClient) client.get(OkhttpManager.getInstance())).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        idle();
        c.restart().resume();
        fragment(a, AddSongFristPage.class);
        tap(a, R.id.btn_add_song);
        // The same late-answer case, this time for the list page opened by the add page's return
        // arrow.
        synchronized (server) {
            tap(a, R.id.menu_return);
            c.pause().stop();
        }
        waitFor(() -> calls.runningCallsCount() == 0);
        idle();
        c.restart().resume();
        fragment(a, AddSongFristPage.class);
        tap(a, R.id.btn_add_song);
        tap(a, R.id.btn_add_song_save);
        assertEquals("歌曲名称不能为空", ShadowToast.getTextOfLatestToast());
        // The escaped name must be refused as containing special characters.
        type(a, R.id.et_add_song_name, "\uD83C\uDFB5");
        tap(a, R.id.btn_add_song_save);
        assertEquals("歌曲名中不能有特殊字符", ShadowToast.getTextOfLatestToast());

        saveSong(a, "月亮代表我的心");
        awaitToast("添加才艺成功");
        ListView list = songs(a, 1);
        assertEquals("3000元宝", text(list.getAdapter().getView(0, null, list), R.id.item_song_price));
        // After one song the add button offers two more; at three songs it is hidden.
        assertEquals("+ 您还可以添加两首歌曲", text(a, R.id.btn_add_songlist));
        for (int n = 2; n <= 3; n++) {
            tap(a, R.id.btn_add_songlist);
            saveSong(a, "歌" + n);
            list = songs(a, n);
        }
        assertEquals(View.GONE, a.findViewById(R.id.btn_add_songlist).getVisibility());

        list.getAdapter().getView(0, null, list).findViewById(R.id.item_song_edit).performClick();
        idle();
        assertEquals("月亮代表我的心", text(a, R.id.et_add_song_name));
        // Editing keeps the row's position, so the renamed song stays first in the list of three.
        saveSong(a, "甜蜜蜜");
        awaitToast("编辑才艺成功");
        list = songs(a, 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("甜蜜蜜", text(first, R.id.tv_songlist_songname));
        first.findViewById(R.id.item_song_edit).performClick();
        idle();
        type(a, R.id.et_add_song_name, "甜蜜蜜(live)");
        // Clicked directly, without the price step, so the song must keep its 3000 price on the
        // server.
        a.findViewById(R.id.btn_add_song_save).performClick();
        waitFor(() -> serverSongs().startsWith("甜蜜蜜(live) 3000;"));
        list = songs(a, 3);
        first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.item_song_del).performClick();
        // Deleting needs the confirm dialog's positive button; after it, two rows remain and the
        // server holds exactly 歌2 and 歌3 in that order.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        songs(a, 2);
        assertEquals("+ 您还可以添加一首歌曲", text(a, R.id.btn_add_songlist));
        waitFor(() -> "歌2 3000;歌3 3000;".equals(serverSongs()));
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_song_edit).performClick();
        idle();
        // With the server down, saving an edit must fail with a toast; `finally` restores the
        // shared server for the other tests.
        server.down();
        try {
            a.findViewById(R.id.btn_add_song_save).performClick();
            awaitToast("编辑才艺失败");
        } finally {
            server.up();
        }
    }

    @Test
    public void attentionScreenClosesWithItsBackArrow() {
        AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        // The back arrow alone must finish the screen.
        tap(attention, R.id.iv_left_finish);
        assertTrue(attention.isFinishing());
    }
}

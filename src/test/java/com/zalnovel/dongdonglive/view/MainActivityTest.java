/*
 * Checks the home screen's lists and the screens they lead to. Users sign in through
 * LiveRoomBase.logIn, and the rest is driven with the AppTesting helpers. The host account is made
 * once per test as a Member and starts lives directly on the server. Every live id is recorded, so
 * finishLives ends them after each test. Server outages come from ApiServer.shared().down(); each
 * call is followed by a try whose finally calls up(). Some steps hold AsyncTask's serial executor
 * with a latch, to order a background load against the main looper's clock.
 */
package com.zalnovel.dongdonglive.view;

import static com.zalnovel.dongdonglive.AppTesting.HOST_ID;
import static com.zalnovel.dongdonglive.AppTesting.click;
import static com.zalnovel.dongdonglive.AppTesting.fragment;
import static com.zalnovel.dongdonglive.AppTesting.http;
import static com.zalnovel.dongdonglive.AppTesting.launch;
import static com.zalnovel.dongdonglive.AppTesting.list;
import static com.zalnovel.dongdonglive.AppTesting.main;
import static com.zalnovel.dongdonglive.AppTesting.next;
import static com.zalnovel.dongdonglive.AppTesting.open;
import static com.zalnovel.dongdonglive.AppTesting.position;
import static com.zalnovel.dongdonglive.AppTesting.pull;
import static com.zalnovel.dongdonglive.AppTesting.row;
import static com.zalnovel.dongdonglive.AppTesting.rows;
import static com.zalnovel.dongdonglive.AppTesting.startLive;
import static com.zalnovel.dongdonglive.AppTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.adapter.LiveListAdapter;
import com.zalnovel.dongdonglive.model.CurLiveInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.TopicListInfo;
import com.zalnovel.dongdonglive.server.ApiServer;
import com.zalnovel.dongdonglive.utils.APIUtils;
import com.zalnovel.dongdonglive.view.activity.Setting_me;
import com.zalnovel.dongdonglive.view.activity.WebViewActivity;
import com.zalnovel.dongdonglive.view.customview.XListView;
import com.zalnovel.dongdonglive.view.fragment.FollowingFragment;
import com.zalnovel.dongdonglive.view.fragment.HomeFragment;
import com.zalnovel.dongdonglive.view.fragment.HotFragment;
import com.zalnovel.dongdonglive.view.fragment.LoginActivity;
import com.zalnovel.dongdonglive.view.fragment.MeCustomFuncView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The home tab's lists, playback, going live and leaving, from MainActivity (logins on the login screen). */
public class MainActivityTest extends LiveRoomBase {

    /** The host on his own device, and the lives he started, finished after each test. */
    private Member host;
    /**
     * Ids of lives this test started, in order, ended by finishLives.
     */
    private final List<Integer> lives = new ArrayList<>();

    /**
     * The host Member is made on first use; each call starts one more live and returns its id.
     */
    private int hostGoesLive() {
        if (host == null) {
            host = member(HOST_MOBILE);
        }
        lives.add(host.startLive());
        return lives.get(lives.size() - 1);
    }

    @After
    public void finishLives() {
        // With no lives started the list is empty, so a null host is never used.
        for (int live : lives) {
            host.call("/live/finish.json", "liveId", "" + live);
        }
    }

    /**
     * The resource id of a row's type icon, which tells a live from a recording.
     */
    private static int badge(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_live_type)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void hotListShowsLivesAndVideosPagesRefreshesAndFallsBackWhenTheServerIsDown() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Twenty lives together with the server's recorded video make more than one page of
            // 20.
            hostGoesLive(); // with the recorded video, more than a page of 20
        }
        logIn(USER_MOBILE);
        MainActivity main = main();
        XListView hot = list(main, HotFragment.class);
        waitFor(() -> rows(hot) == 20);
        // position gives the list index of a live, used here to read its row.
        int newest = position(lives.get(19));
        View row = hot.getChildAt(newest);
        assertEquals("咚咚主播", text(row, R.id.tv_host_name));
        assertEquals("北京", text(row, R.id.tv_lbs_city));
        assertEquals("0在看", text(row, R.id.tv_watch_count));
        assertEquals(R.drawable.ic_sign_live, badge(row));
        // An entry without a user still renders, with an empty host name.
        TopicListInfo noUser = new Gson().fromJson("{\"video\":{\"type\":\"1\"}}", TopicListInfo.class);
        assertEquals("", text(new LiveListAdapter(main, Collections.singletonList(noUser)).getView(0, null, hot), R.id.tv_host_name));

        // One more watcher on the server, seen only after the list is pulled again; row(hot,
        // newest) re-reads the row since views can be rebound.
        http.joinLiveInfo(lives.get(19)); // a watcher more, shown after a pull
        pull(hot);
        waitFor(() -> "1在看".equals(text(row(hot, newest), R.id.tv_watch_count)));

        ApiServer.shared().down();
        MainActivity offline;
        try {
            // the me tab and back: a new hot list shows the cached one
            main.findViewById(R.id.rb_main_me_anchor).performClick();
            fragment(main, MeCustomFuncView.class);
            main.findViewById(R.id.rb_main_home_anchor).performClick();
            XListView cached = list(main, HotFragment.class);
            // Coming back to the home tab builds a new list view, filled from the cache while the
            // server is down.
            assertNotSame(hot, cached);
            waitFor(() -> rows(cached) == 20);
            // a new start with nothing loaded shows the no-network panel
            offline = main();
            View panel = fragment(offline, HotFragment.class).getView().findViewById(R.id.fl_not_net);
            waitFor(() -> panel.getVisibility() == View.VISIBLE);
        } finally {
            ApiServer.shared().up();
        }
        View retry = fragment(offline, HotFragment.class).getView();
        // Retrying with the server up loads the first page and hides the panel.
        retry.findViewById(R.id.tv_refresh_load).performClick();
        XListView loaded = list(offline, HotFragment.class);
        waitFor(() -> rows(loaded) == 20);
        assertEquals(View.INVISIBLE, retry.findViewById(R.id.fl_not_net).getVisibility());

        // The full count comes straight from the server, up to 100.
        int listed = http.getHotpicList(1, 100).size();
        View footer = loaded.findViewById(R.id.xlistview_footer_text);
        // A load-more that fails puts the footer back to its idle text, so the same page can be
        // asked for again.
        ApiServer.shared().down(); // a failed page is asked for again
        try {
            footer.performClick();
            waitFor(() -> "查看更多".equals(((TextView) footer).getText().toString()));
        } finally {
            ApiServer.shared().up();
        }
        footer.performClick();
        // The second page adds up to 20 rows, e.g. 21 listed gives 21 rows and 45 listed gives 40.
        waitFor(() -> rows(loaded) == Math.min(listed, 40));
        // position(1) is the server's recorded video, which carries the playback badge.
        assertEquals(R.drawable.ic_sign_playback, badge(row(loaded, position(1))));

        // a refresh answered after its 2 s header starts the list over, and the next page is 2
        CountDownLatch held = new CountDownLatch(1);
        // The latch blocks the serial executor, so the refresh's background work queues behind it
        // and cannot answer early.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        ((HotFragment) fragment(offline, HotFragment.class)).onRefresh(); // as a pull from the top does
        // Moves the main looper's clock through the 2 s header delay before the held answer is
        // released.
        shadowOf(offline.getMainLooper()).idleFor(Duration.ofSeconds(2));
        held.countDown();
        waitFor(() -> rows(loaded) == 20);
        footer.performClick();
        // Reaching 40 again shows the refresh reset the page counter, so the footer loads page 2
        // rather than page 3.
        waitFor(() -> rows(loaded) == Math.min(listed, 40));
        // a new hot list shows every page cached
        offline.findViewById(R.id.rb_main_me_anchor).performClick();
        fragment(offline, MeCustomFuncView.class);
        offline.findViewById(R.id.rb_main_home_anchor).performClick();
        XListView reopened = list(offline, HotFragment.class);
        // The rebuilt list shows both cached pages at once.
        waitFor(() -> rows(reopened) == Math.min(listed, 40));
        TextView reopenedFooter = reopened.findViewById(R.id.xlistview_footer_text);
        reopenedFooter.performClick(); // asks for the page after the cached ones
        waitFor(() -> "查看更多".equals(reopenedFooter.getText().toString()));
        // The page after the cached ones is page 3, so rows grow up to 60, e.g. 45 listed gives
        // 45.
        assertEquals(Math.min(listed, 60), rows(reopened));
    }

    @Test
    public void followedListShowsTheFollowedHostsLivesOrLinksToTheHotList() {
        hostGoesLive();
        logIn(USER_MOBILE);
        // Unfollowing first makes the followed tab start empty.
        http.delAttention(HOST_ID);
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown.get();
        main.findViewById(R.id.rb_main_home_anchor).performClick();
        fragment(main, HotFragment.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_home);
        View followed = fragment(main, FollowingFragment.class).getView();
        main.findViewById(R.id.tv_tab_attention).performClick();
        // The followed tab is pager item 1; with nothing followed it shows its empty panel.
        waitFor(() -> pager.getCurrentItem() == 1
                && followed.findViewById(R.id.fl_attention_anime).getVisibility() == View.VISIBLE);
        // The empty panel's link moves the pager back to the hot list.
        followed.findViewById(R.id.tv_to_hotpic).performClick();
        assertEquals(0, pager.getCurrentItem());

        assertTrue(http.addAttention(HOST_ID));
        // The first page the server returns for the follow list, used as the expected row count.
        int listed = http.getAttentionList(1, 20).size();
        main.findViewById(R.id.tv_tab_attention).performClick();
        XListView list = list(main, FollowingFragment.class);
        waitFor(() -> rows(list) == listed);
        assertEquals(View.GONE, followed.findViewById(R.id.fl_attention_anime).getVisibility());
        assertEquals("咚咚主播", text(row(list, 1), R.id.tv_host_name));
        assertEquals(R.drawable.ic_sign_live, badge(row(list, 1)));
        // after a load-more, coming back reloads the first page in place
        list.findViewById(R.id.xlistview_footer_text).performClick();
        // Pausing and resuming reloads the first page, which is expected to replace the extra rows
        // loaded just before.
        shown.pause().resume();
        CountDownLatch loaded = new CountDownLatch(1);
        // Queued after the reload on the serial executor, so the latch opens only once that reload
        // has run.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        waitFor(() -> loaded.getCount() == 0);
        shadowOf(main.getMainLooper()).idle(); // delivers the reload the executor finished
        assertEquals(listed, rows(list));
    }

    @Test
    public void aLiveRowJoinsItAsAViewerButOnesOwnLiveIsOver() {
        int live = hostGoesLive();
        // The host is signed in on the app, so his own live's row only shows a toast and starts
        // nothing.
        logIn(HOST_MOBILE);
        MainActivity own = main();
        click(list(own, HotFragment.class), position(live));
        assertEquals("主播已结束直播啦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(own).peekNextStartedActivity());

        // A fresh launch without a login, used as a viewer.
        MainActivity viewer = launch();
        click(list(viewer, HotFragment.class), position(live));
        Intent room = next(viewer);
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        // A viewer's room is opened with id_status 1.
        assertEquals(1, room.getIntExtra("id_status", 0));
        assertEquals(live, CurLiveInfo.getLiveId());
        assertEquals("咚咚主播", CurLiveInfo.getHostName());
    }

    @Test
    public void aRecordedRowPlaysItsSegmentsAndOnlyLoggedInUsersFollowAndShare() throws Exception {
        logIn(USER_MOBILE);
        http.delAttention(HOST_ID);
        MainActivity main = main();
        // The server's recorded video, id 1.
        click(list(main, HotFragment.class), position(1)); // the server's recorded video
        Intent play = next(main);
        VideoPlayerActivity player = open(VideoPlayerActivity.class, play);
        assertEquals("咚咚主播", text(player, R.id.tv_video_name));
        // The player shows the host's name and the recording's length.
        assertEquals("20:00", text(player, R.id.tv_video_time));
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertTrue(shadow.getVideoURIString().endsWith("/vod/1-1.mp4"));
        // Calling the prepared listener by hand starts playback and hides the loading layout.
        shadow.getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.linearLayout).getVisibility());
        ImageView button = (ImageView) player.findViewById(R.id.iv_video_play);
        // A tap pauses, and the button then shows the play icon.
        button.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_video_play, shadowOf(button.getDrawable()).getCreatedFromResId());

        CheckBox follow = (CheckBox) player.findViewById(R.id.tv_attention_video);
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        // The follow reaches the server, which reports relation "2" for the host.
        waitFor(() -> "2".equals(http.showInLive(HOST_ID).getRelation()));
        player.findViewById(R.id.iv_video_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weibo).performClick();
        assertEquals("请安装微博客户端", ShadowToast.getTextOfLatestToast());

        // Completing the first segment loads the second; completing the second finishes the
        // player.
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(shadow.getVideoURIString().endsWith("/vod/1-2.mp4"));
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        launch(); // a visitor may neither follow nor share
        ActivityController<VideoPlayerActivity> visitors = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        VideoPlayerActivity visitor = visitors.get();
        CheckBox visitorsFollow = (CheckBox) visitor.findViewById(R.id.tv_attention_video);
        // Counted before the taps so both can be shown to give a toast each.
        int toasts = ShadowToast.shownToastCount();
        visitorsFollow.performClick();
        visitor.findViewById(R.id.iv_video_share).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(visitorsFollow.isChecked());
        // leaving while it plays ends the progress loop
        shadowOf((VideoView) visitor.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(null);
        visitors.pause().stop().destroy();
        Field loop = VideoPlayerActivity.class.getDeclaredField("handler");
        loop.setAccessible(true);
        // After destroy, no message with what 0x20 remains queued on the player's handler.
        assertFalse(((Handler) loop.get(visitor)).hasMessages(0x20));
    }

    @Test
    public void theLiveButtonOpensAHostsRoomOnceTheCameraIsGrantedAndSendsOthersToApply() {
        logIn(HOST_MOBILE);
        MainActivity main = main();
        main.findViewById(R.id.iv_main_live_anchor).performClick();
        // Without the camera permission the button asks for it instead of opening the room.
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Feeds the grant back as the system would, which lets the room start.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent room = next(main);
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        // A host's room is opened with id_status 2.
        assertEquals(2, room.getIntExtra("id_status", 0));
        assertEquals(HOST_ID, CurLiveInfo.getHostID());
        // The server lists the new live with video type "1".
        assertEquals("1", http.getHotpicList(1, 100).get(position(CurLiveInfo.getLiveId()) - 1).getVideo().getType());
        // Ends this live directly, since it was not recorded in lives.
        http.finishLive(CurLiveInfo.getLiveId());

        MainActivity visitor = launch();
        visitor.findViewById(R.id.iv_main_live_anchor).performClick();
        // A visitor is offered a dialog; its positive button opens the web form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WebViewActivity form = open(WebViewActivity.class, next(visitor));
        WebView web = (WebView) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(APIUtils.AUTH_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void afterLogoutHomeFragmentShowsBothListsWithTheSlidingTabMarker() {
        int live = hostGoesLive();
        logIn(USER_MOBILE);
        http.delAttention(HOST_ID);
        String user = MySelfInfo.getInstance().getId();
        MainActivity main = main();
        main.findViewById(R.id.rb_main_me_anchor).performClick();
        GridView tiles = (GridView) fragment(main, MeCustomFuncView.class).getView()
                .findViewById(R.id.gv_me_button_custon_list);
        // The tile at index 3 opens the settings screen, whose exit button logs out.
        tiles.performItemClick(tiles.getAdapter().getView(3, null, tiles), 3, 3);
        fragment(main, Setting_me.class).getView().findViewById(R.id.btn_exit).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // Logging out signs in a new visitor account, so the stored id changes.
        waitFor(() -> !user.equals(MySelfInfo.getInstance().getId())); // the new visitor account

        View home = fragment(main, HomeFragment.class).getView();
        View marker = home.findViewById(R.id.iv_tab_bg);
        View hotTab = home.findViewById(R.id.tv_tab_hottopic);
        View followedTab = home.findViewById(R.id.tv_tab_attention);
        followedTab.performClick();
        // A canvas to draw on; each draw runs a frame, which moves the pager and the tab marker
        // forward.
        Bitmap screen = Bitmap.createBitmap(home.getRootView().getWidth(), home.getRootView().getHeight(),
                Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            home.getRootView().draw(new Canvas(screen)); // frames move the pager and the marker
            // The marker has arrived when its left margin equals the distance between the two
            // tabs' left edges.
            return ((ViewGroup.MarginLayoutParams) marker.getLayoutParams()).leftMargin
                    == followedTab.getLeft() - hotTab.getLeft();
        });
        assertTrue(followedTab.getLeft() > hotTab.getLeft());
        View followed = fragment(main, FollowingFragment.class).getView();
        // The new visitor follows no one, so the followed tab shows its empty panel.
        waitFor(() -> followed.findViewById(R.id.fl_attention_anime).getVisibility() == View.VISIBLE);

        hotTab.performClick();
        // The hot list still opens a live after logout.
        click(list(main, HotFragment.class), position(live));
        Intent room = next(main);
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(live, CurLiveInfo.getLiveId());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        MainActivity main = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A first back press only shows a toast and keeps the activity.
        main.dispatchKeyEvent(back);
        assertEquals("再按一次将退出花镜", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // Records the status passed to System.exit and throws, so the test's JVM keeps running.
        // Granting every other permission keeps the rest of the test working under this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.dispatchKeyEvent(back);
            // Reached only if the second press did not call System.exit.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals(0, exit[0]);
        } finally {
            // Restores the earlier manager whatever happened.
            System.setSecurityManager(before);
        }
        // The activity is also finishing before the exit call.
        assertTrue(main.isFinishing());
    }
}

/*
 * Drives the launcher activity under Robolectric against the test server in one ordered test. A
 * first launch with no cached account must open MainActivity, and the id it leaves becomes the
 * baseline. A second launch must keep that cached id. A launch torn down at once must open
 * nothing. With the cache cleared and the server down, the splash must stay open with the
 * login-failure toast. The server is brought back up in finally so later tests can reach it.
 */
package com.zalnovel.dongdonglive.view;

import static com.zalnovel.dongdonglive.AppTesting.launcher;
import static com.zalnovel.dongdonglive.AppTesting.next;
import static com.zalnovel.dongdonglive.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.umeng.analytics.AnalyticsConfig;
import com.zalnovel.dongdonglive.DdApplication;
import com.zalnovel.dongdonglive.ServerTestRunner;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(ServerTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsWithAVisitorAccountOrTheCachedOneAndStaysWhenTheServerIsDown() throws Exception {
        Intent launcher = launcher();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(92, DdApplication.channelID); // the manifest's "dongdong" is no store's channel

        // setup() runs create through resume, and with nothing cached the splash must obtain an
        // account from the server before MainActivity starts.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(MainActivity.class.getName(), next(first).getComponent().getClassName());
        String visitor = MySelfInfo.getInstance().getId();
        assertEquals("0", MySelfInfo.getInstance().getRole());
        assertEquals("dongdong", AnalyticsConfig.getChannel(first));

        // the account is cached now: MainActivity opens after the splash's timer, with that account
        SplashActivity cached = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(MainActivity.class.getName(), next(cached).getComponent().getClassName());
        assertEquals(visitor, MySelfInfo.getInstance().getId());
        // left within the second, it opens nothing
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class, launcher).setup().pause().stop().destroy().get();
        // The activity is destroyed first, then the sleep of 1500 ms outlasts the splash's
        // one-second timer, so a launch still scheduled would have been recorded by then.
        Thread.sleep(1500);
        assertNull(shadowOf(left).peekNextStartedActivity());

        // Clearing the cached account before taking the server down means the next launch must
        // reach the server instead of reusing the stored id.
        MySelfInfo.getInstance().clearCache(first);
        ApiServer.shared().down();
        try {
            SplashActivity offline = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            waitFor(() -> "登录失败,请您检查网络！".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(offline).peekNextStartedActivity());
            assertFalse(offline.isFinishing());
        } finally {
            ApiServer.shared().up();
        }
    }
}

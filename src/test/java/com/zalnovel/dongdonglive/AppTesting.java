package com.zalnovel.dongdonglive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalnovel.dongdonglive.model.HostLiveChatInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.TopicListInfo;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.zalnovel.dongdonglive.view.MainActivity;
import com.zalnovel.dongdonglive.view.SplashActivity;
import com.zalnovel.dongdonglive.view.customview.XListView;
import com.zalnovel.dongdonglive.view.fragment.HotFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The app's screens as a user reaches them, against the server stand-in (ServerTestRunner). */
public class AppTesting {

    public static final String HOST_ID = "1001";
    public static final OKhttpHelper http = OKhttpHelper.getInstance();

    /** Runs the main looper (and Robolectric's clock, for timers and animations) until done. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The activity a screen starts next, once it has started one (Robolectric's own are dropped). */
    public static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent latest = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // a permission request's screen
        }
        return latest;
    }

    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The launcher's screen followed into MainActivity: with nothing cached, as a visitor. */
    public static MainActivity launch() {
        MySelfInfo.getInstance().clearCache(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        return open(MainActivity.class, next(splash));
    }

    /** Starts a live as the logged-in host; its id. */
    public static int startLive() {
        return Integer.parseInt(new Gson().fromJson(http.getLiveChatRoomInfo(), HostLiveChatInfo.class).getLiveId());
    }

    /** A screen opened by the intent another screen started, shown and settled. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** MainActivity opened for the account in MySelfInfo, on its home tab (a login opens the me tab). */
    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_home_anchor).performClick();
        fragment(main, HotFragment.class);
        return main;
    }

    /** The list position (after the refresh header) of a live or video in the server's hot list. */
    public static int position(int liveId) {
        List<TopicListInfo> rows = http.getHotpicList(1, 100);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getVideo().getLiveId().equals("" + liveId)) {
                return i + 1;
            }
        }
        throw new AssertionError("not listed: " + liveId);
    }

    /** The activity's fragment of that type, once its view is on the screen. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == type && f.getView() != null && f.getView().isAttachedToWindow()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The list (hot or followed) of the activity's fragment of that type. */
    public static XListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        return (XListView) fragment(activity, type).getView().findViewById(R.id.xlv_hot_anchor);
    }

    /** The rows a list shows, without its refresh header and load-more footer. */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    /** The row a list shows at a position. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A tap on the row at a list position. */
    public static void click(ListView list, int position) {
        waitFor(() -> rows(list) >= position);
        list.performItemClick(row(list, position), position, position);
        waitFor(() -> true);
    }

    /** Pulls the list down from its top and lets go. */
    public static void pull(ListView list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }
}

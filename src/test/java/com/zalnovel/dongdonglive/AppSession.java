package com.zalnovel.dongdonglive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as a user starts it (run by RunApp): the manifest's launcher, followed into each screen
 * it opens; prints what each screen shows and writes a screenshot of the last one (app.shot).
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    @Test
    public void run() throws Exception {
        Intent intent = AppTesting.launcher();
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            Activity shown = screen;
            List<String> texts = settle(shown);
            System.out.println(shown.getClass().getSimpleName() + ":");
            for (String text : texts) {
                System.out.println("  " + text);
            }
            intent = shadowOf(shown).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String path = System.getProperty("app.shot", "target/app-shot.png");
        try (OutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }

    /** The screen's texts once it starts another screen or they stay the same for 2 s (at most 15 s). */
    private static List<String> settle(Activity screen) throws InterruptedException {
        List<String> texts = texts(screen.getWindow().getDecorView(), new ArrayList<String>());
        for (int still = 0, i = 0; still < 100 && i < 750 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            List<String> now = texts(screen.getWindow().getDecorView(), new ArrayList<String>());
            still = now.equals(texts) ? still + 1 : 0;
            texts = now;
        }
        return texts;
    }

    /** The texts of the views on screen, in drawing order. */
    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}

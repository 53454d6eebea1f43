/*
 * Shows likes as heart images that rise from the bottom centre of the layout. Each addFavor
 * creates a separate view, so several hearts can be in flight at once. Each heart removes itself
 * after its animation ends.
 */
package com.zalnovel.dongdonglive.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.utils.DensityUtils;

import java.util.Random;

/**
 * The live room's likes: each addFavor sends a heart from the bottom up, drifting and fading out.
 */
public class HeartLayout extends FrameLayout {
    private static final long DURATION = 2500;
    private final Random mRandom = new Random();

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.live_heart);
        // Each heart is 28 dp square, which is 84 px at density 3.
        int size = DensityUtils.dp2px(getContext(), 28);
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(heart, lp);
        // translationY of size minus the layout height moves the heart until its top meets the
        // layout's top: a 600 px layout and an 84 px heart give -516. The sideways drift is a
        // random amount between -width/4 and +width/4.
        heart.animate()
                .translationY(size - getHeight())
                .translationX((mRandom.nextFloat() - 0.5f) * getWidth() / 2)
                .alpha(0f)
                .setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The removal is posted to run after the end callback returns, so the view
                        // tree is not changed while the animation is still finishing.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(heart);
                            }
                        });
                    }
                });
    }
}

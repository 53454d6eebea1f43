/*
 * Plays a looping frame animation of gift images in a supplied ImageView while sliding that
 * ImageView horizontally across a given width. The constructor measures the first frame's width.
 * The two public slide methods use that width to start and end the slide just outside the visible
 * span.
 */
package com.zalnovel.dongdonglive.view.anim;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class LiveGiftMoveAnimation extends View{
    private int picwidth;
    private Context mcontext;
    private ImageView miv_gif;
    private int[] mdrawable;

    public LiveGiftMoveAnimation(Context context, ImageView iv_gif, int[] drawable) {
        super(context);
        mcontext = context;
        miv_gif = iv_gif;
        mdrawable = drawable;
        initWidget(drawable);
    }
    //获取图片宽度
    private void initWidget(int[] drawable) {
        BitmapFactory.Options options  = new BitmapFactory.Options();
        // Decodes only the bounds, so no bitmap is allocated; drawable must have at least one
        // entry or drawable[0] throws.
        options.inJustDecodeBounds  = true;
        BitmapFactory.decodeResource(getResources(),drawable[0],options);
        picwidth = options.outWidth;
    }

    //根据id获取图片资源
    private Drawable getDraw(int id) {
        return getResources().getDrawable(id);

    }
    //展示动画效果
    private void showFrameAnimation(int[] picarr) {
        AnimationDrawable animationList  = new AnimationDrawable();
        for(int i =0;i<picarr.length;i++){
            // Each frame shows for 50 ms, and setOneShot(false) repeats the sequence until it is
            // stopped.
            animationList.addFrame(getDraw(picarr[i]),50);
        }
        animationList.setOneShot(false);
        miv_gif.setImageDrawable(animationList);
        animationList.start();
    }

    //向左平移动画
    public void setAnimationFromLeft(int oriheight,int desheight,int width,int duration) {
        // Example: picwidth 100 and width 1080 slide x from 1180 to -100, entering past the right
        // edge and leaving past the left.
        setAnimationUtils(picwidth+width,-picwidth,oriheight,desheight,duration);
    }


    //向右平移动画
    public void setAnimationFromRight(int oriheight,int desheight,int width,int duration) {
        setAnimationUtils(-picwidth,picwidth+width,oriheight,desheight,duration);
    }

    //动画逻辑处理
    private void setAnimationUtils(int fx,int tx,int fy,int ty,int duration) {
        showFrameAnimation(mdrawable);
        TranslateAnimation ts = new TranslateAnimation(fx,tx,fy,ty);
        ts.setDuration(duration);
        // setFillAfter keeps the view at its end position after the slide finishes.
        ts.setFillAfter(true);
        ts.start();
        miv_gif.setAnimation(ts);
    }

}

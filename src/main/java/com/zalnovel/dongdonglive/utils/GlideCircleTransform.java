/*
 * Crops each image Glide loads through it into a circle by handing the decoded bitmap to
 * UIUtils.createCircleImage.
 */
package com.zalnovel.dongdonglive.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that shows a loaded image as a circle (avatars).
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A diameter of 0 makes the circle as wide as the source's shorter side. The result's size
        // therefore follows the source, not outWidth or outHeight.
        return UIUtils.createCircleImage(toTransform, 0);
    }

    @Override
    public String getId() {
        // Glide keys cached transformed results on this id. Every instance returns the same class
        // name, so all instances share those cached results.
        return GlideCircleTransform.class.getName();
    }
}

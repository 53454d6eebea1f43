package com.zalnovel.dongdonglive.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Text and image helpers of the lists and the live room.
 */
public class UIUtils {

    /**
     * The text cut to maxLength characters with an ellipsis when longer, e.g. ("abcdef", 4) gives
     * "abcd…"; null stays null.
     */
    public static String getLimitString(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "…";
    }

    /**
     * The image centre-cropped into a circle of the given diameter; 0 takes the image's shorter
     * side.
     */
    public static Bitmap createCircleImage(Bitmap source, int diameter) {
        int width = source.getWidth();
        int height = source.getHeight();
        int size = diameter > 0 ? diameter : Math.min(width, height);
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        float scale = (float) size / Math.min(width, height);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((size - width * scale) / 2f, (size - height * scale) / 2f);
        canvas.drawBitmap(source, matrix, paint);
        return target;
    }
}

package com.zalnovel.dongdonglive.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The me page's grid of functions: shows all its rows.
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

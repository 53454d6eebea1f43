/*
 * DialogFragment subclass whose only member is a style field set to STYLE_NORMAL.
 */
package com.zalnovel.dongdonglive.view.customview;

import android.app.DialogFragment;

public class  PricePickerDialog extends DialogFragment {
    private int style = DialogFragment.STYLE_NORMAL;
}

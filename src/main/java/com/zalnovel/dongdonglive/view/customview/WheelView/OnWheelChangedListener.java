/*
 * Callback told that a WheelView's value moved, with the old and new values.
 */
package com.zalnovel.dongdonglive.view.customview.WheelView;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}

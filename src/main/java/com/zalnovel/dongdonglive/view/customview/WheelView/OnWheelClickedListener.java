/*
 * Callback told the index of a WheelView item that was clicked.
 */
package com.zalnovel.dongdonglive.view.customview.WheelView;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}

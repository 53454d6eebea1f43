/*
 * Callback pair that marks the start and the end of a WheelView scroll.
 */
package com.zalnovel.dongdonglive.view.customview.WheelView;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

/*
 * Text item source for a wheel: item count, string per index, maximum length.
 */
package com.zalnovel.dongdonglive.view.customview.WheelView;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}

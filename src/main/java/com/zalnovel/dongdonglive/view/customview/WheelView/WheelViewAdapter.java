/*
 * View-based item source for a wheel. It gives the item count and a view per index or for an empty
 * slot. Each view call takes a convertView to reuse and the parent. DataSetObserver registration
 * reports data changes.
 */
package com.zalnovel.dongdonglive.view.customview.WheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}

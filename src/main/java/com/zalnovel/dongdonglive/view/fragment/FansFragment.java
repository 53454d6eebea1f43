/*
 * Supplies the view for the fans screen: it inflates the me_fans layout and finds its list, but
 * returns a separate TextView with fixed text at size 30.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;

public class FansFragment extends BaseFragment {
	@Override
	public View initView() {
		// 创建一个TextView
		TextView textView = new TextView(context);

		View contentView = View.inflate(context, R.layout.me_fans, null);
		ListView lv_me_fans_list = (ListView) contentView.findViewById(R.id.lv_me_fans_list);
		// 设置内容
		textView.setText("看看出来不");

		// 初始化大小
		textView.setTextSize(30);

		return textView;
	}
}

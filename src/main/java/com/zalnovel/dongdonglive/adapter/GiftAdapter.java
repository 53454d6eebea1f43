/*
 * Shows gifts with their price, their icon and one of two radio buttons, picked by the gift's
 * continuous flag. It keeps one selection across all rows by remembering the last tapped gift and
 * the radio button that showed it. Every change of selection is reported to GiftView, with null
 * when the selection is cleared. Taps do nothing while GiftView.isGiftSelectable() returns false.
 */
package com.zalnovel.dongdonglive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.GiftListInfo;
import com.zalnovel.dongdonglive.presenter.viewinface.GiftView;

import java.util.List;

/**
 * 描述：直播礼物列表的适配器
 */

public class GiftAdapter extends BaseAdapter{
	private Context context;
	private List<GiftListInfo> mGiftList;
	/**
	 * Together with rbGiftSelect, this records the current pick. rbGiftSelect points at a row view
	 * that may later be recycled for another gift, so binding checks both equals on the gift and
	 * the button's checked state.
	 */
	private GiftListInfo mGiftEntity;
	private GiftView mGiftView;
	private RadioButton rbGiftSelect;

	public GiftAdapter(Context context, List<GiftListInfo> giftData, GiftView giftView) {
		this.context = context;
		this.mGiftList = giftData;
		mGiftView = giftView;
	}
	
	@Override
	public int getCount() {
		return mGiftList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGiftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(this.context, R.layout.item_gift_view, null);
			
			holder.llGiftItem = (LinearLayout) convertView.findViewById(R.id.ll_gift_item);
			holder.tvGiftPrice = (TextView) convertView.findViewById(R.id.tv_gift_price);
			holder.ivGiftIcon = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
			holder.rbGiftLian = (RadioButton) convertView.findViewById(R.id.rb_gift_box);
			holder.rbGiftNoLian = (RadioButton) convertView.findViewById(R.id.rb_gift_no_box);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		final GiftListInfo giftInfo = mGiftList.get(position);
		// Joining with "" gives setText a String, whatever type getPrice returns.
		holder.tvGiftPrice.setText("" + giftInfo.getPrice());
		// DiskCacheStrategy.ALL keeps both the source image and the resized result on disk for
		// later binds.
		Glide.with(context).load(giftInfo.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivGiftIcon);
		// Gifts marked "1" use the rb_gift_box button; every other value, null included, uses
		// rb_gift_no_box. A reused row hides the other button and is checked only for the chosen gift.
		boolean chosen = giftInfo.equals(mGiftEntity) && rbGiftSelect != null && rbGiftSelect.isChecked();
		holder.rbGiftLian.setChecked(chosen);
		holder.rbGiftNoLian.setChecked(chosen);
		if ("1".equals(giftInfo.getIsContinuousDot())) {
			holder.rbGiftLian.setVisibility(View.VISIBLE);
			holder.rbGiftNoLian.setVisibility(View.GONE);
		} else {
			holder.rbGiftNoLian.setVisibility(View.VISIBLE);
			holder.rbGiftLian.setVisibility(View.GONE);
		}

		holder.llGiftItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGiftView.isGiftSelectable()){
					if (rbGiftSelect != null ){
						// Clears the previous pick only when a different gift was tapped. Tapping
						// the same gift leaves its button for the toggle below.
						if (mGiftEntity != null && ! giftInfo.equals(mGiftEntity)) {
							rbGiftSelect.setChecked(false);
						}
					}
					if ("1".equals(giftInfo.getIsContinuousDot())){
						rbGiftSelect = holder.rbGiftLian;
					} else {
						rbGiftSelect = holder.rbGiftNoLian;
					}
					// Toggles the visible button and reports the result. For example, tapping A
					// sends A, tapping B unchecks A and sends B, and tapping B again sends null.
					// mGiftEntity still stays B after that last tap.
					rbGiftSelect.setChecked(!rbGiftSelect.isChecked());
					mGiftEntity = giftInfo;
					if (rbGiftSelect.isChecked()){
						mGiftView.onGiftSelected(mGiftEntity);
					} else {
						mGiftView.onGiftSelected(null);
					}

				}

			}
		});
		
		return convertView;
	}

	static class HolderView{
		LinearLayout llGiftItem;
		TextView tvGiftPrice;
		ImageView ivGiftIcon;
		RadioButton  rbGiftLian;
		RadioButton  rbGiftNoLian;
	}
}

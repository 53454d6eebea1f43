/*
 * Binds home-page stream entries into rows with a circular host avatar, a name, a city, a viewer
 * count, a cover image and a live-or-playback badge. The adapter holds the caller's list by
 * reference and reads from it on every getCount and getView. Each branch below writes every field
 * it touches, because rows are recycled and any field left unset would show the previous entry.
 */
package com.zalnovel.dongdonglive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.TopicListInfo;
import com.zalnovel.dongdonglive.utils.GlideCircleTransform;
import com.zalnovel.dongdonglive.utils.UIUtils;

import java.util.List;

/**
 * 描述：首页的直播列表的适配器
 */

public class LiveListAdapter extends BaseAdapter {

	private Context mContext;
	private List<TopicListInfo> mData;
	
	public LiveListAdapter(Context context, List<TopicListInfo> data) {
		mContext = context;
		mData = data;
	}

	/**
	 * Empties the caller's list in place; it is the same object that was passed in. The caller
	 * must call notifyDataSetChanged afterwards. With a null list this does nothing.
	 */
	public void clearData() {
		if (mData != null){
			mData.clear();
		}
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read entries from their own list by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates item_home_list only for a new row and caches its views in the tag. Recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_list, null);
			holder = new ViewHolder();
			holder.ivHostIcon = (ImageView) convertView.findViewById(R.id.iv_host_icon);
			holder.tvHostName = (TextView) convertView.findViewById(R.id.tv_host_name);
			holder.tvLbsCity = (TextView) convertView.findViewById(R.id.tv_lbs_city);
			holder.tvLbsVillage = (TextView) convertView.findViewById(R.id.tv_lbs_village);
			holder.tvWatchCount = (TextView) convertView.findViewById(R.id.tv_watch_count);
			holder.ivLiveCover = (ImageView) convertView.findViewById(R.id.iv_live_cover);
			holder.ivLiveType = (ImageView) convertView.findViewById(R.id.iv_live_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getVideo() is read below without a null check, so every entry needs a video, while
		// getUser() may be null.
		TopicListInfo liveInfo = mData.get(position);

		// With a header URL, Glide loads the avatar and crops it to a circle with
		// GlideCircleTransform. Otherwise Glide.clear first cancels any load still pending for the
		// recycled view, so it cannot overwrite the default user_icon, which
		// UIUtils.createCircleImage turns into a circle with argument 0.
		if (liveInfo.getUser() != null && ! TextUtils.isEmpty(liveInfo.getUser().getHeader())){
			Glide.with(mContext).load(liveInfo.getUser().getHeader()).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(holder.ivHostIcon);
		} else {
			Glide.clear(holder.ivHostIcon);
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.user_icon);
			Bitmap cirBitMap= UIUtils.createCircleImage(bitmap, 0);
			holder.ivHostIcon.setImageBitmap(cirBitMap);
		}
		if (liveInfo.getUser() != null && ! TextUtils.isEmpty(liveInfo.getUser().getNickname())) {
			// Names pass through getLimitString with 18; an empty nickname falls back to the DdId,
			// and a row without a user shows no name.
			holder.tvHostName.setText(UIUtils.getLimitString(liveInfo.getUser().getNickname(), 18));
		} else if (liveInfo.getUser() != null) {
			holder.tvHostName.setText(UIUtils.getLimitString(liveInfo.getUser().getDdId(), 18));
		} else {
			holder.tvHostName.setText("");
		}

		// A city is cut to 9 via getLimitString. TextUtils.isEmpty is true for null and "", and
		// both show the fixed placeholder text instead.
		if (!TextUtils.isEmpty(liveInfo.getVideo().getCity())){
			holder.tvLbsCity.setText(UIUtils.getLimitString(liveInfo.getVideo().getCity(), 9));
		} else {
			holder.tvLbsCity.setText("火星");
		}

		// The count is followed by the label text, so 25 viewers shows as "25在看".
		holder.tvWatchCount.setText(liveInfo.getVideo().getUsers() + "在看");

		// Both branches set the cover, and the placeholder first drops a load still pending for the
		// row, so a recycled row never keeps the previous stream's image.
		if ( ! TextUtils.isEmpty(liveInfo.getVideo().getBgUrl())){
			Glide.with(mContext).load(liveInfo.getVideo().getBgUrl()).into(holder.ivLiveCover);
		} else {
			Glide.clear(holder.ivLiveCover);
			holder.ivLiveCover.setImageResource(R.drawable.anchor_default);
		}
		
		// Type "1" shows the live badge. Any other value, null included, shows the playback badge,
		// and "1".equals avoids a null dereference.
		if ("1".equals(liveInfo.getVideo().getType())) {
			holder.ivLiveType.setImageResource(R.drawable.ic_sign_live);
		} else {
			holder.ivLiveType.setImageResource(R.drawable.ic_sign_playback);
		}
		
		return convertView;
	}

	public class ViewHolder {
		ImageView ivHostIcon;
		TextView tvHostName;
		TextView tvLbsCity;
		TextView tvLbsVillage;
		TextView tvWatchCount;
		ImageView ivLiveCover;
		ImageView ivLiveType;
	}
}

/*
 * Backs a list of user relationships. Each row shows an avatar, a nickname, a level and a
 * shortened signature, plus a follow button whose label and background depend on the relation
 * code. A tap on the button changes the code in the RelationInfo at once and asks RelationHelper
 * to follow or unfollow. It then redraws the button without waiting for any result. The list is
 * the caller's own object, kept by reference.
 */
package com.zalnovel.dongdonglive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.RelationInfo;
import com.zalnovel.dongdonglive.presenter.RelationHelper;

import java.util.List;

public class BaseRelationAdapter extends BaseAdapter {
	
	protected Context context;
	protected List<RelationInfo> relationList;
	
	/**
	 * Button labels: relation 4 shows the mutual-follow title, 2 shows already-followed, and every
	 * other code shows the follow prompt.
	 */
	protected static final String RELATION_BOTH_TITLE = "互相关注";
	protected static final String RELATION_FOLLOW_OTHER = "已关注";
	protected static final String RELATION_FOLLOW_NONE = "+关注";
	protected static final String LEVEL = "LV";
	
	protected RelationHelper relationHelper;

	public BaseRelationAdapter(Context context, List<RelationInfo> relationList, RelationHelper helper) {
		this.context = context;
		this.relationList = relationList;
		this.relationHelper = helper;
	}

	@Override
	public int getCount() {
		return relationList.size();
	}

	@Override
	public Object getItem(int position) {
		return relationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		// Inflates item_relation only for a new row and caches its views in the tag. Recycled rows
		// reuse the holder and are fully rebound below.
		if(convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.item_relation, null);
			holder.headerIV = (ImageView) convertView.findViewById(R.id.iv_relation_user_icon);
			holder.nicknameTV = (TextView) convertView.findViewById(R.id.tv_relation_nickname);
			holder.levelTV = (TextView) convertView.findViewById(R.id.tv_relation_level);
			holder.signTV = (TextView) convertView.findViewById(R.id.tv_relation_sign);
			holder.relationBtn = (Button) convertView.findViewById(R.id.btn_relation);
			convertView.setTag(holder);
		}else {
			holder = (HolderView) convertView.getTag();
		}
		
		final RelationInfo info = relationList.get(position);
		Glide.with(context).load(info.getUser().getHeader()).into(holder.headerIV);
		holder.nicknameTV.setText(info.getUser().getNickname());
		holder.levelTV.setText(LEVEL + info.getUser().getLevel());
		String sign = info.getUser().getSign();
		// Signatures longer than 12 characters are cut. A 15-character signature shows its first
		// 12 characters followed by "...".
		holder.signTV.setText(sign.length() > 12 ? sign.substring(0,12) + "..." : sign);
		
		final int relation = info.getRelation();
		setBtnTextByRelation(holder.relationBtn, relation);
		
		// A new listener replaces the old one on every bind, so a recycled row always acts on the
		// RelationInfo for its current position.
		holder.relationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the relation at click time rather than the captured value, so repeated
				// taps toggle. 4→3 and 2→1 unfollow, 3→4 follows, and any other code becomes 2 and
				// follows. For example, two taps starting at 2 go 2→1 (cancelFollow), then 1→2
				// (followOne).
				int rela = info.getRelation();
				if(rela == 4) {
					info.setRelation(3);
					relationHelper.cancelFollow(Long.valueOf(info.getUser().getUserId()));
				}else if(rela == 2) {
					info.setRelation(1);
					relationHelper.cancelFollow(Long.valueOf(info.getUser().getUserId()));
				}else if(rela == 3) {
					info.setRelation(4);
					relationHelper.followOne(Long.valueOf(info.getUser().getUserId()));
				}else {
					info.setRelation(2);
					relationHelper.followOne(Long.valueOf(info.getUser().getUserId()));
				}
				setBtnTextByRelation(holder.relationBtn, info.getRelation());
			}
		});
		
		return convertView;
	}
	
	/**
	 * Codes 4 and 2 use the shape_rectangle background. Every other code uses
	 * shape_rectangle_recharge together with the follow prompt.
	 */
	private void setBtnTextByRelation(Button btn, int relation) {
		if(relation == 4) {
			btn.setText(RELATION_BOTH_TITLE);
			btn.setBackground(context.getResources().getDrawable(R.drawable.shape_rectangle));
		}else if(relation == 2) {
			btn.setText(RELATION_FOLLOW_OTHER);
			btn.setBackground(context.getResources().getDrawable(R.drawable.shape_rectangle));
		}else {
			btn.setText(RELATION_FOLLOW_NONE);
			btn.setBackground(context.getResources().getDrawable(R.drawable.shape_rectangle_recharge));
		}
	}

	static class HolderView {
		ImageView headerIV;
		TextView nicknameTV;
		TextView levelTV;
		TextView signTV;
		Button relationBtn;
	}
}

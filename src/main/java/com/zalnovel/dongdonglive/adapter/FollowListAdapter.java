/*
 * Adds nothing to BaseRelationAdapter: it passes its context, list and helper straight through, so
 * followed-user rows behave exactly like the base rows.
 */
package com.zalnovel.dongdonglive.adapter;

import android.content.Context;

import com.zalnovel.dongdonglive.model.RelationInfo;
import com.zalnovel.dongdonglive.presenter.RelationHelper;

import java.util.List;

public class FollowListAdapter extends BaseRelationAdapter {

	public FollowListAdapter(Context context, List<RelationInfo> relationList, RelationHelper helper) {
		super(context, relationList, helper);
	}
	
}

package com.zalnovel.dongdonglive.adapter;

import android.content.Context;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MemberInfo;

import java.util.List;

/**
 * The live room's grid of viewers, one avatar each.
 */
public class MemberListAdapter extends CommonBaseAdapter<MemberInfo> {

    public MemberListAdapter(Context context, List<MemberInfo> list) {
        super(context, list, R.layout.item_live_member);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        // A member carries no data yet: the row's layout shows the default avatar.
    }
}

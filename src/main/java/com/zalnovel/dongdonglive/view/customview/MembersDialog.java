/*
 * Builds a themed dialog whose layout holds a grid, filled through MemberListAdapter.
 */
package com.zalnovel.dongdonglive.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.GridView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.adapter.MemberListAdapter;
import com.zalnovel.dongdonglive.model.MemberInfo;
import com.zalnovel.dongdonglive.presenter.viewinface.LiveView;

import java.util.ArrayList;

/**
 * The host's dialog of the room's members: a grid of avatars.
 */
public class MembersDialog extends Dialog {
    public MembersDialog(Context context, int theme, LiveView liveView) {
        super(context, theme);
        setContentView(R.layout.dialog_members);
        GridView grid = (GridView) findViewById(R.id.gv_members);
        // The adapter is handed a fresh empty list, so the grid opens with no member cells from
        // this constructor alone.
        grid.setAdapter(new MemberListAdapter(context, new ArrayList<MemberInfo>()));
    }
}

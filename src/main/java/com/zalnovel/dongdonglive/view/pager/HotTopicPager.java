package com.zalnovel.dongdonglive.view.pager;

import android.content.Context;

import com.zalnovel.dongdonglive.view.customview.BasePager;
import com.zalnovel.dongdonglive.view.fragment.HotFragment;

/**
 * HomeFragment's hot page: the home tab's hot list.
 */
public class HotTopicPager extends BasePager {

    public HotTopicPager(Context context) {
        super(context, new HotFragment());
    }
}

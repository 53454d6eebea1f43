package com.zalnovel.dongdonglive.view.pager;

import android.content.Context;

import com.zalnovel.dongdonglive.model.TopicListInfo;
import com.zalnovel.dongdonglive.view.customview.BasePager;
import com.zalnovel.dongdonglive.view.fragment.FollowingFragment;

import java.util.ArrayList;

/**
 * HomeFragment's followed page: the home tab's list of the followed hosts' lives.
 */
public class AttentionPager extends BasePager {

    public AttentionPager(Context context) {
        super(context, new FollowingFragment());
    }

    /**
     * Hands the list to the page's fragment once its view is there (a visitor's null empties it).
     */
    public void showLiveListPage(ArrayList<TopicListInfo> livelist) {
        if (fragment.getView() != null) {
            ((FollowingFragment) fragment).showLiveListPage(livelist);
        }
    }
}

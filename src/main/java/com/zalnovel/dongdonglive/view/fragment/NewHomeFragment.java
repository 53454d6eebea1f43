package com.zalnovel.dongdonglive.view.fragment;

import android.view.View;

import com.zalnovel.dongdonglive.R;

/**
 * MainActivity's home tab: the hot and followed lists (HotFragment, FollowingFragment) in
 * HomeFragment's ViewPager with its two tabs.
 */
public class NewHomeFragment extends HomeFragment {

    /**
     * Shows the hot list, as a tap on its tab does; FollowingFragment's empty-list link calls this
     * through MainActivity.switchHome. Nothing happens while the tab's view is not there.
     */
    public void goHot() {
        View view = getView();
        if (view != null) {
            onClick(view.findViewById(R.id.tv_tab_hottopic));
        }
    }
}

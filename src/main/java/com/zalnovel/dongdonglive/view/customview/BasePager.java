package com.zalnovel.dongdonglive.view.customview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One page of HomeFragment's ViewPager. rootView holds one of the home tab's list fragments: the
 * fragment is added to the activity while the page is on screen and removed when it leaves, so the
 * page's rows behave as on the home tab.
 */
public class BasePager implements View.OnAttachStateChangeListener {

    public FrameLayout rootView;
    protected Fragment fragment;
    private FragmentManager manager;

    public BasePager(Context context, Fragment fragment) {
        this.fragment = fragment;
        manager = ((FragmentActivity) context).getSupportFragmentManager();
        rootView = new FrameLayout(context);
        rootView.setId(ViewCompat.generateViewId());
        rootView.addOnAttachStateChangeListener(this);
    }

    /**
     * The fragment loads its list when its view is created; a page shown again reloads it.
     */
    public void initData() {
        if (fragment.getView() != null) {
            ((XListView.IXListViewListener) fragment).onRefresh();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        manager.beginTransaction().add(rootView.getId(), fragment).commitAllowingStateLoss();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (fragment.isAdded()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}

/*
 * Home screen with two swipeable pages, hot topics and followed streams, switched by two tab
 * labels with a sliding highlight. initData builds the two BasePager pages and HomePagerAdapter
 * shows their rootViews. A global-layout listener measures the distance between the tab positions
 * once layout is done, and OnHomePagerChange uses it to slide ivTabBg in step with the swipe. The
 * same listener reloads each page's data when it is selected and updates the tab colours.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;
import com.zalnovel.dongdonglive.view.customview.BasePager;
import com.zalnovel.dongdonglive.view.pager.AttentionPager;
import com.zalnovel.dongdonglive.view.pager.HotTopicPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    private RelativeLayout rlMainTab;
    private ImageView ivTabBg;
    private TextView tvTabHotTopic,tvTabAttention;
    private ViewPager mViewPager;
    private List<BasePager> mViewList;

    /**
     * Horizontal distance between the two tab positions in pixels, measured after layout; 0 until
     * onGlobalLayout has run.
     */
    private float marginLeft;
    private HomeAdapter mHomeAdapter;


    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.home_layout, null);
        rlMainTab = (RelativeLayout) view.findViewById(R.id.rl_main_tab);
        ivTabBg = (ImageView) view.findViewById(R.id.iv_tab_bg);
        tvTabHotTopic = (TextView) view.findViewById(R.id.tv_tab_hottopic);
        tvTabAttention = (TextView) view.findViewById(R.id.tv_tab_attention);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_home);

        tvTabHotTopic.setOnClickListener(this);
        tvTabAttention.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new OnHomePagerChange());
        ivTabBg.getViewTreeObserver().addOnGlobalLayoutListener(new OnTabGlobalLayout());

        return view;
    }

    @Override
    public void initData() {
        // The list order sets the page index: 0 is hot topics and 1 is attention, which matches
        // the tab ids in onClick and the cast in onStart.
        HotTopicPager hotPager = new HotTopicPager(context);
        mViewList = new ArrayList<>();
        mViewList.add(hotPager);
        mViewList.add(new AttentionPager(context));

        mViewPager.setAdapter(new HomePagerAdapter());
        mViewPager.setCurrentItem(0,false);
        // Loads the first page directly so that it does not have to wait for a page-change
        // callback to fill.
        hotPager.initData();
        setTabStyle(0);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only for role "0": the attention page is reset through showLiveListPage(null). mViewList
        // has to be filled by initData before this runs.
        if(MySelfInfo.getInstance().getRole().equals(String.valueOf(0)))
        {
            AttentionPager attentionPager = (AttentionPager) mViewList.get(1);
            if (attentionPager != null)
                attentionPager.showLiveListPage(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_tab_hottopic:
                mViewPager.setCurrentItem(0);
                setTabStyle(0);
                break;
            case R.id.tv_tab_attention:
                mViewPager.setCurrentItem(1);
                setTabStyle(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setTabStyle(int position){
        if(position == 0){
            tvTabHotTopic.setTextColor(Color.WHITE);
            tvTabAttention.setTextColor(getResources().getColor(R.color.colorTabText));
        }else if(position == 1){
            tvTabHotTopic.setTextColor(getResources().getColor(R.color.colorTabText));
            tvTabAttention.setTextColor(Color.WHITE);
        }
    }

    class OnTabGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener{
        @Override
        public void onGlobalLayout() {
            // The listener is removed only on API 16 and above; on older versions it stays
            // registered and marginLeft is measured again on every layout pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                //Android版本在16以上的。
                ivTabBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Uses children 1 and 2 of the tab bar by position, so the layout's child order has to
            // put the two tabs there.
            marginLeft = rlMainTab.getChildAt(2).getLeft() - rlMainTab.getChildAt(1).getLeft();
        }
    }

    /**
     * 本类用于首页ViewPager页面变化的监听
     */
    private class OnHomePagerChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
            //左右滕与  滚动比例做联动
            int leftMargin  =(int) (marginLeft*offset);
            // The highlight moves by the combined scroll position. For example, with marginLeft
            // 200 at position 0 and offset 0.5, it sits at 100 px, halfway between the tabs.
            int slideLeft = (int) ((position+offset)*marginLeft);
            int width = ivTabBg.getWidth();
            int height = ivTabBg.getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
            params.leftMargin =slideLeft ;
            ivTabBg.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {
            // Calls initData on every selection, including returning to a page, so a page reloads
            // each time it is shown.
            BasePager page = mViewList.get(position);
            page.initData();
            setTabStyle(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }


    /**
     * 本类用于首页ViewPager的Adapter
     */
    class HomePagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built once and kept in mViewList, so the same rootView is added again each
            // time the pager asks for that position.
            View rootView = mViewList.get(position).rootView;
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position).rootView);
        }
    }

    class HomeAdapter extends FragmentPagerAdapter{

        public HomeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}

/*
 * Turns the ListView's touch moves into a pull-to-refresh gesture. onTouchEvent tracks vertical
 * finger travel in mLastY. While the list shows its top, the header's text view grows by a damped
 * share of that travel. On release, the view either enters the refreshing state through
 * startRefresh or collapses the header. The header height exists only in that text view's layout
 * params: headerHeight reads it and setHeaderHeight writes it. mRefreshing and mLoading block a
 * second refresh or load until the owner calls the matching stop method.
 */
package com.zalnovel.dongdonglive.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.utils.DensityUtils;

/**
 * A ListView with pull-to-refresh and load-more. Its first row is the refresh header (so item
 * positions start at 1) and its last row the "more" footer. Pulling the top down past the header's
 * height and letting go calls onRefresh; a tap on the footer calls onLoadMore. Each runs until
 * stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this value, so a 180 px pull grows the header by 100 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListener;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final int mRefreshHeight;
    /**
     * -1 means there is no previous touch point. It is set back to -1 on every up or cancel.
     */
    private float mLastY = -1;
    private boolean mRefreshing;
    private boolean mLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp serves two purposes: a pull must pass this height to trigger a refresh, and the
        // header holds this height while refreshing. At density 3 it is 180 px.
        mRefreshHeight = DensityUtils.dp2px(context, 60);
        LayoutInflater inflater = LayoutInflater.from(context);

        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderText = (TextView) header.findViewById(R.id.xlistview_header_text);
        // The header starts at height 0, so nothing shows until the user pulls.
        setHeaderHeight(0);
        // The header is not selectable, so taps on it fire no item click. Being the first row, it
        // shifts adapter positions by one.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterText = (TextView) footer.findViewById(R.id.xlistview_footer_text);
        // Only the footer's text reacts to taps. A tap while a load is running is ignored inside
        // startLoadMore.
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * This is the only place mRefreshing is cleared. Until the owner calls it, pulls are ignored
     * and the header stays open at the refresh height.
     */
    public void stopRefresh() {
        mRefreshing = false;
        mHeaderText.setText(R.string.xlistview_header_pull);
        setHeaderHeight(0);
    }

    /**
     * This is the only place mLoading is cleared. Until it is called, further footer taps do
     * nothing.
     */
    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText(R.string.xlistview_footer_more);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives without a down event seen here uses its own position as the
                // starting point, giving dy 0.
                if (mLastY == -1) mLastY = ev.getRawY();
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = headerHeight();
                // The header changes only when no refresh is running and the first visible row is
                // the header. It grows on a downward move, or on any move while it is already
                // open, so moving back up can also shrink it closed.
                if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // For example, a 36 px downward move adds 20 px. An upward move subtracts, and
                    // setHeaderHeight stops at 0.
                    setHeaderHeight(height + (int) (dy / PULL_RATIO));
                    mHeaderText.setText(headerHeight() > mRefreshHeight
                            ? R.string.xlistview_header_release : R.string.xlistview_header_pull);
                    // Keeps the list pinned to its top while the header grows.
                    setSelection(0);
                    // The move is consumed here, so ListView does not also scroll the list.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mRefreshing) {
                    // A header left taller than the 60 dp threshold starts a refresh. Anything
                    // shorter snaps shut.
                    if (headerHeight() > mRefreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Down, up and moves that were not used for pulling still reach ListView for scrolling and
        // item clicks.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeaderText.setText(R.string.xlistview_header_loading);
        setHeaderHeight(mRefreshHeight);
        // With no listener set, the view still enters the refreshing state, so it stays there
        // until stopRefresh is called.
        if (mListener != null) mListener.onRefresh();
    }

    private void startLoadMore() {
        if (mLoading) return;
        mLoading = true;
        mFooterText.setText(R.string.xlistview_footer_loading);
        if (mListener != null) mListener.onLoadMore();
    }

    private int headerHeight() {
        // The value comes from the layout params, not a measurement, so it is the last value set
        // even before layout runs.
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights, such as those from moving up past closed, become 0.
        mHeaderText.getLayoutParams().height = Math.max(height, 0);
        mHeaderText.requestLayout();
    }
}

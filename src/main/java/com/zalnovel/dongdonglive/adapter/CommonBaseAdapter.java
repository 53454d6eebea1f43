/*
 * Base for list adapters whose rows all use one layout. getView gets a reused or newly inflated
 * row from ViewHolder and hands it to the subclass's convert, which fills it from mDatas at that
 * position.
 */
package com.zalnovel.dongdonglive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list whose rows all use one layout; convert fills the row at a position.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The caller's list is kept as is, not copied, so later changes to it show once the adapter is
     * notified; a null list makes getCount throw.
     */
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonBaseAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, int position);
}

package com.obtador.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the app's list adapters: holds the context and the rows; subclasses build the views.
 */
public abstract class ListAdapter extends BaseAdapter {

    protected Context mContext;
    private List mData;

    public ListAdapter(Context context, List data) {
        mContext = context;
        mData = data;
    }

    /**
     * Replaces the rows; call notifyDataSetChanged afterwards.
     */
    public void setData(List data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

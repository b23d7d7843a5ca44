/*
 * Base list adapter that adds a scrolling flag, three optional listener slots and a list of loaded
 * positions on top of BaseAdapter for subclasses to use.
 */
package com.cymelin.im.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class MyBaseAdapter extends BaseAdapter {
    protected boolean isScorlling;

    /**
     * Set through the setters below and left null until a caller supplies one.
     */
    protected OnItemClickListener onItemClickListener;
    protected OnPullToBottomListener onPullToBottomListener;
    protected OnPullToTopListener onPullToTopListener;

    public MyBaseAdapter() {
        loadedPositions = new ArrayList<Integer>();
    }

    public void setScorlling(boolean isScorlling) {
        this.isScorlling = isScorlling;
        // Refreshes the list only when scrolling has stopped and there is data;
        // setScorlling(false) with 5 items redraws, while setScorlling(true) only records the
        // flag.
        if (getCount() > 0 && !isScorlling) {
            notifyDataSetChanged();
        }
    }

    public void setOnPullToBottomListener(
            OnPullToBottomListener onPullToBottomListener) {
        this.onPullToBottomListener = onPullToBottomListener;
    }

    public void setOnPullToTopListener(OnPullToTopListener onPullToTopListener) {
        this.onPullToTopListener = onPullToTopListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Created empty in the constructor, so subclasses never find it null.
     */
    protected ArrayList<Integer> loadedPositions;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public interface OnPullToBottomListener {
        void onPullToBottom();
    }

    public interface OnPullToTopListener {
        void onPullToTop();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem: holds the sub-items and the expanded state.
package com.chad.library.adapter.base.entity;

import java.util.List;

public abstract class AbstractExpandableItem<T> implements IExpandable<T> {
    private boolean mExpanded = false;
    private List<T> mSubItems;

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return mSubItems;
    }

    /**
     * Unlike the library's class, this stub cannot add or remove single sub-items.
     */
    public void setSubItems(List<T> subItems) {
        mSubItems = subItems;
    }
}

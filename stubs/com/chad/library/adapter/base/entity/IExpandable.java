// Stand-in for BaseRecyclerViewAdapterHelper's IExpandable: an item with sub-items that expandAll lists under it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}

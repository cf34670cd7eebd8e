package com.calvonex.hybwg.basic.util;

import android.view.View;

import com.calvonex.hybwg.basic.base.AppConfigKt;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Item-child click listener with the same debounce as OnMultiClickListener: a click passes only
 * when MIN_CLICK_DELAY_TIME has gone by since the last one that passed.
 */
public abstract class OnMultiItemChindClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    public abstract void onMultiClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long now = System.currentTimeMillis();
        if (now - AppConfigKt.getLastClickTime() >= AppConfigKt.MIN_CLICK_DELAY_TIME) {
            AppConfigKt.setLastClickTime(now);
            onMultiClick(adapter, view, position);
        }
    }
}

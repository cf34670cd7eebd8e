// Stand-in for DiscreteScrollView's Pivot: the point of an item that a transformer scales around.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {
    public enum X {
        CENTER;

        void apply(View view) {
            view.setPivotX(view.getWidth() * 0.5f);
        }
    }

    public enum Y {
        CENTER;

        void apply(View view) {
            view.setPivotY(view.getHeight() * 0.5f);
        }
    }
}

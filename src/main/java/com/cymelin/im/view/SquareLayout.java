/*
 * RelativeLayout that measures its height from the width it is given.
 */
package com.cymelin.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度等于宽度的 RelativeLayout
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions ties the height to the width; an exact width
        // of 400 gives 400x400.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

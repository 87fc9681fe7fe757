/*
 * Scroll view that keeps its position when a child gains focus, by reporting no scroll distance.
 */
package com.example;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class My_stopaboutScroll extends ScrollView {


    public My_stopaboutScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 子控件获得焦点时不自动滚动
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect)
    {
        // Zero cancels the scroll ScrollView would make to bring a focused child on screen.
        return 0;
    }


}

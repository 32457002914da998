// Stands in for DotsIndicator of com.github.mazenrashed:DotsIndicatorWithoutViewpager, which is not served here.
package com.mazenrashed.dotsindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of round dots with one selected, the first at start. The layout may give the number of
 * dots as a plain dots_count="n" attribute (no namespace); it is 4 otherwise.
 */
public class DotsIndicator extends LinearLayout {
    private static final int DEFAULT_DOTS_COUNT = 4;
    private static final int SELECTED_COLOR = Color.parseColor("#00A2E5");
    private static final int UNSELECTED_COLOR = Color.parseColor("#D8D8D8");

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int count = DEFAULT_DOTS_COUNT;
        String countValue = attrs == null ? null : attrs.getAttributeValue(null, "dots_count");
        if (countValue != null) count = Integer.parseInt(countValue);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (8 * density);
        int margin = (int) (4 * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        setDotSelection(0);
    }

    /**
     * Marks the dot at position (from 0) as selected and the others as not.
     */
    public void setDotSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
            getChildAt(i).setBackground(circle);
        }
    }
}

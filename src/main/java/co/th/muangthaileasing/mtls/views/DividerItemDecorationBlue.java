/*
 * Draws a line under every item except the adapter's last one. getItemOffsets reserves the
 * drawable's height below each such item, and onDraw paints the drawable into that gap across the
 * list's padded width. Both methods apply the same position test against state.getItemCount(), so
 * the reserved space and the drawn lines always match.
 */
package co.th.muangthaileasing.mtls.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable (R.drawable.divider_blue) as a line below each item of a vertical list
 * but the last.
 */
public class DividerItemDecorationBlue extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecorationBlue(Context context, int drawableId) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * A drawable without a size (a shape with no size element) still gets one pixel.
     */
    private int getDividerHeight() {
        return Math.max(1, mDivider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none. Views being removed
        // report NO_POSITION and also get none.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, getDividerHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin places the line just past the item's margin, inside the
            // space getItemOffsets reserved.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + getDividerHeight());
            mDivider.draw(canvas);
        }
    }
}

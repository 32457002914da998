/*
 * Reserves a fixed gap under every item, the last one included, so the list ends with the same gap
 * it has between items. The size is converted to pixels once, in the constructor.
 */
package co.th.muangthaileasing.mtls.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space, read from a dimension resource, below each item only.
 */
public class ItemOffsetDecorationBottom extends RecyclerView.ItemDecoration {

    private final int mItemOffset;

    public ItemOffsetDecorationBottom(Context context, int itemOffsetId) {
        mItemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set replaces whatever the superclass wrote into outRect.
        outRect.set(0, 0, 0, mItemOffset);
    }
}

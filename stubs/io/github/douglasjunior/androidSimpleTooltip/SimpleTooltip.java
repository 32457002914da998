// Stands in for SimpleTooltip of io.github.douglasjunior.androidSimpleTooltip, which is not served here.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A PopupWindow holding the given layout, with the text in its text view, shown by the anchor
 * view: above it for Gravity.TOP, below it otherwise. No overlay is drawn (as with a transparent
 * overlay).
 */
public class SimpleTooltip {
    private final PopupWindow mPopupWindow;
    private final View mAnchorView;
    private final View mContentView;
    private final int mGravity;

    private SimpleTooltip(Builder builder) {
        mAnchorView = builder.mAnchorView;
        mGravity = builder.mGravity;
        mContentView = LayoutInflater.from(builder.mContext).inflate(builder.mContentLayoutId, null);
        ((TextView) mContentView.findViewById(builder.mTextViewId)).setText(builder.mText);
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside touches to reach the window on older versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(builder.mDismissOnOutsideTouch);
        if (builder.mAnimated) mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        if (builder.mDismissOnInsideTouch) {
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Shows the tooltip once the anchor has been laid out in a window.
     */
    public void show() {
        mAnchorView.post(new Runnable() {
            @Override
            public void run() {
                if (mAnchorView.getWindowToken() == null) return;
                int yOffset = 0;
                if (mGravity == Gravity.TOP) {
                    mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    yOffset = -(mAnchorView.getHeight() + mContentView.getMeasuredHeight());
                }
                mPopupWindow.showAsDropDown(mAnchorView, 0, yOffset);
            }
        });
    }

    public static class Builder {
        private final Context mContext;
        private View mAnchorView;
        private CharSequence mText;
        private int mGravity = Gravity.BOTTOM;
        private boolean mAnimated;
        /**
         * Both dismiss flags default to false here, while the library defaults them to true.
         */
        private boolean mDismissOnOutsideTouch;
        private boolean mDismissOnInsideTouch;
        private int mContentLayoutId;
        private int mTextViewId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder anchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder gravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        /**
         * Fades the tooltip in and out.
         */
        public Builder animated(boolean animated) {
            mAnimated = animated;
            return this;
        }

        /**
         * Only a transparent overlay (none drawn) is made, so the flag changes nothing.
         */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            mDismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            mDismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        /**
         * The layout to inflate and the id of the TextView in it that shows the text.
         */
        public Builder contentView(int contentLayoutId, int textViewId) {
            mContentLayoutId = contentLayoutId;
            mTextViewId = textViewId;
            return this;
        }

        public SimpleTooltip build() {
            // No anchor check is made here, while the library's build throws
            // IllegalArgumentException when no anchor view is set.
            return new SimpleTooltip(this);
        }
    }
}

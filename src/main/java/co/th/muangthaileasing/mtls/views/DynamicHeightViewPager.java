package co.th.muangthaileasing.mtls.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that takes the height of its current page. The DynamicHeight adapters pass that page in
 * through measureCurrentView.
 */
public class DynamicHeightViewPager extends ViewPager {

    /**
     * The page whose height the pager takes; set only through measureCurrentView.
     */
    private View mCurrentView;

    public DynamicHeightViewPager(Context context) {
        super(context);
    }

    public DynamicHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a current page (or before its fragment has a view) the pager measures as usual.
        if (mCurrentView != null) {
            // The page is measured at the pager's width with no height limit, which gives its
            // natural height.
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The pager then takes exactly that height, whatever height its own layout asked for.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mCurrentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * May be null. A new layout is asked for only when the page changes, because the adapter
     * calls this from every layout pass.
     */
    public void measureCurrentView(View currentView) {
        if (mCurrentView != currentView) {
            mCurrentView = currentView;
            requestLayout();
        }
    }
}

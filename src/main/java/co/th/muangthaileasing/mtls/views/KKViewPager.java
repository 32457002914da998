package co.th.muangthaileasing.mtls.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose own page transformer fades the pages beside the current one. Nothing changes
 * until setAnimationEnabled(true); the fade then applies while setFadeEnabled is true.
 */
public class KKViewPager extends ViewPager implements ViewPager.PageTransformer {

    private boolean mFadeEnabled = false;
    /**
     * How much a page one full width away loses: 0.6 leaves it at 40% opacity.
     */
    private float mFadeFactor = 0.5f;

    public KKViewPager(Context context) {
        super(context);
    }

    public KKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationEnabled(boolean enabled) {
        // With null the transformer is removed and transformPage is no longer called.
        setPageTransformer(false, enabled ? this : null);
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        mFadeEnabled = fadeEnabled;
    }

    public void setFadeFactor(float fadeFactor) {
        // A factor between 0 and 1 keeps alpha between 0 and 1.
        mFadeFactor = fadeFactor;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the current page and -1 or 1 for the pages beside it.
        if (mFadeEnabled) {
            // Pages further than one width away fade no more than the neighbours. For example,
            // factor 0.5 at position 0.5 gives alpha 0.75.
            float distance = Math.min(Math.abs(position), 1f);
            page.setAlpha(1f - distance * mFadeFactor);
        } else {
            page.setAlpha(1f);
        }
    }
}

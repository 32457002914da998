/*
 * The same primary-page hook for a plain PagerAdapter. Only pages that are themselves Views get
 * passed to measureCurrentView; any other page object gets default handling only.
 */
package co.th.muangthaileasing.mtls.views.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import co.th.muangthaileasing.mtls.views.DynamicHeightViewPager;

public abstract class DynamicHeightPagerAdapter extends PagerAdapter {
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (container instanceof DynamicHeightViewPager && object instanceof View) {
            final View view = (View) object;
            ((DynamicHeightViewPager) container).measureCurrentView(view);
        }
    }
}

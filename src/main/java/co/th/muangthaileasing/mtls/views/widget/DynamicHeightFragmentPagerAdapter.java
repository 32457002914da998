/*
 * Base for fragment pager adapters that are used inside a DynamicHeightViewPager. Each time a page
 * becomes the primary page, it passes that page's view to the pager's measureCurrentView.
 * Subclasses still supply the pages and their count.
 */
package co.th.muangthaileasing.mtls.views.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import co.th.muangthaileasing.mtls.views.DynamicHeightViewPager;

public abstract class DynamicHeightFragmentPagerAdapter extends FragmentPagerAdapter {
    public DynamicHeightFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // In any other container, only the default primary-item handling runs.
        if (container instanceof DynamicHeightViewPager) {
            if (object instanceof View) {
                final View view = (View) object;
                ((DynamicHeightViewPager) container).measureCurrentView(view);
            } else if (object instanceof Fragment) {
                // FragmentPagerAdapter pages are fragments, so this is the usual branch. getView()
                // returns null until the fragment has created its view, and that null is passed on
                // unchanged.
                final Fragment fragment = (Fragment) object;
                ((DynamicHeightViewPager) container).measureCurrentView(fragment.getView());
            }
        }
    }
}

/*
 * Base fragment for screens inside MainActivity that wraps each subclass layout in a shared frame
 * with its own navigation bar. onCreateView inflates that frame, adds the subclass content to it,
 * then looks up the bar's views. The show, hide and title methods only work after that step.
 * Nested fragments go through the child fragment manager, so they live inside this fragment's
 * views rather than the activity's.
 */
package co.th.muangthaileasing.mtls.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;

public abstract class BaseChildFragment<T extends BasePresenter> extends BaseFragment<T> {

    /**
     * Hides BaseFragment's mContext with a MainActivity-typed one. onAttach casts the host, so
     * attaching to any other activity throws ClassCastException.
     */
    protected MainActivity mContext;
    protected View mNavigation;
    protected View mNavigationShadow;
    protected ImageView mImvNavLeft;
    protected ImageView mImvNavRight;
    protected ImageView mImvNavRight2;
    protected TextView mTvNavTitle;
    protected ImageView mImvNavNotification;
    protected TextView mTvNavNumberNotification;
    protected View mViewNotification;
    /**
     * Also hides BaseFragment's field: each class fills its own from getPresenter in its onAttach
     * and clears it in its onDestroy.
     */
    protected T mPresenter = null;

    /**
     * Layout for the screen body; 0 means only the navigation frame is shown.
     */
    protected abstract int getContentLayoutId();

    @Override
    protected abstract T getPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (MainActivity) context;
        mPresenter = getPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onCleared();
        }
    }

    public void addFragment(int layoutContentId, BaseFragment fragment) {
        // Uses the child manager, so the entry goes on this fragment's own back stack; the last
        // two animations play when it is popped.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(layoutContentId, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void replaceFragment(int layoutContentId, BaseFragment fragment) {
        getChildFragmentManager().beginTransaction().replace(layoutContentId, fragment).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_child, container, false);
        int layoutContentId = getContentLayoutId();
        if (layoutContentId != 0) {
            FrameLayout frameLayout = view.findViewById(R.id.layout_content);
            // attachToRoot true adds the content straight into the frame's content area.
            inflater.inflate(layoutContentId, frameLayout, true);
        }
        // Fills the navigation fields that every show, hide and title method uses.
        initNavigation(view);
        return view;
    }

    protected void initNavigation(View v) {
        mNavigation = v.findViewById(R.id.navigation);
        mNavigationShadow = v.findViewById(R.id.navigation_shadow);
        mImvNavLeft = v.findViewById(R.id.imv_nav_left);
        mImvNavRight = v.findViewById(R.id.imv_nav_right);
        mImvNavRight2 = v.findViewById(R.id.imv_nav_right2);
        mTvNavTitle = v.findViewById(R.id.tv_nav_title);
        mImvNavNotification = v.findViewById(R.id.imv_notification);
        mTvNavNumberNotification = v.findViewById(R.id.tv_number_notification);
        mViewNotification = v.findViewById(R.id.view_notification);
        mTvNavTitle.setSelected(true);
    }

    public void hideNavBtnLeft() {
        mImvNavLeft.setVisibility(View.GONE);
    }

    public void hideNavBtnRight() {
        mImvNavRight.setVisibility(View.GONE);
    }

    public void hideNavBtnRight2() {
        mImvNavRight2.setVisibility(View.GONE);
    }

    public void setNavTitle(int strId) {
        // Visibility is set first so a title hidden earlier reappears with the new text.
        mTvNavTitle.setVisibility(View.VISIBLE);
        if (mTvNavTitle != null)
            mTvNavTitle.setText(strId);
    }

    public void setNavTitle(String title) {
        mTvNavTitle.setVisibility(View.VISIBLE);
        if (mTvNavTitle != null)
            mTvNavTitle.setText(title);
    }

    public void showNavigation(boolean isShow) {
        mNavigation.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mNavigationShadow.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showShadowNavigation(boolean isShow) {
        mNavigationShadow.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showNavNotification(int iconId, String numNotify, View.OnClickListener listener) {
        mViewNotification.setVisibility(View.VISIBLE);
        mImvNavNotification.setVisibility(View.VISIBLE);
        mTvNavNumberNotification.setVisibility(View.VISIBLE);
        // The shared helper sets the icon, listener and count text but not visibility, which is
        // why the three views are shown first.
        showNavigation(mImvNavNotification, mTvNavNumberNotification, iconId, numNotify, listener);
    }

    public void showNavBtnLeft(int iconId, View.OnClickListener listener) {
        // No visibility call here: the three-argument showNavigation makes the button visible
        // itself.
        showNavigation(mImvNavLeft, iconId, listener);
    }

    public void showNavBtnRight(int iconId, View.OnClickListener listener) {
        mImvNavRight.setVisibility(View.VISIBLE);
        showNavigation(mImvNavRight, iconId, listener);
    }

    public void showNavBtnRight2(int iconId, View.OnClickListener listener) {
        mImvNavRight2.setVisibility(View.VISIBLE);
        showNavigation(mImvNavRight2, iconId, listener);
    }

    /**
     * A null listener leaves whatever listener the icon already had.
     */
    private void showNavigation(ImageView imv, TextView tv, int iconId, String title, View.OnClickListener listener) {
        if (imv != null) {
            imv.setImageResource(iconId);
            if (listener != null)
                imv.setOnClickListener(listener);
        }
        if (tv != null)
            tv.setText(title);
    }

    /**
     * Works on any ImageView passed in; null views are skipped without error.
     */
    public void showNavigation(ImageView imageView, int iconId, View.OnClickListener listener) {
        if (imageView != null) {
            imageView.setImageResource(iconId);
            imageView.setVisibility(View.VISIBLE);
            if (listener != null)
                imageView.setOnClickListener(listener);
        }
    }

    /**
     * Hides the container, icon and count together, reversing showNavNotification.
     */
    public void hideNotification() {
        mViewNotification.setVisibility(View.GONE);
        mImvNavNotification.setVisibility(View.GONE);
        mTvNavNumberNotification.setVisibility(View.GONE);
    }

}

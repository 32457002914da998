/*
 * Base activity that places each subclass layout inside a shared screen with a toolbar and
 * navigation bar. onCreate runs the presenter setup from BaseActivity, then a hook, then sets the
 * shared layout. It then adds the subclass content and binds the toolbar and nav views. The nav
 * methods mirror those in BaseChildFragment but act on views of the activity window, and all of
 * them need onCreate to have finished.
 */
package co.th.muangthaileasing.mtls.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import co.th.muangthaileasing.mtls.R;

public abstract class BaseNavigationActivity<T extends BasePresenter> extends BaseActivity<T> {

    protected Toolbar mToolbar;
    private ImageView mImvNavLeft;
    private ImageView mImvNavRight;
    private ImageView mImvNavRight2;
    private TextView mTvNavTitle;
    private ImageView mImvNavNotification;
    private TextView mTvNavNumberNotification;
    private View mViewNotification;
    /**
     * The frame inside the shared layout that receives the subclass content view.
     */
    protected FrameLayout mLayoutContent;

    /**
     * @return return 0 if not use.
     */
    protected abstract int getContentLayoutId();

    /**
     * Hook that runs after the presenter exists but before setContentView, so the shared layout
     * and its views are not yet present.
     */
    protected void initBeforeSetContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeSetContent(savedInstanceState);
        setContentView(R.layout.layout_navigation_activity);
        mLayoutContent = findViewById(R.id.layout_content);
        int contentId = getContentLayoutId();
        if (contentId != 0) {
            // Inflated with the container as parent but not attached, so its XML layout params are
            // resolved for a FrameLayout; it is then added explicitly.
            View contentView = LayoutInflater.from(this).inflate(contentId, mLayoutContent, false);
            mLayoutContent.addView(contentView);
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the activity's action bar, so support action bar calls act on it.
        setSupportActionBar(mToolbar);
        initNavigation();
    }

    private void initNavigation() {
        mImvNavLeft = (ImageView) findViewById(R.id.imv_nav_left);
        mImvNavRight = (ImageView) findViewById(R.id.imv_nav_right);
        mImvNavRight2 = (ImageView) findViewById(R.id.imv_nav_right2);
        mTvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
        mImvNavNotification = (ImageView) findViewById(R.id.imv_notification);
        mTvNavNumberNotification = (TextView) findViewById(R.id.tv_number_notification);
        mViewNotification = findViewById(R.id.view_notification);
        // The hide and notification methods use these fields directly, so the shared layout needs
        // each of these ids.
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
        mTvNavTitle.setVisibility(View.VISIBLE);
        if (mTvNavTitle != null)
            mTvNavTitle.setText(strId);
    }

    public void setNavTitle(String title) {
        mTvNavTitle.setVisibility(View.VISIBLE);
        if (mTvNavTitle != null)
            mTvNavTitle.setText(title);
    }

    public void showNavNotification(int iconId, String numNotify, View.OnClickListener listener) {
        mViewNotification.setVisibility(View.VISIBLE);
        mImvNavNotification.setVisibility(View.VISIBLE);
        mTvNavNumberNotification.setVisibility(View.VISIBLE);

        // The five-argument helper leaves visibility alone, hence the three show calls before it.
        showNavigation(mImvNavNotification, mTvNavNumberNotification, iconId, numNotify, listener);
    }

    public void showNavBtnLeft(int iconId, View.OnClickListener listener) {
        // Visibility comes from the three-argument helper, which sets VISIBLE itself.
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
     * Public here, unlike the fragment's copy. A null image or text view is skipped, and a null
     * listener keeps the old one.
     */
    public void showNavigation(ImageView imv, TextView tv, int iconId, String title, View.OnClickListener listener) {
        if (imv != null) {
            imv.setImageResource(iconId);
            if (listener != null)
                imv.setOnClickListener(listener);
        }
        if (tv != null)
            tv.setText(title);
    }

    public void showNavigation(ImageView imageView, int iconId, View.OnClickListener listener) {
        if (imageView != null) {
            imageView.setImageResource(iconId);
            imageView.setVisibility(View.VISIBLE);
            if (listener != null)
                imageView.setOnClickListener(listener);
        }
    }

    /**
     * Reverses showNavNotification by hiding the container, icon and count.
     */
    public void hideNotification() {
        mViewNotification.setVisibility(View.GONE);
        mImvNavNotification.setVisibility(View.GONE);
        mTvNavNumberNotification.setVisibility(View.GONE);
    }
}

/*
 * Hosts the app's five bottom tabs and swaps a fragment into the content container for whichever
 * tab is tapped. All tab switching goes through onClick: it clears the back stack, tracks the
 * selected tab, and for the profile tab requires a stored logged-in user and, when a passcode is
 * enabled, a PIN check. The PIN check runs in SettingPINActivity with request code 992, and
 * onActivityResult shows the profile fragment when it succeeds. onCreate requests permissions,
 * starts the update check, wires the tabs and chooses the first tab from payment-return extras or
 * a stored notification type. setStyle and loader let hosted screens change the status bar,
 * background and loading overlay.
 */
package co.th.muangthaileasing.mtls.feature.main.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.location.views.LocationFragment;
import co.th.muangthaileasing.mtls.feature.login.view.LoginActivity;
import co.th.muangthaileasing.mtls.feature.main.presenter.MainPresenterImpl;
import co.th.muangthaileasing.mtls.feature.more.views.MoreFragment;
import co.th.muangthaileasing.mtls.feature.news.views.NewsFragment;
import co.th.muangthaileasing.mtls.feature.product.views.ProductFragment;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfileFragment;
import co.th.muangthaileasing.mtls.feature.settingpin.view.SettingPINActivity;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;

import com.github.javiersantos.appupdater.AppUpdater;

import preferences.AppPreferences;

public class MainActivity extends BaseActivity<MainPresenterImpl> implements MainView, View.OnClickListener {

    /**
     * Requested together under request code 100, but only when storage or fine-location permission
     * is missing, so a missing camera grant alone does not trigger the request.
     */
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };

    private LinearLayout mTabNews, mTabProduct, mTabProfile, mTabLocation, mTabMore;
    private FrameLayout mLayoutMain;
    /**
     * The tab currently highlighted, or null before the first tab is chosen; onClick compares it
     * with the tapped view by reference.
     */
    private View mSelectedTab;
    public LinearLayout mainTabBar;
    /**
     * The tab to highlight when a successful PIN result reaches onActivityResult.
     */
    private View mSelectedTabProfile;
    /**
     * Created by loader on first use and reused by later calls.
     */
    private CustomLoader customLoader;

    /**
     * popBackStackImmediate updates the entry count right away, so the loop ends; an asynchronous
     * pop would leave the count unchanged and the loop would never finish.
     */
    private void clearBackStack() {
        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * The empty state set matches every state, so each tab gets the same tint whether or not it is
     * selected. Color.parseColor throws IllegalArgumentException on a string it cannot parse, such
     * as one without the leading '#'.
     */
    @SuppressLint("NewApi")
    private void setBackgroundColorTabBottom(String color) {
        ColorStateList csl = new ColorStateList(new int[][]{new int[0]},
                new int[]{Color.parseColor(color)}
        );

        mTabNews.setBackgroundTintList(csl);
        mTabProduct.setBackgroundTintList(csl);
        mTabProfile.setBackgroundTintList(csl);
        mTabLocation.setBackgroundTintList(csl);
        mTabMore.setBackgroundTintList(csl);

    }

    @Override
    public MainActivity getActivityContext() {
        return this;
    }

    /**
     * Builds a new presenter on every call instead of caching one.
     */
    @Override
    public MainPresenterImpl getPresenter() {
        return new MainPresenterImpl(this);
    }

    /**
     * Shows the shared loader only if it is not already visible, so repeated show requests do not
     * stack; hiding always calls dismiss.
     */
    public void loader(boolean show) {
        if (customLoader == null) {
            customLoader = new CustomLoader(this);
        }
        if (show) {
            if (!customLoader.isShowing()) {
                customLoader.show();
            }
        } else {
            customLoader.dismiss();
        }
    }


    /**
     * WHITE selects a white status bar and background in setStyle; any other value gets the
     * primary-coloured bar and the bg_main background.
     */
    public enum Style {
        WHITE,
        BLUE,
    }


    /**
     * Only RESULT_OK for request 992, the PIN check started from the profile tab, opens the
     * profile; a cancelled PIN leaves the current tab as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 992) {
            clearBackStack();
            if (mSelectedTab != null) {
                mSelectedTab.setSelected(false);
            }
            mSelectedTab = mSelectedTabProfile;
            mSelectedTab.setSelected(true);
            BaseChildFragment fragment = new ProfileFragment();
            replaceFragment(R.id.layout_content_main, fragment);
        }
    }

    /**
     * Pops one fragment at a time; only when the back stack is empty does the default handling
     * close the activity.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes every tab tap, including the programmatic performClick calls from onCreate, so
     * profile gating also applies to those.
     */
    @Override
    public void onClick(View view) {
        // Tapping the tab already shown does nothing, so its fragment is not rebuilt.
        if (mSelectedTab == view)
            return;
        // Kept so the profile branches can restore the earlier highlight when they exit without
        // showing a fragment.
        View previousTab = mSelectedTab;
        if (mSelectedTab != null) {
            mSelectedTab.setSelected(false);
        }
        mSelectedTab = view;
        mSelectedTab.setSelected(true);
        BaseChildFragment fragment = null;
        // Each tab clears the back stack before its fragment is swapped in, so every tab opens at
        // its root screen.
        switch (view.getId()) {
            case R.id.tab_news:
                clearBackStack();
                fragment = new NewsFragment();
                break;
            case R.id.tab_product:
                clearBackStack();
                fragment = new ProductFragment();
                break;
            case R.id.tab_profile:
                clearBackStack();
                // Profile opens directly when the user is logged in and either the profile is
                // already unlocked or no passcode is enabled; with a passcode enabled, the PIN
                // screen must succeed first.
                if (AppPreferences.get(MainActivity.this).getUser("PREF_APP_USER_ACCOUNT").isLoggedIn(this)) {
                    if (AppPreferences.get(this).getBoolean("PREF_APP_IS_PROFILE_UNLOCKED", false)) {
                        fragment = new ProfileFragment();
                    } else {
                        if (!AppPreferences.get(getActivityContext()).getBoolean("USER_PREF_PASSCODE_ENABLED", false)) {
                            fragment = new ProfileFragment();
                        } else {
                            mSelectedTabProfile = view;
                            Intent intent = new Intent(getActivityContext(), SettingPINActivity.class);
                            intent.putExtra("isProfile", true);
                            startActivityForResult(intent, 992);
                            // Returns before replaceFragment; the profile fragment is shown from
                            // onActivityResult instead, so the tab shown until then stays
                            // selected and a second tap asks again.
                            view.setSelected(false);
                            mSelectedTab = previousTab;
                            if (previousTab != null) previousTab.setSelected(true);
                            return;
                        }
                    }
                } else {
                    // Without a logged-in user, OK closes this activity and opens LoginActivity;
                    // Cancel only closes the dialog.
                    new CustomDialogConfirm(MainActivity.this, getString(R.string.tv_login), getString(R.string.tv_login_confirm), getString(R.string.tv_ok), getString(R.string.tv_cancel), new CustomDialogConfirm.OnItemClickListener() {
                        @Override
                        public void onPositivePressed() {
                            finish();
                            startActivity(new Intent(getActivityContext(), LoginActivity.class));
                        }

                        @Override
                        public void onNegativePressed() {

                        }
                    }).show();
                    // No fragment was swapped in, so the tab shown stays selected and a second tap
                    // asks again.
                    view.setSelected(false);
                    mSelectedTab = previousTab;
                    if (previousTab != null) previousTab.setSelected(true);
                    return;
                }
                break;
            case R.id.tab_location:
                clearBackStack();
                fragment = new LocationFragment();
                break;
            case R.id.tab_more:
                clearBackStack();
                fragment = new MoreFragment();
                break;
            // An unknown view id returns without replacing the fragment, although that view stays
            // marked as selected.
            default:
                return;
        }

        // Swaps the chosen fragment into layout_content_main through the base activity's helper.
        replaceFragment(R.id.layout_content_main, fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // handle runtime permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The result of this request is not handled in this class.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 100);
        }


        // AppUpdater
        AppUpdater appUpdater = new AppUpdater(this);
        // The update check is set with no do-not-show-again button text and cannot be cancelled,
        // then starts as soon as the activity is created.
        appUpdater.setButtonDoNotShowAgain(null);
        appUpdater.setCancelable(false);
        appUpdater.start();

        // The tab views must be looked up before anything below uses them, including the tint call
        // and the performClick calls.
        mainTabBar = (LinearLayout)findViewById(R.id.mainTabBar);
        mLayoutMain = findViewById(R.id.layout_main);
        mTabNews = findViewById(R.id.tab_news);
        mTabProduct = findViewById(R.id.tab_product);
        mTabProfile = findViewById(R.id.tab_profile);
        // Set here too, for a PIN result that reaches this activity recreated meanwhile.
        mSelectedTabProfile = mTabProfile;
        mTabLocation = findViewById(R.id.tab_location);
        mTabMore = findViewById(R.id.tab_more);

        mTabNews.setOnClickListener(this);
        mTabProduct.setOnClickListener(this);
        mTabProfile.setOnClickListener(this);
        mTabLocation.setOnClickListener(this);
        mTabMore.setOnClickListener(this);
        // Clears the translucent status flag so the colours setStyle sets on the status bar take
        // effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Tints all five tabs the same colour.
        setBackgroundColorTabBottom("#00A2E5");


        // Read before the try block, so the catch can use it to choose a fallback tab.
        String type = AppPreferences.get(MainActivity.this).getString("NOTIFICATION_TYPE", "");

        // With PAYMENT_AMOUNT "1500" and PAYMENT_ERROR "0" a success message is shown and the
        // profile tab opens; with PAYMENT_ERROR "3" the profile tab opens without the message. A
        // missing or non-numeric value makes parseInt throw, and the catch below picks a tab from
        // the notification type instead.
        try {
            Intent i = getIntent();
            if (i != null && i.hasExtra("PAYMENT_RETURNED")) {
                boolean paymentReturned = i.getBooleanExtra("PAYMENT_RETURNED", false);
                boolean isSuccess = false;
                if (paymentReturned) {
                    String amount = i.getStringExtra("PAYMENT_AMOUNT");
                    String error = i.getStringExtra("PAYMENT_ERROR");
                    String errorMess = i.getStringExtra("PAYMENT_ERROR_MESSAGE");
                    int price = Integer.parseInt(amount);
                    isSuccess = Integer.parseInt(error) == 0;
                    if (isSuccess) {
                        CustomDialogMessage message = new CustomDialogMessage(this);
                        message.show();
                        message.setMessageContent(getString(R.string.tv_payment_of_value_was_success_wait_24_hours));
                    }
                    // Goes through onClick, so a user who is not logged in or has a PIN set gets
                    // the dialog or the PIN screen rather than the profile.
                    mTabProfile.performClick();
                } else {
                    if (type == null)
                        return;
                    // "product" opens the product tab; any other value, including an empty string,
                    // opens the news tab.
                    if (type.equals("product"))
                        mTabProduct.performClick();
                    else {
                        mTabNews.performClick();
                    }
                }
            } else {
                if (type == null)
                    return;
                if (type.equals("product"))
                    mTabProduct.performClick();
                else {
                    mTabNews.performClick();
                }
            }
        } catch (Exception e) {
            // Same tab choice as the normal path, so the screen does not stay empty when reading
            // the payment extras fails.
            if (type == null)
                return;
            if (type.equals("product"))
                mTabProduct.performClick();
            else {
                mTabNews.performClick();
            }
        }
    }

    /**
     * Called by hosted screens to switch the window between a white and a blue look; the
     * status-bar colour needs API 21 and the light-status-bar flag needs API 23, so older devices
     * only get the background change.
     */
    public void setStyle(Style style) {
        if (style == Style.WHITE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
            }
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light-status-bar flag draws dark icons so they stay visible on the white
                // bar.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            mLayoutMain.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            mLayoutMain.setBackgroundResource(R.drawable.bg_main);
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Setting 0 clears every system UI flag, not only the light-status-bar one, so the
                // icons turn light again over the blue bar.
                decorView.setSystemUiVisibility(0);
            }
        }


    }

}

/*
 * Renders the More tab of the main screen and routes its taps. onViewCreated binds the views,
 * registers the fragment as click listener for each row, then calls updateUI. updateUI reads the
 * stored user and preferences to show or hide the account and settings cards and set their on/off
 * labels. onClick dispatches by view id: some rows hand a fragment to the host, others open
 * dialogs or an activity, and the push, eReceipt and logout rows call AccountService while a
 * loader shows on MainActivity. The toggle callbacks hide the loader and rerun updateUI, so labels
 * come from what is stored rather than what was requested.
 */
package co.th.muangthaileasing.mtls.feature.more.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.faq.views.FAQFragment;
import co.th.muangthaileasing.mtls.feature.introprofile.view.IntroProfileActivity;
import co.th.muangthaileasing.mtls.feature.login.view.LoginActivity;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.more.presenter.MorePresenterImpl;
import co.th.muangthaileasing.mtls.feature.moreabout.views.MoreAboutFragment;
import co.th.muangthaileasing.mtls.feature.morecontact.views.ContactFragment;
import co.th.muangthaileasing.mtls.feature.moresecurity.views.SecurityFragment;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.utils.AccountService;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomFeedbackDialog;
import co.th.muangthaileasing.mtls.views.widget.CustomTermsDialog;
import preferences.AppPreferences;

/**
 * Acts as its own MoreView and its own click listener; none of the handlers below call the
 * presenter.
 */
public class MoreFragment extends BaseChildFragment<MorePresenterImpl>
        implements MoreView, View.OnClickListener {
    /**
     * The two cards are hidden together when no user is logged in; the text views hold the account
     * details and on/off labels that updateUI rewrites on each refresh.
     */
    private CardView cvAccount, cvSettings;
    private TextView tvEmail, tvPhone, tvEreceipt, tvPushNotifications, tvVersion;
    private LinearLayout llRating;

    /**
     * Returns the fragment itself, which is all MoreView asks for.
     */
    @Override
    public MoreFragment getActivityContext() {
        return this;
    }

    /**
     * Builds a fresh presenter bound to this fragment as its view each time it is called.
     */
    @Override
    protected MorePresenterImpl getPresenter() {
        return new MorePresenterImpl(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Switches the host activity to its white style and sets the tab title before the content
        // is filled.
        mContext.setStyle(MainActivity.Style.WHITE);
        setNavTitle(R.string.tv_tab_more);

        // Fields are bound before updateUI runs at the end of this method, because it writes to
        // them.
        llRating = view.findViewById(R.id.llRating);
        cvAccount = view.findViewById(R.id.cvAccount);
        cvSettings = view.findViewById(R.id.cvSettings);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvEreceipt = view.findViewById(R.id.tvEreceipt);
        tvPushNotifications = view.findViewById(R.id.tvPushNotifications);
        tvVersion = view.findViewById(R.id.tvVersion);

        // Each row sends its clicks to onClick, which tells them apart by id. A lookup that
        // returns null throws here, the rest of the block is skipped, and the exception is
        // swallowed so updateUI still runs.
        try {
            view.findViewById(R.id.view_about_us).setOnClickListener(this);
            view.findViewById(R.id.view_security).setOnClickListener(this);
            view.findViewById(R.id.view_contact).setOnClickListener(this);
            view.findViewById(R.id.view_intro).setOnClickListener(this);
            view.findViewById(R.id.view_faq).setOnClickListener(this);
            view.findViewById(R.id.btn_logout).setOnClickListener(this);
            view.findViewById(R.id.view_pushnotifications).setOnClickListener(this);
            view.findViewById(R.id.view_ereceipt).setOnClickListener(this);
            view.findViewById(R.id.viewTerms).setOnClickListener(this);
            view.findViewById(R.id.llRating).setOnClickListener(this);

        } catch (Exception ignored) {}

        // Update the UI
        updateUI();
    }

    /**
     * Refreshes everything from storage rather than from fields, so it can be called again after
     * any sync to show the result; it needs an attached fragment because it uses getContext and
     * getString.
     */
    private void updateUI() {
        // Show the sections only when there is a logged in user
        User user = AppPreferences.getInstance(getContext()).getUser("PREF_APP_USER_ACCOUNT");
        // A logged-out user only hides both cards; the email, phone and toggle labels are left as
        // they were, inside the hidden views.
        if (user.isLoggedIn(getContext())) {
            cvAccount.setVisibility(View.VISIBLE);
            cvSettings.setVisibility(View.VISIBLE);

            // Brief account details
            tvEmail.setText(user.email);
            tvPhone.setText(user.phone);

            // Set the state of the eReceipt options
            if (user.ereceipt == 1) {
                tvEreceipt.setText(getString(R.string.tv_on));
                tvEreceipt.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            } else {
                tvEreceipt.setText(getString(R.string.tv_not));
                tvEreceipt.setTextColor(getContext().getResources().getColor(R.color.color_paid));
            }

            // Set the state of the Push Notifications options
            if (AppPreferences.getInstance(getContext()).getInt("PREF_PUSH_NOTI_ENABLED", 0) == 2) {
                tvPushNotifications.setText(getString(R.string.tv_on));
                tvPushNotifications.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            } else {
                tvPushNotifications.setText(getString(R.string.tv_not));
                tvPushNotifications.setTextColor(getContext().getResources().getColor(R.color.color_paid));
            }

        } else {
            cvAccount.setVisibility(View.GONE);
            cvSettings.setVisibility(View.GONE);
        }

        // App Version information
        tvVersion.setText("Version 2.3.7 (Built 237)");
    }

    /**
     * Any exception raised while handling a tap is swallowed by the surrounding try, so a failed
     * action leaves the screen as it was.
     */
    @Override
    public void onClick(View v) {
        try {
            // Shared by the logout and terms cases, each of which builds and shows its own dialog.
            Dialog customDialog;
            switch (v.getId()) {
                // Detail screens are handed to the host's addFragment with the main content
                // container id.
                case R.id.view_about_us:
                    mContext.addFragment(R.id.layout_content_main, new MoreAboutFragment());
                    break;
                case R.id.view_security:
                    mContext.addFragment(R.id.layout_content_main, new SecurityFragment());
                    break;
                case R.id.view_contact:
                    mContext.addFragment(R.id.layout_content_main, new ContactFragment());
                    break;
                // The intro opens as a separate activity rather than as a fragment.
                case R.id.view_intro:
                    Intent i = new Intent(getActivity(), IntroProfileActivity.class);
                    startActivity(i);
                    break;
                case R.id.view_faq:
                    mContext.addFragment(R.id.layout_content_main, new FAQFragment());
                    break;
                // Logout asks for confirmation first; cancelling does nothing, and only the
                // positive button reaches AccountService.
                case R.id.btn_logout:
                    customDialog = new CustomDialogConfirm(getContext(),getString(R.string.tv_logout),
                            getString(R.string.tv_logout_confirm), getString(R.string.tv_ok), getString(R.string.tv_cancel), new CustomDialogConfirm.OnItemClickListener() {
                        @Override
                        public void onPositivePressed() {
                            // getActivity is checked because the callbacks can run after the
                            // fragment has left its activity; the cast assumes the host is
                            // MainActivity.
                            if (getActivity() != null)
                                ((MainActivity)getActivity()).loader(true);
                            AccountService.getInstance(getContext()).logout(getActivity(), new AccountService.LogoutListener() {
                                @Override
                                public void didLogout(boolean status) {
                                    if (getActivity() != null)
                                        ((MainActivity)getActivity()).loader(false);
                                    // On a failed logout the loader is hidden and nothing else
                                    // changes, so the user stays signed in on this screen.
                                    if (status) {
                                        try {
                                            // Success wipes local sign-in state before navigating:
                                            // the passcode string and flag, the biometric flag,
                                            // the profile unlock flag, and the stored user, which
                                            // is replaced by an empty User.
                                            AppPreferences.getInstance(getContext()).putString("USER_PREF_PASSCODE_STRING", null);
                                            AppPreferences.getInstance(getContext()).putString("USER_PREF_PASSCODE_ENABLED", null);
                                            AppPreferences.getInstance(getContext()).putBoolean("USER_PREF_BIOMETRIC_ENABLED", false);
                                            AppPreferences.getInstance(getContext()).putBoolean("PREF_APP_IS_PROFILE_UNLOCKED", false);
                                            AppPreferences.getInstance(getContext()).putUser("PREF_APP_USER_ACCOUNT", new User());
                                            // The current activity is finished and LoginActivity
                                            // starts with flags that clear the existing task, so
                                            // Back cannot return to the logged-in screens.
                                            getActivity().finish();
                                            Intent i = new Intent(getActivity(), LoginActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);
                                        } catch (Exception e) {}
                                    }
                                }
                            });
                        }

                        @Override
                        public void onNegativePressed() {
                        }
                    });
                    customDialog.show();
                    break;
                // The tap inverts the stored state: a stored 2 sends 1 to syncPushToken, anything
                // else sends 2. Nothing here writes PREF_PUSH_NOTI_ENABLED, so the label changes
                // only if the stored value differs when updateUI reads it again.
                case R.id.view_pushnotifications:
                    if (AppPreferences.getInstance(getContext()).getInt("PREF_PUSH_NOTI_ENABLED", 0) == 2) {
                        // State of the Push Notification is ON, set it to OFF
                        if (getActivity() != null)
                            ((MainActivity)getActivity()).loader(true);
                        AccountService.getInstance(getContext()).syncPushToken(getActivity(), 1, new AccountService.PushSyncListener() {
                            @Override
                            public void didSyncPushNotification(boolean status) {
                                if (getActivity() != null)
                                    ((MainActivity)getActivity()).loader(false);
                                // The UI refreshes whatever the status, so a failed sync just
                                // shows the unchanged stored state; a screen left meanwhile shows
                                // it when opened again.
                                if (isAdded()) updateUI();
                            }
                        });
                    } else {
                        if (getActivity() != null)
                            ((MainActivity)getActivity()).loader(true);
                        // Off or unset state: requests 2, the value that updateUI shows as on.
                        AccountService.getInstance(getContext()).syncPushToken(getActivity(), 2, new AccountService.PushSyncListener() {
                            @Override
                            public void didSyncPushNotification(boolean status) {
                                if (getActivity() != null)
                                    ((MainActivity)getActivity()).loader(false);
                                if (isAdded()) updateUI();
                            }
                        });
                    }
                    break;
                // Reads the user fresh from storage so the toggle uses the stored eReceipt value,
                // not a copy kept from the last refresh.
                case R.id.view_ereceipt:
                    User user = AppPreferences.getInstance(getContext()).getUser("PREF_APP_USER_ACCOUNT");
                    // The email check applies only when turning the option on; turning it off goes
                    // straight to the sync.
                    if (user.ereceipt == 0) {
                        // eReceipt is being turned ON, which needs an email address
                        if (user.email == null || user.email.equals("")) {
                            // User does not have an email address, they should add one
                            CustomDialogMessage noEmailDialog = new CustomDialogMessage(getContext());
                            noEmailDialog.show();
                            noEmailDialog.setMessageContent(getString(R.string.tv_no_email_to_send_receipt));
                            // Leaving the switch here skips the loader and the sync entirely.
                            break;
                        }
                    }

                    if (getActivity() != null)
                        ((MainActivity)getActivity()).loader(true);
                    // 1 - ereceipt flips between the two values, e.g. a stored 1 sends 0 and a
                    // stored 0 sends 1; as with push, the label follows whatever is stored when
                    // updateUI runs.
                    AccountService.getInstance(getContext()).syncEreceipt(getActivity(), 1 - user.ereceipt, new AccountService.ReceiptSyncListener() {
                        @Override
                        public void didSyncReceipt(boolean status) {
                            if (getActivity() != null)
                                ((MainActivity)getActivity()).loader(false);
                            if (isAdded()) updateUI();
                        }
                    });
                    break;
                // Closing the feedback dialog does nothing; only a submission records
                // PREF_APP_FEEDBACK_GIVEN and then shows a fixed message.
                case R.id.llRating:
                    CustomFeedbackDialog dialog = new CustomFeedbackDialog(getContext(), MoreFragment.this, new CustomFeedbackDialog.OnItemClickListener() {
                        @Override
                        public void onDialogClose() {

                        }

                        @Override
                        public void onDialogSubmitted() {
                            AppPreferences.getInstance(mContext).putBoolean("PREF_APP_FEEDBACK_GIVEN", true);
                            CustomDialogMessage customDialogMessage = new CustomDialogMessage(getContext());
                            customDialogMessage.show();
                            customDialogMessage.setMessageContent("ขอบคุณสำหรับความคิดเห็นของท่าน");
                        }
                    });
                    dialog.show();
                    break;
                // The terms dialog only displays content and its close callback does nothing. This
                // is the last case, with no break and no default, so ids not listed have no
                // effect.
                case R.id.viewTerms:
                    // Show the terms and conditions
                    customDialog = new CustomTermsDialog(getContext(), new CustomTermsDialog.OnItemClickListener() {
                        @Override
                        public void onDialogClose() {}

                    });
                    customDialog.show();
            }
        } catch (Exception ignored) {}
    }
}

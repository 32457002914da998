/*
 * Shows the stored user's contracts as a swipeable pager, with a list under it that changes with
 * the selected contract, and opens payment, history, detail, warning, profile and refinance
 * screens from it. loadData fetches contracts by the user's id card and builds
 * ProfilePagerAdapter. Each page change calls changePages, which picks the header and list adapter
 * for the contract's type and may show a one-time refinance tooltip. mItemContracts and
 * mPositionSelected outlive the view, so onViewCreated rebuilds the pager from them instead of
 * fetching again. Refinance runs as a chain: passcode check, intro dialog, a revol_info request, a
 * terms dialog, then a step_return request whose success opens the refinance activity.
 */
package co.th.muangthaileasing.mtls.feature.profile.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import co.th.muangthaileasing.mtls.MuangthaicapitalApplication;
import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.historypayment.views.HistoryPaymentFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.notifications.views.NotificationsFragment;
import co.th.muangthaileasing.mtls.feature.paymentcode.views.PaymentCodeFragment;
import co.th.muangthaileasing.mtls.feature.profile.presenter.ProfilePresenterImpl;
import co.th.muangthaileasing.mtls.feature.profiledetail.views.ProfileDetailFragment;
import co.th.muangthaileasing.mtls.feature.profileedit.views.EditProfileFragment;
import co.th.muangthaileasing.mtls.feature.refinance.RefinancePromptPayCheckActivity;
import co.th.muangthaileasing.mtls.feature.warning.views.WarningFragment;
import co.th.muangthaileasing.mtls.models.Loan;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.models.UserContract;
import co.th.muangthaileasing.mtls.utils.AccountService;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.KKViewPager;
import co.th.muangthaileasing.mtls.views.RoundedConnerImageView;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.RefinanceIntroDialog;
import co.th.muangthaileasing.mtls.views.widget.RefinanceTerms1Dialog;

import com.bumptech.glide.Glide;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import preferences.AppPreferences;
import util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Relies on mContext from the base class to offer setStyle and addFragment; every follow-up screen
 * is added into R.id.layout_content_main through addFragment, and the host activity is cast to
 * MainActivity to drive its loader.
 */
public class ProfileFragment extends BaseChildFragment<ProfilePresenterImpl> implements ProfileView {

    private TextView mTvTitle;
    private LinearLayout mLayoutNav;
    private RelativeLayout mLoginView;
    private CardView mIndicatorView;
    /**
     * Hidden with a fade by gonePopup, either when the popup itself or btn_cancel is tapped.
     */
    private View mPopupProfile;
    private FrameLayout mViewRoot;
    private TextView mTvHeader, mBtnViewAll, mTvUsername;
    private RecyclerView mListHistory;
    private HistoryContractAdapter mHistoryContractAdapter;
    private CreditInfoAdapter mCreditInfoAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private SpringDotsIndicator mDotsIndicator;
    private KKViewPager mViewPager;
    /**
     * Null until the first successful load, then replaced by a new list on each later successful
     * load; as a field it survives the view being rebuilt, which lets onViewCreated skip the
     * request.
     */
    private ArrayList<UserContract> mItemContracts;
    /**
     * Rebuilt, never reused, each time the contracts are bound to the pager, whether from the
     * cache or from a fresh load.
     */
    ProfilePagerAdapter pagerAdapter;
    /**
     * -1 means no page has been picked yet; it is updated as soon as a page is selected, before
     * the delayed changePages runs, so selecting the same page again schedules nothing.
     */
    private int mPositionSelected = -1;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected ProfilePresenterImpl getPresenter() {
        // Builds the presenter bound to this fragment as its ProfileView.
        return new ProfilePresenterImpl(this);
    }

    @Override
    public ProfileFragment getActivityContext() {
        // Returns the fragment itself rather than an activity, so callers get this
        // ProfileFragment.
        return ProfileFragment.this;
    }

    @Override
    public void onResume() {

        // Runs on every return to the fragment: shows the login overlay for a logged-out user and
        // hides it otherwise, then asks AccountService to sync; only a sync that reports success
        // touches the badge.
        super.onResume();

        // Check Login
        User user = AppPreferences.getInstance(this.mContext).getUser("PREF_APP_USER_ACCOUNT");

        // Show Login View
        mLoginView.setVisibility(user.isLoggedIn(this.getContext()) ? View.GONE : View.VISIBLE);

        // Sync account
        AccountService.getInstance(getContext()).syncAccount(this.getActivity(), new AccountService.AccountSyncListener() {
            @Override
            public void didSyncAccount(boolean bDidSyncAccount) {
                if (bDidSyncAccount) {

                    // Read again inside the callback so the badge reflects the stored user as it
                    // stands after the sync, not the copy read before it.
                    User user = AppPreferences.getInstance(mContext).getUser("PREF_APP_USER_ACCOUNT");

                    // Show/Hide Badge Notification
                    if (user.isLoggedIn(getContext())) {
                        // A count of 1 or more shows the badge and 0 or less hides it; for a
                        // logged-out user the badge keeps its current state, which onViewCreated
                        // starts as GONE.
                        mIndicatorView.setVisibility(user.notificationscount > 0 ? View.VISIBLE : View.GONE);
                    }

                }
            }

        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the activity's loader so a request still running when the fragment stops does not
        // leave it on screen; the cast assumes the host is MainActivity.
        if (getActivity() != null) ((MainActivity) getActivity()).loader(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up before addListener and loadData run, since both use the fields
        // filled here.
        super.onViewCreated(view, savedInstanceState);

        // Configure Navigation Bar to Blue
        this.mContext.setStyle(MainActivity.Style.BLUE);
        this.showNavigation(false);

        mLoginView = (RelativeLayout) getView().findViewById(R.id.rlLoginView);
        // Starts visible; onResume, which runs after this, hides it again when the stored user is
        // logged in.
        mLoginView.setVisibility(View.VISIBLE);

        // Configure Navigation Items
        mLayoutNav = (LinearLayout) getView().findViewById(R.id.layout_header);
        mIndicatorView = (CardView) mLayoutNav.findViewById(R.id.indicatorView);
        mTvTitle = (TextView) mLayoutNav.findViewById(R.id.tv_nav_title);
        mPopupProfile = getView().findViewById(R.id.view_popup_profile);
        mViewRoot = (FrameLayout) getView().findViewById(R.id.root_view);
        mTvHeader = (TextView) getView().findViewById(R.id.tv_title_header);
        mBtnViewAll = (TextView) getView().findViewById(R.id.btn_view_all);
        mTvUsername = (TextView) getView().findViewById(R.id.tvUsername);
        mSwipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
        mDotsIndicator = (SpringDotsIndicator) getView().findViewById(R.id.dots_indicator);

        mTvHeader.setVisibility(View.VISIBLE);
        // Initial header text only; changePages clears and replaces it for each selected contract.
        mTvHeader.setText("\u0e23\u0e32\u0e22\u0e25\u0e30\u0e40\u0e2d\u0e35\u0e22\u0e14\u0e2a\u0e34\u0e19\u0e40\u0e0a\u0e37\u0e48\u0e37\u0e2d");
        // The notification badge stays hidden until a successful sync in onResume decides
        // otherwise.
        mIndicatorView.setVisibility(View.GONE);

        User user = AppPreferences.getInstance(mContext).getUser("PREF_APP_USER_ACCOUNT");
        mTvTitle.setText(AppUtils.getNavTitle(this.getContext()));
        // Shows the first name of the stored user; the avatar is loaded separately in addListener.
        mTvUsername.setText(user.firstname);

        mViewPager = (KKViewPager) getView().findViewById(R.id.viewPager);
        mViewPager.setAnimationEnabled(true);
        mViewPager.setFadeEnabled(true);
        mViewPager.setFadeFactor(0.6f);
        // Keeps up to three pages on each side of the current one built, so swiping among a few
        // contracts does not recreate their page fragments.
        mViewPager.setOffscreenPageLimit(3);

        mListHistory = (RecyclerView) getView().findViewById(R.id.list_history_payment);
        mListHistory.setLayoutManager(new LinearLayoutManager(this.mContext));

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the full load; the spinner is stopped by loadData's
                // completion or failure callbacks.
                loadData();
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a new position schedules work; changePages runs 250 ms later with the
                // position captured at selection, so several quick swipes each post their own
                // update and the last one posted ends up on screen.
                if (mPositionSelected != position) {
                    mPositionSelected = position;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changePages(position);
                        }
                    }, 250);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });

        // Needs mLayoutNav and mPopupProfile, which are found above.
        addListener();
        // Fetches when nothing is cached; otherwise the else branch rebuilds the pager from the
        // contracts kept from an earlier load, with no request.
        if (mItemContracts == null || mItemContracts.size() == 0) {
            loadData();
        } else {

            // The same click rules are repeated in the adapter built by loadData, so a change to
            // one belongs in the other as well.
            pagerAdapter = new ProfilePagerAdapter(this.getContext(), this.getChildFragmentManager(), AppUtils.dpToPx(5.0f, this.mContext), mItemContracts,
                    new ItemProfileView.OnItemClickListener() {
                        @Override
                        public void onItemClick(UserContract contract) {

                            int payBeforeDay = 0;
                            int payBeforeDayBarcode = 0;
                            // Day of the current month, 1 to 31, compared against the day limits
                            // read below.
                            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                            // Both limits come from preferences and read as 0 when never stored,
                            // which leads into the first branch.
                            payBeforeDay = AppPreferences.getInstance(getContext()).getInt("pay_before_day", 0);
                            payBeforeDayBarcode = AppPreferences.getInstance(getContext()).getInt("pay_before_day_barcode", 0);
                            CustomDialogMessage customDialog;

                            // With both limits at 0 no payment screen is opened; only the fixed
                            // message dialog appears.
                            if (payBeforeDay == 0 && payBeforeDayBarcode == 0) {
                                customDialog = new CustomDialogMessage(getContext());
                                customDialog.show();
                                customDialog.setMessageContent("\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e1b\u0e34\u0e14\u0e1b\u0e23\u0e31\u0e1a\u0e1b\u0e23\u0e38\u0e07\u0e23\u0e30\u0e1a\u0e1a\u0e0a\u0e33\u0e23\u0e30\u0e0a\u0e31\u0e48\u0e27\u0e04\u0e23\u0e32\u0e27");
                            } else if (payBeforeDay == 0 && payBeforeDayBarcode > 0) {
                                // A barcode of "0" or "" counts as no barcode, and the contract's
                                // barcode must not be null for these equals calls.
                                if (contract.barcode.equals("0") || contract.barcode.equals("")) {
                                    customDialog = new CustomDialogMessage(getContext());
                                    customDialog.show();
                                    customDialog.setMessageContent("ไม่มีการผูกบาร์โค้ดในสัญญานี้ กรุณาติดต่อสาขาใกล้บ้านท่าน");
                                } else {
                                    // Only the barcode limit applies here: with a limit of 15, day
                                    // 15 opens PaymentCodeFragment and day 16 shows the message
                                    // quoting 15.
                                    if (today <= payBeforeDayBarcode)
                                        mContext.addFragment(R.id.layout_content_main, new PaymentCodeFragment(contract));
                                    else {
                                        customDialog = new CustomDialogMessage(getContext());
                                        customDialog.show();
                                        customDialog.setMessageContent("สามารถชำระเงินได้ภายในวันที่ " + payBeforeDayBarcode + "ของทุกเดือน");
                                    }
                                }
                            } else if (payBeforeDay > 0 && payBeforeDayBarcode > 0) {
                                // Passing either limit is enough: with payBeforeDay 10 and barcode
                                // limit 15, day 12 fails the first test, passes the second and
                                // opens payment; day 20 fails both and the message quotes 10.
                                if (today <= payBeforeDay || today <= payBeforeDayBarcode)
                                    mContext.addFragment(R.id.layout_content_main, new PaymentCodeFragment(contract));
                                else {
                                    customDialog = new CustomDialogMessage(getContext());
                                    customDialog.show();
                                    customDialog.setMessageContent("สามารถชำระเงินได้ภายในวันที่ " + payBeforeDay + "ของทุกเดือน");
                                }
                            } else {
                                // Reached for any remaining combination, such as payBeforeDay 10
                                // with a barcode limit of 0, or a negative limit; with limit 10,
                                // day 10 opens payment and day 11 shows the message.
                                if (today <= payBeforeDay)
                                    mContext.addFragment(R.id.layout_content_main, new PaymentCodeFragment(contract));
                                else {
                                    customDialog = new CustomDialogMessage(getContext());
                                    customDialog.show();
                                    customDialog.setMessageContent("สามารถชำระเงินได้ภายในวันที่ " + payBeforeDay + "ของทุกเดือน");
                                }
                            }
                        }

                        @Override
                        public void onRefinanceClick(UserContract contract) {
                            // Refinance taps from a page go through the passcode check in
                            // onRefinanceClicked.
                            onRefinanceClicked(contract);
                        }
                    });
            mViewPager.setAdapter(pagerAdapter);
            // The dots follow the pager, so they must be attached after setAdapter gives it its
            // pages.
            mDotsIndicator.setViewPager(mViewPager);
            // Both the initial -1 and 0 lead to the first contract; a larger stored position
            // restores the contract that was selected before the view was rebuilt.
            if (mPositionSelected > 0)
                changePages(mPositionSelected);
            else
                changePages(0);

            // Asks the pager to refresh its pages once more, 500 ms after the adapter is attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                }
            }, 500);
        }

    }

    /**
     * Shows the header and list for the contract at position in mItemContracts: the contract type
     * decides which adapter is set, then the refinance tooltip is handled, then item clicks are
     * wired; a type matching none of the four checks leaves an empty header and the previous list
     * adapter in place.
     */
    private void changePages(int position) {
        try {
            UserContract contract = mItemContracts.get(position);
            // Cleared first so a page whose type sets no header shows a blank one instead of the
            // previous page's text.
            mTvHeader.setText("");
            mTvHeader.setVisibility(View.VISIBLE);
            // Types 901 and 902 build the same CreditInfoAdapter with true, false and differ only
            // in the header string.
            if (contract.type == 901) {
                mCreditInfoAdapter = new CreditInfoAdapter(getContext(), true, false, contract);
                mListHistory.setAdapter(mCreditInfoAdapter);
                mTvHeader.setText(getString(R.string.tv_insurance_pa));
            }
            if (contract.type == 902) {
                mCreditInfoAdapter = new CreditInfoAdapter(getContext(), true, false, contract);
                mListHistory.setAdapter(mCreditInfoAdapter);
                mTvHeader.setText(getString(R.string.tv_carinsurance));
            }
            if (contract.type == 903) {
                mTvHeader.setText(getString(R.string.tv_old_contract));
                // Type 903 uses the history adapter, whose item clicks are handled right here
                // rather than in addOnItemClickListener.
                mHistoryContractAdapter = new HistoryContractAdapter(getContext(), contract);
                mListHistory.setAdapter(mHistoryContractAdapter);
                mHistoryContractAdapter.setIOnItemClickListener(new HistoryContractAdapter.IOnItemClickListener() {
                    @Override
                    public void onItemClick(UserContract contract) {
                        // An empty payment_data shows the no-data message instead of opening an
                        // empty history screen; payment_data must not be null.
                        if (contract.payment_data.size() == 0) {
                            CustomDialogMessage customDialog = new CustomDialogMessage(getContext());
                            customDialog.show();
                            customDialog.setMessageContent( getString(R.string.tv_no_payment_data));
                        } else {
                            mContext.addFragment(R.id.layout_content_main, new HistoryPaymentFragment(contract));
                        }
                    }
                });
            }

            if (contract.type == 1) {
                mTvHeader.setText(mContext.getResources().getString(R.string.tv_credit_information));
                // Type 1 passes false, true to CreditInfoAdapter, the opposite flags of types 901
                // and 902.
                mCreditInfoAdapter = new CreditInfoAdapter(getContext(), false, true, contract);
                mListHistory.setAdapter(mCreditInfoAdapter);
            }

            // The tooltip can only appear for contracts whose status_re_loan is 1; any other value
            // resets the flag, so a contract that returns to status 1 shows the tooltip once more.
            if (contract.status_re_loan != 1) {
                // refinance not available: reset the tooltip flag
                AppPreferences.getInstance(this.getContext()).putBoolean("TOOLTIP_SHOWN_" + contract.reference, false);
            } else {
                // The flag key carries the contract's reference, so each contract gets its own
                // one-time tooltip.
                boolean hasShowTooltip = AppPreferences.getInstance(getContext()).getBoolean("TOOLTIP_SHOWN_" + contract.reference, false);
                if (!hasShowTooltip) {
                    // Anchored below the pager and closed by a touch anywhere, inside or outside
                    // it.
                    new SimpleTooltip.Builder(mContext)
                            .anchorView(mViewPager)
                            .text("คุณสามารถรีไฟแนนซ์สัญญาของคุณได้")
                            .gravity(Gravity.BOTTOM)
                            .animated(true)
                            .transparentOverlay(true)
                            .dismissOnOutsideTouch(true)
                            .dismissOnInsideTouch(true)
                            .contentView(R.layout.tooltip_custom, R.id.tv_text)
                            .build()
                            .show();

                    // Saved right after showing, so selecting the same contract again skips the
                    // tooltip until the reset above clears it.
                    AppPreferences.getInstance(getContext()).putBoolean("TOOLTIP_SHOWN_" + contract.reference, true);
                }
            }

            // Runs after every page change so the adapter just set gets the detail, history and
            // warning actions.
            addOnItemClickListener();
        } catch (Exception ex) {
        }
    }

    private void addOnItemClickListener() {
        // Only a credit adapter that is not flagged as insurance gets these actions; positions 1,
        // 2 and 3 open detail, payment history and warning screens for the contract.
        if (mCreditInfoAdapter != null && !mCreditInfoAdapter.isInsurance())
            mCreditInfoAdapter.setIOnItemClickListener(new CreditInfoAdapter.IOnItemClickListener() {
                @Override
                public void onItemPosition1Click(UserContract contract) {
                    mContext.addFragment(R.id.layout_content_main, new ProfileDetailFragment(contract));
                }

                @Override
                public void onItemPosition2Click(UserContract contract) {
                    // Same empty-history rule as the type 903 list: no payment_data means a
                    // message instead of HistoryPaymentFragment.
                    if (contract.payment_data.size() == 0) {
                        CustomDialogMessage customDialog = new CustomDialogMessage(getContext());
                        customDialog.show();
                        customDialog.setMessageContent(getString(R.string.tv_no_payment_data));
                    } else {
                        mContext.addFragment(R.id.layout_content_main, new HistoryPaymentFragment(contract));
                    }
                }

                @Override
                public void onItemPosition3Click(UserContract contract) {
                    mContext.addFragment(R.id.layout_content_main, new WarningFragment(contract));
                }
            });
    }

    /**
     * Wires the header buttons and the profile popup; called once from onViewCreated after the
     * views are found.
     */
    private void addListener() {

        // btn edit
        RoundedConnerImageView imvRight = (RoundedConnerImageView) mLayoutNav.findViewById(R.id.imv_nav_right);
        User user = AppPreferences.getInstance(this.mContext).getUser("PREF_APP_USER_ACCOUNT");
        // The avatar path is built from the stored user's memberid, so it follows whichever user
        // is saved in preferences.
        String avatarURL = ApiClient.serverUrl("https://service.example/assets/data/avatars/" + user.memberid + ".png");
        // Both memory and disk caching are off, so each call fetches the current image; the user
        // icon shows while it loads.
        Glide.with(this.mContext).load(avatarURL).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).centerCrop().placeholder(R.drawable.ic_user).into(imvRight);
        // This is the same view as imvRight, so a tap on the avatar opens the edit profile screen.
        mLayoutNav.findViewById(R.id.imv_nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.addFragment(R.id.layout_content_main, new EditProfileFragment());
            }
        });

        // Open notifications
        mLayoutNav.findViewById(R.id.imv_nav_other_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bell beside the avatar opens notifications, whose count drives the badge
                // shown in onResume.
                mContext.addFragment(R.id.layout_content_main, new NotificationsFragment());
            }
        });

        // Hide profile popup
        mPopupProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gonePopup();
            }
        });

        getView().findViewById(R.id.btn_view_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        getView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gonePopup();
            }
        });

    }

    /**
     * beginDelayedTransition has to be called before the visibility change so the switch to GONE
     * is animated as a 500 ms fade instead of happening at once.
     */
    private void gonePopup() {
        TransitionSet set = new TransitionSet();
        set.setDuration(500);
        set.addTransition(new Fade());
        set.setInterpolator(new interpolator.PopupInterpolator());
        TransitionManager.beginDelayedTransition(mViewRoot, set);
        mPopupProfile.setVisibility(View.GONE);
    }

    /**
     * Fetches the user's contracts and binds them to the pager; the activity loader and swipe
     * spinner are cleared on every outcome, including an exception while handling the answer.
     */
    private void loadData() {

        User user = AppPreferences.getInstance(mContext).getUser("PREF_APP_USER_ACCOUNT");
        HashMap<String, String> params = new HashMap<>();
        params.put("idcard", user.idcard);
        // The device field is always sent as the fixed value ANDROID alongside the stored user's
        // id card.
        params.put("device", "ANDROID");

        String getUserLoanDataUrl = "https://service.example/webservice/api/getUserLoanData";
        ApiClient.getInstance().sendRequest(this.getActivity(),
                this.getContext(),
				getUserLoanDataUrl,
                params,
                new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {
                        // The loader is shown only when the fragment is still attached to an
                        // activity.
                        if (getActivity() != null) ((MainActivity) getActivity()).loader(true);
                    }

                    @Override
                    public void onComplete(ResponseResult result) {
                        try {
                            // errorCode 0 is the only value treated as success; any other code
                            // goes to the retry dialog.
                            if (result.responseCode.errorCode == 0) {

                                // An empty contract list leaves mItemContracts and the current
                                // pager untouched.
                                if (result.responseData.contracts.size() > 0) {

                                    // A new list is built on each load rather than clearing the
                                    // old one, so the adapter built earlier keeps its own list.
                                    mItemContracts = new ArrayList<>();
                                    mItemContracts.addAll(result.responseData.contracts);
                                    pagerAdapter = new ProfilePagerAdapter(getContext(), getChildFragmentManager(), AppUtils.dpToPx(5.0f, mContext), mItemContracts,
                                            new ItemProfileView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(UserContract contract) {
                                                    int payBeforeDay = 0;
                                                    int payBeforeDayBarcode = 0;
                                                    int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                                                    payBeforeDay = AppPreferences.getInstance(getContext()).getInt("pay_before_day", 0);
                                                    payBeforeDayBarcode = AppPreferences.getInstance(getContext()).getInt("pay_before_day_barcode", 0);

                                                    CustomDialogMessage customDialog;

                                                    if (payBeforeDay == 0 && payBeforeDayBarcode == 0) {
                                                        customDialog = new CustomDialogMessage(getContext());
                                                        customDialog.show();
                                                        customDialog.setMessageContent("\u0e02\u0e2d\u0e2d\u0e20\u0e31\u0e22\u0e04\u0e48\u0e30 \u0e1b\u0e34\u0e14\u0e1b\u0e23\u0e31\u0e1a\u0e1b\u0e23\u0e38\u0e07\u0e23\u0e30\u0e1a\u0e1a\u0e0a\u0e33\u0e23\u0e30\u0e0a\u0e31\u0e48\u0e27\u0e04\u0e23\u0e32\u0e27");
                                                    } else if (payBeforeDay == 0 && payBeforeDayBarcode > 0) {

                                                        if (contract.barcode.equals("0") || contract.barcode.equals("")) {
                                                            customDialog = new CustomDialogMessage(getContext());
                                                            customDialog.show();
                                                            customDialog.setMessageContent("ไม่มีการผูกบาร์โค้ดในสัญญานี้ กรุณาติดต่อสาขาใกล้บ้านท่าน");
                                                        } else {
                                                            if (today <= payBeforeDayBarcode)
                                                                mContext.addFragment(R.id.layout_content_main, new PaymentCodeFragment(contract));
                                                            else {
                                                                customDialog = new CustomDialogMessage(getContext());
                                                                customDialog.show();
                                                                customDialog.setMessageContent("สามารถชำระเงินได้ภายในวันที่ " + payBeforeDayBarcode + "ของทุกเดือน");
                                                            }
                                                        }

                                                    } else if (payBeforeDay > 0 && payBeforeDayBarcode > 0) {
                                                        if (today <= payBeforeDay ||
                                                                today <= payBeforeDayBarcode)
                                                            mContext.addFragment(R.id.layout_content_main, new PaymentCodeFragment(contract));
                                                        else {
                                                            customDialog = new CustomDialogMessage(getContext());
                                                            customDialog.show();
                                                            customDialog.setMessageContent("สามารถชำระเงินได้ภายในวันที่ " + payBeforeDay + "ของทุกเดือน");
                                                        }
                                                    } else {
                                                        if (today <= payBeforeDay)
                                                            mContext.addFragment(R.id.layout_content_main, new PaymentCodeFragment(contract));
                                                        else {
                                                            customDialog = new CustomDialogMessage(getContext());
                                                            customDialog.show();
                                                            customDialog.setMessageContent("สามารถชำระเงินได้ภายในวันที่ " + payBeforeDay + "ของทุกเดือน");
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onRefinanceClick(UserContract contract) {
                                                    onRefinanceClicked(contract);
                                                }
                                            });
                                    mViewPager.setAdapter(pagerAdapter);
                                    mDotsIndicator.setViewPager(mViewPager);
                                    // Shows the header and list for the first contract of the
                                    // fresh list.
                                    changePages(0);
                                }
                            } else if (isAdded()) {
                                // Shown only while the fragment is added; it carries the server's
                                // error message, its positive button repeats the whole load and
                                // its negative button only closes it.
                                CustomDialogConfirm customDialog = new CustomDialogConfirm(
                                        getContext(),
                                        "LoanApp",
                                        result.responseCode.errorMessage,
                                        "Try Again?",
                                        "Cancel",
                                        new CustomDialogConfirm.OnItemClickListener() {
                                            @Override
                                            public void onNegativePressed() {

                                            }

                                            @Override
                                            public void onPositivePressed() {
                                                loadData();
                                            }
                                        }
                                );
                                customDialog.show();
                            }

                            // The loader and spinner are cleared after either branch, and in
                            // the catch when an answer can't be shown.
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).loader(false);
                            // isAdded guards against touching the spinner after the fragment has
                            // been removed while the request ran.
                            if (mSwipeRefresh != null && isAdded()) {
                                mSwipeRefresh.setRefreshing(false);
                            }
                        } catch (Exception ex) {
                            // Any exception thrown while reading the result or building the pager
                            // ends here and only clears the loader and spinner.
                            if (getActivity() != null) ((MainActivity) getActivity()).loader(false);
                            if (mSwipeRefresh != null && isAdded()) {
                                mSwipeRefresh.setRefreshing(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                        // A failed request shows no message; it only stops the loader and spinner.
                        if (getActivity() != null) ((MainActivity) getActivity()).loader(false);
                        if (mSwipeRefresh != null && isAdded()) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    }

                }
        );

    }

    /**
     * The passcode preference reads as false when never stored, so refinancing stays blocked until
     * it has been set.
     */
    private void onRefinanceClicked(UserContract contract) {
        boolean passcodeEnabled = AppPreferences.getInstance(this.getContext()).getBoolean("USER_PREF_PASSCODE_ENABLED", false);
        if (!passcodeEnabled) {
            CustomDialogMessage customDialog = new CustomDialogMessage(getContext());
            customDialog.show();
            // Shown instead of the intro dialog whenever the passcode is off; nothing further
            // happens.
            customDialog.setMessageContent("\u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e15\u0e31\u0e49\u0e07\u0e23\u0e2b\u0e31\u0e2a\u0e1e\u0e34\u0e19\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e40\u0e23\u0e34\u0e48\u0e21\u0e01\u0e01\u0e32\u0e23\u0e23\u0e35\u0e44\u0e1f\u0e41\u0e19\u0e19\u0e0b\u0e4c\n\u0e42\u0e1b\u0e23\u0e14\u0e15\u0e31\u0e49\u0e07\u0e1e\u0e34\u0e19\u0e43\u0e19\u0e2b\u0e19\u0e49\u0e32\u0e08\u0e2d\u0e04\u0e27\u0e32\u0e21\u0e1b\u0e25\u0e2d\u0e14\u0e20\u0e31\u0e22");
        } else {
            // show intro dialog
            RefinanceIntroDialog dialog = new RefinanceIntroDialog(this.getContext(), this, new RefinanceIntroDialog.OnItemClickListener() {
                @Override
                public void onDialogClose() {

                }

                @Override
                public void onDialogContinue() {
                    // Continuing the intro starts the revol_info request; closing the intro does
                    // nothing.
                    startRevolveRequest(contract);
                }
            });
            dialog.show();
        }
    }

    /**
     * Takes the loan returned by revol_info and shows the terms dialog; both buttons send
     * step_return for that loan, with step_sts 2 on close and 1 on continue.
     */
    private void revolveStep(Loan loan) {
        RefinanceTerms1Dialog dialog = new RefinanceTerms1Dialog(this.getContext(), this, new RefinanceTerms1Dialog.OnItemClickListener() {
            @Override
            public void onDialogClose() {
                // call revolve step_return with step_sts = 2
                HashMap<String, String> params = new HashMap<>();
                // ref_id, idcard and revol_id come from the loan in the server's answer, not from
                // the contract that was tapped.
                params.put("ref_id", loan.ref_id);
                params.put("idcard", loan.idcard);
                params.put("device_id", AppUtils.getDeviceId(getContext()));
                params.put("method", "step_return");
                params.put("revol_id", Integer.toString(loan.revol_id));
                params.put("step_sts", Integer.toString(2));
                String revolveUrl = "https://service.example/webservice/api/revolve";
                ApiClient.getInstance().sendRequest(
                        getActivity(),
                        getContext(),
                        revolveUrl,
                        params,
                        new ApiClient.ResponseListener() {
                            @Override
                            public void onStart() {
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).loader(true);
                                }
                            }

                            @Override
                            public void onComplete(ResponseResult responseResult) {
                                // Nothing is shown on success here; an error code shows the
                                // server's message, and a detached fragment gets neither.
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).loader(false);
                                    if (responseResult.responseCode.errorCode != 0) {
                                        CustomDialogMessage customDialog = new CustomDialogMessage(getContext());
                                        customDialog.show();
                                        customDialog.setMessageContent(responseResult.responseCode.errorMessage);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).loader(false);
                                    CustomDialogMessage customDialog = new CustomDialogMessage(getContext());
                                    customDialog.show();
                                    customDialog.setMessageContent(message);
                                }
                            }
                        });
            }

            @Override
            public void onDialogContinue() {
                // call revolve step_return with step_sts = 1
                HashMap<String, String> params = new HashMap<>();
                params.put("ref_id", loan.ref_id);
                params.put("idcard", loan.idcard);
                params.put("device_id", AppUtils.getDeviceId(getContext()));
                params.put("method", "step_return");
                params.put("revol_id", Integer.toString(loan.revol_id));
                params.put("step_sts", Integer.toString(1));
                String revolveUrl = "https://service.example/webservice/api/revolve";
                ApiClient.getInstance().sendRequest(
                        getActivity(),
                        getContext(),
                        revolveUrl,
                        params,
                        new ApiClient.ResponseListener() {
                            @Override
                            public void onStart() {
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).loader(true);
                                }
                            }

                            @Override
                            public void onComplete(ResponseResult responseResult) {
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).loader(false);
                                    // Only success moves on: the loan is stored on the application
                                    // object, and the next activity gets it from there since the
                                    // intent carries no extras.
                                    if (responseResult.responseCode.errorCode == 0) {
                                        // start loan request activity
                                        MuangthaicapitalApplication app = (MuangthaicapitalApplication) getActivity().getApplicationContext();
                                        app.setLoan(loan);

                                        Intent intent = new Intent(getActivity(), RefinancePromptPayCheckActivity.class);
                                        // Started from the host activity, so this fragment stays
                                        // underneath when the user comes back.
                                        getActivity().startActivity(intent);
                                    } else {
                                        // show message
                                        CustomDialogMessage customDialog = new CustomDialogMessage(getContext());
                                        customDialog.show();
                                        customDialog.setMessageContent(responseResult.responseCode.errorMessage);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).loader(false);
                                    CustomDialogMessage customDialog = new CustomDialogMessage(getContext());
                                    customDialog.show();
                                    customDialog.setMessageContent(message);
                                }
                            }
                        });
            }
        });

        dialog.show();
    }

    /**
     * First request of the refinance chain: it sends the tapped contract's reference and id card
     * with revol_id "0" and step_sts 0, and a success passes the returned loan to revolveStep.
     */
    private void startRevolveRequest(UserContract contract) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ref_id", contract.reference);
        params.put("idcard", contract.id_card);
        params.put("device_id", AppUtils.getDeviceId(this.getContext()));
        params.put("method", "revol_info");
        params.put("revol_id", "0");
        params.put("step_sts", Integer.toString(0));

        // Logs only the method name, at error level, under the LoanApp tag.
        Log.e("LoanApp", "revolve request: " + params.get("method"));
        String revolveUrl = "https://service.example/webservice/api/revolve";
        ApiClient.getInstance().sendRequest(
                this.getActivity(),
                this.getContext(),
                revolveUrl,
                params,
                new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).loader(true);
                        }
                    }

                    @Override
                    public void onComplete(ResponseResult responseResult) {
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).loader(false);
                            if (responseResult.responseCode.errorCode == 0) {
                                // The loan from this answer carries the revol_id that both
                                // step_return calls in revolveStep send back.
                                revolveStep(responseResult.responseData.loan);
                            } else {
                                CustomDialogMessage customDialog = new CustomDialogMessage(getContext());
                                customDialog.show();
                                customDialog.setMessageContent(responseResult.responseCode.errorMessage);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Unlike loadData, a failure here shows its message in a dialog, and only
                        // while the fragment is attached.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).loader(false);
                            CustomDialogMessage customDialog = new CustomDialogMessage(getContext());
                            customDialog.show();
                            customDialog.setMessageContent(message);
                        }
                    }
                });
    }
}

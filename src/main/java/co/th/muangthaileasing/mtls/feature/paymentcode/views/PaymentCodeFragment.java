/*
 * Payment screen with two tabs that load either a ProfileQRCodeFragment or a
 * ProfilePaymentFragment into frm_payment for one contract. onViewCreated reads the contract back
 * from the arguments. It then compares today's day of month with two last-payment days stored in
 * AppPreferences to decide which tabs are shown and which child fragment loads first. After that,
 * tab clicks swap the child fragment. The mTabSelected field is shared between the initial setup
 * and onClick, so that only one tab carries the selected state at a time.
 */
package co.th.muangthaileasing.mtls.feature.paymentcode.views;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.paymentcode.presenter.PaymentCodePresenterImpl;
import co.th.muangthaileasing.mtls.feature.profilepayment.views.ProfilePaymentFragment;
import co.th.muangthaileasing.mtls.feature.profileqrcode.views.ProfileQRCodeFragment;
import co.th.muangthaileasing.mtls.models.UserContract;

import java.util.Calendar;

import preferences.AppPreferences;

public class PaymentCodeFragment extends BaseChildFragment<PaymentCodePresenterImpl> implements PaymentCodeView, View.OnClickListener {

    private LinearLayout mLayoutNav;
    /**
     * mTabSelected always refers to the tab whose selected flag is true; every switch clears the
     * old tab before reassigning and setting the new one.
     */
    private TextView mTabViaCode, mTabViaOther, mTabSelected;
    private UserContract contract;

    public PaymentCodeFragment() {
    }

    /**
     * The contract is required: onViewCreated and both tabs read it, so it is kept in the
     * arguments too, for the no-argument constructor the system recreates the screen with.
     */
    public PaymentCodeFragment(UserContract contract) {
        this.contract = contract;
        keepArgument("contract", contract);
    }

    @Override
    public PaymentCodeFragment getActivityContext() {
        return PaymentCodeFragment.this;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_payment_code;
    }

    @Override
    protected PaymentCodePresenterImpl getPresenter() {
        return new PaymentCodePresenterImpl(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contract = (UserContract) getArguments().getSerializable("contract");
        mContext.setStyle(MainActivity.Style.BLUE);
        showNavigation(false);
        setNavTitle(R.string.tv_payment);


        mLayoutNav = getView().findViewById(R.id.layout_header);

        mTabViaCode = getView().findViewById(R.id.tab_via_code);
        mTabViaOther = getView().findViewById(R.id.tab_via_other_method);


        // Default highlight before the preference checks; if no branch below adds a fragment, the
        // code tab stays highlighted but frm_payment is left empty.
        mTabSelected = mTabViaCode;
        mTabViaCode.setSelected(true);

        // Day of month from 1 to 31 in the device's default time zone, compared against the
        // configured last payment days.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Missing keys read as 0, which the checks below treat as "no day configured"; when both
        // are 0 no tab setup or child fragment happens at all.
        int payBeforeDay = AppPreferences.getInstance(getContext()).getInt("pay_before_day", 0);
        int payBeforeDayBarcode = AppPreferences.getInstance(getContext()).getInt("pay_before_day_barcode", 0);

        // Which tabs are offered depends on the configured last payment day for each method
        if ((payBeforeDay != 0) || (payBeforeDayBarcode != 0)) {
            // Example: barcode day 15 and pay_before_day 0: on the 10th only the code tab shows
            // and the QR fragment loads, while on the 16th nothing is added.
            if (payBeforeDay == 0 && payBeforeDayBarcode > 0) {
                // A barcode of "0" or "" counts as no barcode, so the code tab is not set up at
                // all.
                if (!(contract.barcode.equals("0") || contract.barcode.equals(""))) {
                    if (currentDay <= payBeforeDayBarcode) {
                        mTabViaCode.setBackground(getResources().getDrawable(R.drawable.sl_tab_payment_border_both));
                        mTabViaCode.setVisibility(View.VISIBLE);
                        mTabViaOther.setVisibility(View.GONE);
                        addFragment(R.id.frm_payment, new ProfileQRCodeFragment(contract));
                        mTabSelected.setSelected(false);
                        mTabSelected = mTabViaCode;
                        mTabSelected.setSelected(true);

                    }
                }

            } else if (payBeforeDay > 0 && payBeforeDayBarcode > 0) {
                // Both tabs stay visible and no day-of-month check is made; the code tab's content
                // loads first.
                mTabViaOther.setBackground(getResources().getDrawable(R.drawable.sl_tab_payment_border_right));
                mTabViaCode.setVisibility(View.VISIBLE);
                addFragment(R.id.frm_payment, new ProfileQRCodeFragment(contract));
                mTabSelected.setSelected(false);
                mTabSelected = mTabViaCode;
                mTabSelected.setSelected(true);

            }else {
            // Example: pay_before_day 25 and barcode day 0: on the 20th only the other-method tab
            // shows, while on the 26th neither tab is changed and no fragment is added.
            if (currentDay <= payBeforeDay) {
                mTabViaOther.setBackground(getResources().getDrawable(R.drawable.sl_tab_payment_border_both));
                mTabViaCode.setVisibility(View.GONE);
                addFragment(R.id.frm_payment, new ProfilePaymentFragment(contract));
                mTabSelected.setSelected(false);
                mTabSelected = mTabViaOther;
                mTabSelected.setSelected(true);
            }
        }
        }
        // Listeners are attached whichever branch ran, so a tab the layout leaves visible still
        // swaps content when clicked.
        addListener();

    }

    private void addListener() {
        mTabViaCode.setOnClickListener(this);
        mTabViaOther.setOnClickListener(this);
        mLayoutNav.findViewById(R.id.imv_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.onBackPressed();
            }
        });
    }

    /**
     * Each click builds a fresh child fragment from contract and adds it to frm_payment, even when
     * the tab clicked is already selected.
     */
    @Override
    public void onClick(View view) {
        BaseChildFragment fragment = null;
        switch (view.getId()) {
            case R.id.tab_via_code:
                mTabSelected.setSelected(false);
                mTabSelected = mTabViaCode;
                mTabSelected.setSelected(true);
                fragment = new ProfileQRCodeFragment(contract);
                break;

            case R.id.tab_via_other_method:
                mTabSelected.setSelected(false);
                mTabSelected = mTabViaOther;
                mTabSelected.setSelected(true);
                fragment = new ProfilePaymentFragment(contract);
                break;

            // Clicks from any other view return early, so addFragment is never called with a null
            // fragment.
            default:
                return;
        }
        addFragment(R.id.frm_payment, fragment);

    }
}

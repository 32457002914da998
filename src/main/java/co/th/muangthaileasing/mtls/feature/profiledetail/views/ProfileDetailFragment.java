/*
 * Shows one contract's detail on a blue-styled screen. It reads the contract back from the
 * fragment arguments, fills a header with the amount left, the update time and installment
 * progress, then fills two lists, credit and payment. Each list is an ArrayList handed to its own
 * ProfileDetailAdapter; loadData appends rows and notifies the adapters. The rows chosen depend on
 * whether the contract's payment type is "EIR". The header's back icon returns through the
 * activity, and a button opens a card dialog.
 */
package co.th.muangthaileasing.mtls.feature.profiledetail.views;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.profile.model.ItemProfile;
import co.th.muangthaileasing.mtls.feature.profiledetail.presenter.ProfileDetailPresenterImpl;
import co.th.muangthaileasing.mtls.models.UserContract;
import co.th.muangthaileasing.mtls.views.DividerItemDecorationBlue;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogViewCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import util.AppUtils;

public class ProfileDetailFragment extends BaseChildFragment<ProfileDetailPresenterImpl> implements ProfileDetailView {
    private UserContract contract;
    private LinearLayout mLayoutNav;
    private RecyclerView mListCredit, mListPayment;
    private ProfileDetailAdapter mCreditAdapter, mPaymentAdapter;
    private ArrayList<ItemProfile> mDataCredit, mDataPayment;
    private TextView tvAmount;
    private TextView tvDate;
    private TextView tvInstallmentsLeft;
    private TextView tvInstallmentsLeftBottom;
    private ProgressBar progressBar;

    /**
     * Sets the field and also stores the contract under the key "contract", which onViewCreated
     * reads back.
     */
    public ProfileDetailFragment(UserContract contract) {
        this.contract = contract;
        keepArgument("contract", contract);
    }

    /**
     * Used when the system recreates the screen; onViewCreated reads the contract back from the
     * arguments.
     */
    public ProfileDetailFragment() {
    }

    @Override
    public ProfileDetailFragment getActivityContext() {
        return this;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_profile_detail;
    }

    @Override
    protected ProfileDetailPresenterImpl getPresenter() {
        return new ProfileDetailPresenterImpl(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are the source of truth here, even when the constructor already set the
        // field. getArguments() returns null when no arguments were set, and this line would then
        // throw.
        contract = (UserContract) getArguments().getSerializable("contract");
        mContext.setStyle(MainActivity.Style.BLUE);
        showNavigation(false);

        setNavTitle(contract.title);

        // The language string resource picks the locale for the date format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag(getString(R.string.language)));
        Date date = new Date();
        String today = dateFormat.format(date);

        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        tvAmount = (TextView) getView().findViewById(R.id.tvAmount);
        tvDate = (TextView) getView().findViewById(R.id.tvDate);
        tvInstallmentsLeft = (TextView) getView().findViewById(R.id.tvInstallmentsLeft);
        tvInstallmentsLeftBottom = (TextView) getView().findViewById(R.id.tvInstallmentsLeftBottom);

        tvAmount.setText(AppUtils.formatMoney(contract.amountleft));
        // Uses the contract's update time when it is non-null and non-empty; otherwise it falls
        // back to today's date.
        if (contract.date_update != null && contract.date_update.length() > 0) {
            tvDate.setText(getString(R.string.tv_info_date) + " " + AppUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm น", contract.date_update));
        } else {
            tvDate.setText(getString(R.string.tv_info_date) + " " + AppUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm น", today));
        }

        tvInstallmentsLeft.setText(getString(R.string.tv_balance));
        // For example, installmentsleft 12 gives "12 " followed by the installments label.
        tvInstallmentsLeftBottom.setText(contract.installmentsleft + " " + getString(R.string.tv_installments));

        // Integer percentage, multiplied before dividing so it is not truncated to 0 too early.
        // For example, installmentcurrent 18 and mperd 48 give 1800 / 48 = 37. A mperd of 0 throws
        // ArithmeticException.
        int pg = 100 * contract.installmentcurrent / contract.mperd;
        progressBar.setProgress(pg);

        mLayoutNav = getView().findViewById(R.id.layout_header);
        mListCredit = getView().findViewById(R.id.list_credit);
        mListPayment = getView().findViewById(R.id.list_payment);
        mListCredit.setLayoutManager(new LinearLayoutManager(getContext()));
        mListPayment.setLayoutManager(new LinearLayoutManager(getContext()));
        mListCredit.addItemDecoration(new DividerItemDecorationBlue(getActivity(), R.drawable.divider_blue));
        mListPayment.addItemDecoration(new DividerItemDecorationBlue(getActivity(), R.drawable.divider_blue));

        // Both lists start empty. The adapters built next hold these same instances, so loadData
        // fills them in place.
        mDataCredit = new ArrayList<>();
        mDataPayment = new ArrayList<>();

        mCreditAdapter = new ProfileDetailAdapter(getContext(), mDataCredit);
        mPaymentAdapter = new ProfileDetailAdapter(getContext(), mDataPayment);

        mListCredit.setAdapter(mCreditAdapter);
        mListPayment.setAdapter(mPaymentAdapter);
        // Must run after the adapters exist, because loadData writes into their lists and notifies
        // them. addListener needs mLayoutNav, which is assigned above.
        loadData();
        addListener();
    }

    /**
     * Leaves only the left navigation icon visible and makes it go back through the activity.
     */
    private void addListener() {
        mLayoutNav.findViewById(R.id.imv_nav_right).setVisibility(View.GONE);
        mLayoutNav.findViewById(R.id.imv_nav_other_right).setVisibility(View.GONE);
        mLayoutNav.findViewById(R.id.imv_nav_left).setVisibility(View.VISIBLE);
        mLayoutNav.findViewById(R.id.imv_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.onBackPressed();
            }
        });

        getView().findViewById(R.id.btn_view_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds and shows a new dialog instance.
                new CustomDialogViewCard(getContext()).show();
            }
        });

    }


    /**
     * Builds both lists from contract fields. The EIR branch has nine credit rows and eight
     * payment rows; the other branch has eight and six. Labels that carry a date append today as
     * dd-MM-yyyy.
     */
    private void loadData() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag(getString(R.string.language)));
        Date date = new Date();
        String today = dateFormat.format(date);
        // Reformats today's yyyy-MM-dd string to dd-MM-yyyy for the row labels.
        today = AppUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", today);

        // Compares the string with equals on the field, so a null type_accu_payment throws
        // NullPointerException.
        if (contract.type_accu_payment.equals("EIR")) {
            // The first three rows pass a colour string and false; the adapter uses that colour
            // for the value text and a white background. Two-argument rows leave the colour to
            // ItemProfile, and a null colour falls back to #555555 in the adapter.
            mDataCredit.add(new ItemProfile(getString(R.string.tv_contract_info), contract.regis_no, "#00A2E5", false));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_contract_number_profile), contract.reference, "#00A2E5", false));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_customer_code), contract.id_cust, "#00A2E5", false));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_contract_amount), AppUtils.formatMoney(contract.mprice)));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_principal_contract_date), AppUtils.formatMoney(contract.ton)));
            // Here a space separates the count from the label; the non-EIR row at the same
            // position has no space.
            mDataCredit.add(new ItemProfile(getString(R.string.tv_number_periods), contract.mperd + " " + getString(R.string.tv_installments)));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_payment_date_profile), AppUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", contract.duedate)));
            // Only the EIR branch shows the principal balance as of today, formatted with
            // formatNumber rather than formatMoney.
            mDataCredit.add(new ItemProfile(getString(R.string.tv_principal) + " " + today, AppUtils.formatNumber(contract.ton_balance)));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_installment), AppUtils.formatMoney(contract.mperdamt)));
            // The credit adapter is notified inside each branch; the payment adapter is notified
            // once after the branch.
            mCreditAdapter.notifyDataSetChanged();

            mDataPayment.add(new ItemProfile(getString(R.string.tv_payment), AppUtils.formatMoney(contract.mperdamt)));
            mDataPayment.add(new ItemProfile(getString(R.string.tv_overdue_installment), AppUtils.formatMoney(contract.tupaid)));
            mDataPayment.add(new ItemProfile(getString(R.string.tv_collection_fee_profile), AppUtils.formatMoney(contract.feeremain)));
            // The flag set to true gives this total row the light-blue background in the adapter.
            mDataPayment.add(new ItemProfile(getString(R.string.tv_total_amount_due), AppUtils.formatMoney(contract.amount), "#FE4365", true));
            // Principal and interest as of today appear only for EIR contracts, formatted with
            // formatDecimal.
            mDataPayment.add(new ItemProfile(getString(R.string.tv_principle), AppUtils.formatDecimal(contract.ton_now)));
            mDataPayment.add(new ItemProfile(getString(R.string.tv_interest_18_62) + " " + today, AppUtils.formatDecimal(contract.eir_now)));
            mDataPayment.add(new ItemProfile(getString(R.string.tv_account_balances_18_19) + " " + today, AppUtils.formatMoney(contract.amount_balance)));
            // The discount comes from a method on the contract, not from a field.
            mDataPayment.add(new ItemProfile(getString(R.string.tv_discount), AppUtils.formatMoney(contract.getDiscount())));
        } else {
            mDataCredit.add(new ItemProfile(getString(R.string.tv_register_2), contract.regis_no, "#00A2E5", false));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_contract_number_profile), contract.reference, "#00A2E5", false));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_customer_code), contract.id_cust, "#00A2E5", false));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_contract_amount), AppUtils.formatMoney(contract.mprice)));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_principal_contract_date), AppUtils.formatMoney(contract.ton)));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_number_periods), contract.mperd + getString(R.string.tv_installments)));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_payment_date_profile), AppUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", contract.duedate)));
            mDataCredit.add(new ItemProfile(getString(R.string.tv_installment), AppUtils.formatMoney(contract.mperdamt)));
            mCreditAdapter.notifyDataSetChanged();

            mDataPayment.add(new ItemProfile(getString(R.string.tv_payment), AppUtils.formatMoney(contract.mperdamt)));
            mDataPayment.add(new ItemProfile(getString(R.string.tv_overdue_installment), AppUtils.formatMoney(contract.tupaid)));
            mDataPayment.add(new ItemProfile(getString(R.string.tv_collection_fee_profile), AppUtils.formatMoney(contract.feeremain)));
            mDataPayment.add(new ItemProfile(getString(R.string.tv_total_amount_due), AppUtils.formatMoney(contract.amount), "#FE4365", true));
            mDataPayment.add(new ItemProfile(getString(R.string.tv_account_balances_18_19) + " " + today, AppUtils.formatMoney(contract.amount_balance)));
            mDataPayment.add(new ItemProfile(getString(R.string.tv_discount), AppUtils.formatMoney(contract.getDiscount())));
        }

        mPaymentAdapter.notifyDataSetChanged();
    }

}

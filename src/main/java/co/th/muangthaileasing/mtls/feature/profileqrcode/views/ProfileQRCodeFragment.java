/*
 * Shows a payment summary for one contract and lets the user choose a barcode or QR code form of
 * the payment code. The contract comes in through the constructor, is saved in the fragment
 * arguments, and is reloaded in onViewCreated, which fills the text views and attaches the button
 * listeners. Each button tap records the chosen form in isQrCode and opens a message dialog.
 * Confirming that dialog pushes a PaymentCodeDetailFragment for the contract in the chosen form.
 */
package co.th.muangthaileasing.mtls.feature.profileqrcode.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.paymentcodedetail.views.PaymentCodeDetailFragment;
import co.th.muangthaileasing.mtls.feature.profileqrcode.presenter.ProfileQRCodePresenterImpl;
import co.th.muangthaileasing.mtls.models.UserContract;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogViewCard;

import util.AppUtils;

public class ProfileQRCodeFragment extends BaseChildFragment<ProfileQRCodePresenterImpl> implements ProfileQRCodeView {

    private View mBtnBarCode;
    private View mBtnQRCode;
    private TextView tvInfoAmount, tvInfoType, tvInfoPaymentMethod, tvInfoReference, tvInfoInstallment, tvInfoPayDate, tvInfoClosingBalance;
    private UserContract contract;
    /**
     * Set by the two button listeners and read later, when the dialog is confirmed. It stays false
     * (barcode) until the QR button is tapped, which matches the barcode button being selected
     * first.
     */
    private boolean isQrCode;
    /**
     * No-argument constructor the system uses when it recreates the fragment; in that case the
     * contract comes only from the arguments.
     */
    public ProfileQRCodeFragment() {

    }

    /**
     * The contract is kept in the arguments too, where onViewCreated reads it back after the
     * system recreates the fragment.
     */
    public ProfileQRCodeFragment(UserContract contract) {
        this.contract = contract;
        keepArgument("contract", contract);
    }

    @Override
    public ProfileQRCodeFragment getActivityContext() {
        return this;
    }

    @Override
    protected ProfileQRCodePresenterImpl getPresenter() {
        return new ProfileQRCodePresenterImpl(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_profile_qrcode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contract = (UserContract) getArguments().getSerializable("contract");

        showNavigation(false);
        mBtnBarCode = getView().findViewById(R.id.btn_barcode);
        mBtnQRCode = getView().findViewById(R.id.btn_qr_code);
        // Without a contract there is nothing to show, so the screen closes itself and no
        // listeners are attached, even though both buttons were already looked up above.
        if(contract==null)
            mContext.onBackPressed();
        else {
            // ui
            tvInfoAmount = getView().findViewById(R.id.tvInfoAmount);
            tvInfoType = getView().findViewById(R.id.tvInfoType);
            tvInfoPaymentMethod = getView().findViewById(R.id.tvInfoPaymentMethod);
            tvInfoReference = getView().findViewById(R.id.tvInfoReference);
            tvInfoInstallment = getView().findViewById(R.id.tvInfoInstallment);
            tvInfoPayDate = getView().findViewById(R.id.tvInfoPayDate);
            tvInfoClosingBalance = getView().findViewById(R.id.tvInfoClosingBalance);
            // set data
            tvInfoClosingBalance.setText(AppUtils.formatAmount(contract.amount_balance));
            tvInfoAmount.setText(AppUtils.formatAmount(contract.amount));
            // The parentheses force numeric addition before string concatenation, so
            // installmentcurrent 2 and mperd 12 give "3 / 12" rather than "21 / 12".
            tvInfoInstallment.setText((contract.installmentcurrent + 1) + " / " + contract.mperd);
            tvInfoReference.setText(contract.reference);
            // A fixed label rather than a string resource, unlike the pay-before text below.
            tvInfoPaymentMethod.setText("ชำระผ่านโค้ด");
            tvInfoType.setText(contract.title);
            // The due date is reformatted from year-month-day to day-month-year and prefixed with
            // the pay-before label.
            tvInfoPayDate.setText(getString(R.string.tv_pay_before) + " " + AppUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", contract.duedate));
            // Barcode is the default choice, consistent with isQrCode starting false.
            mBtnBarCode.setSelected(true);
            addListener();
        }
    }

    /**
     * Both listeners keep the two buttons mutually exclusive: the tapped one is selected and the
     * other cleared. isQrCode follows the tapped button before loadData runs.
     */
    private void addListener() {
        mBtnBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnBarCode.setSelected(true);
                mBtnQRCode.setSelected(false);
                isQrCode = false;
                loadData();
            }
        });
        mBtnQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnQRCode.setSelected(true);
                mBtnBarCode.setSelected(false);
                isQrCode = true;
                loadData();
            }
        });
    }

    /**
     * Opens a new message dialog on every tap, and the detail screen is pushed only when the user
     * confirms it. isQrCode is read at confirmation time, so it reflects the last button tapped.
     */
    private void loadData() {
        final CustomDialogViewCard dialog = new CustomDialogViewCard(getContext());
        dialog.show();
        dialog.setMessageContent(getString(R.string.tv_message_code));
        dialog.setOnClickListener(new CustomDialogViewCard.OnItemClickListener() {
            @Override
            public void onClick() {
                if(isQrCode) {
                    mContext.addFragment(R.id.layout_content_main, new PaymentCodeDetailFragment(contract, true));
                } else {
                    mContext.addFragment(R.id.layout_content_main, new PaymentCodeDetailFragment(contract,false));
                }
            }
        });

    }
}

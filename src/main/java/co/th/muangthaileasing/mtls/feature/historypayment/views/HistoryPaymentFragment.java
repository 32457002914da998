/*
 * Shows a contract's payment history as a list and opens a receipt when a row has one. The
 * contract travels through the fragment arguments: the one-argument constructor stores it there
 * and onViewCreated reads it back. onViewCreated then sets up the navigation bar, finds the list
 * and builds the adapter from that contract. Tapping a row either adds a receipt screen into the
 * main content area or shows a dialog when the payment has no receipt link.
 */
package co.th.muangthaileasing.mtls.feature.historypayment.views;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.historypayment.presenter.HistoryPaymentPresenterImpl;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.recieptdetail.views.ReceiptDetailFragment;
import co.th.muangthaileasing.mtls.models.UserContract;
import co.th.muangthaileasing.mtls.models.UserPayment;
import co.th.muangthaileasing.mtls.views.DividerItemDecorationBlue;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;

public class HistoryPaymentFragment extends BaseChildFragment<HistoryPaymentPresenterImpl> implements HistoryPaymentView {
    private LinearLayout mLayoutNav;
    private RecyclerView mRcPayment;
    private HistoryPaymentAdapter mHistoryPaymentAdapter;
    private View mView;
    private UserContract contract;
    /**
     * Used when the system recreates the screen; onViewCreated reads the contract back from the
     * arguments.
     */
    public HistoryPaymentFragment(){

    }
    public HistoryPaymentFragment(UserContract contract){
        this.contract = contract;
        // Saved under "contract" because onViewCreated reloads the field from the arguments rather
        // than relying on this assignment.
        keepArgument("contract", contract);
    }
    private void findWidget() {
        // Needs mView to be assigned first, so onViewCreated sets it before calling this.
        mRcPayment = mView.findViewById(R.id.list_payment);
        mLayoutNav = getView().findViewById(R.id.layout_header);

        // The header's left image also goes back, alongside the button that showNavBtnLeft sets.
        View btnBack = mLayoutNav.findViewById(R.id.imv_nav_left);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });
    }

    @Override
    public HistoryPaymentFragment getActivityContext() {
        return this;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_payment_history;
    }

    @Override
    protected HistoryPaymentPresenterImpl getPresenter() {
        return new HistoryPaymentPresenterImpl(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Works for both constructors only if the arguments hold a contract; the no-argument path
        // relies on the arguments the system restores.
        contract = (UserContract) getArguments().getSerializable("contract");

        mContext.setStyle(MainActivity.Style.BLUE);
        showNavigation(false);
        setNavTitle(R.string.tv_notification);
        showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });
        mView = view;
        findWidget();
        // Built only after the contract has been read, since the adapter copies its payment list
        // in its constructor.
        mHistoryPaymentAdapter = new HistoryPaymentAdapter(contract);
        mRcPayment.addItemDecoration(new DividerItemDecorationBlue(getActivity(),R.drawable.divider_blue));
        mRcPayment.setLayoutManager(new LinearLayoutManager(mContext));
        mRcPayment.setAdapter(mHistoryPaymentAdapter);
        mHistoryPaymentAdapter.setIOnItemClickListener(new HistoryPaymentAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(UserPayment userPayment) {
                String urlReceipt = userPayment.url_receipt;
                // A null or empty link falls through to the dialog; any other text is passed to
                // the receipt screen as it is.
                if(urlReceipt != null && urlReceipt.length() > 0){
                    mContext.addFragment(R.id.layout_content_main, new ReceiptDetailFragment(userPayment.url_receipt));
                }else {
                    CustomDialogMessage message = new CustomDialogMessage(getContext());
                    // The message text is set after show, on the dialog that is already visible.
                    message.show();
                    message.setMessageContent(getString(R.string.tv_no_receipt_available));
                }

            }
        });
    }
}

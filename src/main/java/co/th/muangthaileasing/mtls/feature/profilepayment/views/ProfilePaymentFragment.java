/*
 * Shows one contract's payment screen: an amount entry panel, a confirmation panel showing the
 * amount to pay, and a list of enabled bank channels. onViewCreated fills both panels from the
 * contract, then calls loadData, which pre-fills the amount and builds the channel list from
 * cached flags, and addListener, which wires the buttons. The next button validates the entry and
 * swaps the entry panel for the confirmation panel. Confirm then either asks the server for a
 * bank-app link and opens it for a result, or opens a built payment form URL. The bank app's
 * answer comes back through onActivityResult under request code 800.
 */
package co.th.muangthaileasing.mtls.feature.profilepayment.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.profile.model.ItemProfile;
import co.th.muangthaileasing.mtls.feature.profilepayment.presenter.ProfilePaymentPresenterImpl;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.models.UserContract;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.ItemOffsetDecorationBottom;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import preferences.AppPreferences;
import util.AppUtils;
import util.KeyboardUtils;

public class ProfilePaymentFragment extends BaseChildFragment<ProfilePaymentPresenterImpl> implements ProfilePaymentView {
    private Button mBtnNext;
    private EditText mEdPaymentAmount;
    private Button mBtnConfirm;
    private Button mBtnCloseAccountPayment;
    /**
     * Contract being paid; replaced in onViewCreated by the copy read back from the arguments.
     */
    private UserContract contract;

    private View mViewPayment;
    private View mViewInfoPayment;

    private TextView tvInfoAmount;
    private TextView tvInfoType;
    private TextView tvInfoPaymentMethod;
    private TextView tvInfoReference;
    private TextView tvInfoInstallment;
    private TextView tvInfoPayDate;
    private TextView tvInfoClosingBalance;
    private TextView tvCloseAccountDate;
    private TextView tvCloseAccountAmount;

    private RecyclerView mListPayment;
    private PaymentAdapter mPaymentAdapter;

    /**
     * Amount sent on confirm; starts as the smaller of the contract's due amount and remaining
     * balance, and is overwritten by each numeric entry the next button parses.
     */
    int amount = 0;
    /**
     * Index into listPayment of the tapped channel, not the channel's bank type; stays 0 until a
     * row is tapped.
     */
    int selectedPosition = 0;
    /**
     * Channels enabled in cached preferences, in a fixed order: bank types 1, 2, then 3, each only
     * when its flag equals 1.
     */
    private ArrayList<ItemProfile> listPayment;

    /**
     * onViewCreated reads the contract's fields; it is kept in the arguments too, for the
     * no-argument constructor the system recreates the screen with.
     */
    public ProfilePaymentFragment(UserContract contract) {
        this.contract = contract;
        keepArgument("contract", contract);
    }

    public ProfilePaymentFragment() {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_profile_payment;
    }

    @Override
    public ProfilePaymentFragment getActivityContext() {
        return this;
    }

    @Override
    protected ProfilePaymentPresenterImpl getPresenter() {
        // Each call builds a fresh presenter bound to this fragment.
        return new ProfilePaymentPresenterImpl(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 800 is the request code confirm uses when it opens the bank app, so only that app's
        // result is handled here; a result other than RESULT_OK shows nothing.
        if (requestCode == 800 && resultCode == Activity.RESULT_OK) {
            // Any exception is caught and no dialog is shown, for example when there are no extras
            // or no payment_status (getString then returns null and equals throws).
            try {
                Bundle extras = data.getExtras();
                // Only the exact status string "success" counts; any other value takes the failure
                // branch.
                if (extras.getString("payment_status").equals("success")) {
                    CustomDialogMessage customDialogMessage = new CustomDialogMessage(getContext());
                    customDialogMessage.show();
                    customDialogMessage.setMessageContent(getString(R.string.tv_payment_of_value_was_success_wait_24_hours));
                } else {
                    CustomDialogMessage customDialogMessage = new CustomDialogMessage(getContext());
                    customDialogMessage.show();
                    customDialogMessage.setMessageContent("การชำระเงินผ่านธนาคารกรุงเทพไม่ประสบความสำเร็จ");

                    // Closing the failure dialog leaves this screen: it pops the back stack if it
                    // has entries, otherwise it asks MainActivity to go back.
                    customDialogMessage.setOnItemClickListener(new CustomDialogMessage.OnItemClickListener() {
                        @Override
                        public void onDialogClose() {
                            try {
                                FragmentManager fragmentManager = getFragmentManager();
                                if (fragmentManager.getBackStackEntryCount() > 0) {
                                    fragmentManager.popBackStack();
                                } else {
                                    ((MainActivity) getActivity()).onBackPressed();
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments holding a "contract" entry; every field read below dereferences it.
        contract = (UserContract) getArguments().getSerializable("contract");
        mContext.setStyle(MainActivity.Style.BLUE);
        showNavigation(false);

        setNavTitle(R.string.tv_payment);
        mBtnNext = getView().findViewById(R.id.btn_next);
        mEdPaymentAmount = getView().findViewById(R.id.tvPaymentAmount);
        mBtnConfirm = getView().findViewById(R.id.btn_confirm);
        mViewPayment = getView().findViewById(R.id.view_payment);
        mViewInfoPayment = getView().findViewById(R.id.view_info);
        mListPayment = getView().findViewById(R.id.list_payment);
        tvInfoAmount = getView().findViewById(R.id.tvInfoAmount);
        tvInfoType = getView().findViewById(R.id.tvInfoType);
        tvInfoPaymentMethod = getView().findViewById(R.id.tvInfoPaymentMethod);
        tvInfoReference = getView().findViewById(R.id.tvInfoReference);
        tvInfoInstallment = getView().findViewById(R.id.tvInfoInstallment);
        tvInfoPayDate = getView().findViewById(R.id.tvInfoPayDate);
        tvInfoClosingBalance = getView().findViewById(R.id.tvInfoClosingBalance);
        tvCloseAccountDate = getView().findViewById(R.id.tvCloseAccountDate);
        tvCloseAccountAmount = getView().findViewById(R.id.tvCloseAccountAmount);
        mBtnCloseAccountPayment = getView().findViewById(R.id.btn_close_account_payment);

        // The close-account figure is the full remaining balance; its date comes from the
        // contract's last update, reformatted from date-time to day-month-year.
        tvCloseAccountAmount.setText(AppUtils.formatAmount(contract.amount_balance));
        tvCloseAccountDate.setText("ยอดปิดบัญชี\nณ วันที่ " + AppUtils.convertDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                "dd-MM-yyyy",
                contract.date_update));

        // Shows the smaller of the due amount and the balance, so the screen never asks for more
        // than is owed: amount 5000 with balance 3000 shows and stores 3000; amount 2000 with
        // balance 3000 keeps 2000.
        if (contract.amount > contract.amount_balance) {
            tvInfoAmount.setText(AppUtils.formatAmount(contract.amount_balance));
            amount = contract.amount_balance;
        } else {
            tvInfoAmount.setText(AppUtils.formatAmount(contract.amount));
            amount = contract.amount;
        }
        tvInfoClosingBalance.setText(AppUtils.formatAmount(contract.amount_balance));
        // Counter shows the next installment, one past installmentcurrent, over the total mperd:
        // installmentcurrent 4 and mperd 12 show "5 / 12".
        tvInfoInstallment.setText((contract.installmentcurrent+1) + " / " + contract.mperd);
        tvInfoReference.setText(contract.reference);
        tvInfoPaymentMethod.setText("ชำระผ่านธนาคาร");
        tvInfoType.setText(contract.title);
        // The due date arrives as year-month-day and is shown as day-month-year after the
        // pay-before label.
        tvInfoPayDate.setText(getString(R.string.tv_pay_before) + " " + AppUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", contract.duedate));

        loadData();
        addListener();
    }

    private void addListener() {
       // When the soft keyboard opens, the entry panel scrolls to a fixed offset of 260; hiding
       // the keyboard does not scroll it back.
       KeyboardUtils.addKeyboardToggleListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if (isVisible) {
                    mViewPayment.scrollTo(0, 260);
                }
            }
        });

        mBtnCloseAccountPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying off the account reuses the next button: the balance is written into the
                // field as plain digits and clicked through, so the close-account amount passes
                // the same validation as a typed one.
                mEdPaymentAmount.setText(contract.amount_balance + "");
                mBtnNext.performClick();
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus can return null when nothing has focus, which makes this throw;
                // the exception is ignored so validation still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }

                if (AppUtils.isNumeric(mEdPaymentAmount.getText().toString())) {
                    // amount is set before the range checks, so a rejected entry still replaces
                    // the amount confirm will send.
                    amount = Integer.parseInt(mEdPaymentAmount.getText().toString());
                    int tmpAmount = Integer.parseInt(mEdPaymentAmount.getText().toString());
                    // Accepted range is 2 up to the balance inclusive: with balance 3000, "1" gets
                    // the below-2 message, "3500" the above-balance message, and "2500" is
                    // accepted.
                    if (tmpAmount >= 2) {
                        if (tmpAmount <= contract.amount_balance) {
                            // On acceptance the field and info label show the formatted amount,
                            // and the confirmation panel replaces the entry panel.
                            mEdPaymentAmount.setText(AppUtils.formatAmount(tmpAmount));
                            tvInfoAmount.setText(AppUtils.formatAmount(tmpAmount));
                            mViewPayment.setVisibility(View.GONE);
                            mViewInfoPayment.setVisibility(View.VISIBLE);
                        } else {
                            CustomDialogMessage customDialogMessage = new CustomDialogMessage(getContext());
                            customDialogMessage.show();
                            customDialogMessage.setMessageContent(getString(R.string.tv_amount_invalid_more_than_amountbalance, AppUtils.formatAmount(contract.amount_balance)));
                        }
                    } else {
                        CustomDialogMessage customDialogMessage = new CustomDialogMessage(getContext());
                        customDialogMessage.show();
                        customDialogMessage.setMessageContent(getString(R.string.tv_amount_invalid_less_than_2));
                    }
                } else {
                    CustomDialogMessage customDialogMessage = new CustomDialogMessage(getContext());
                    customDialogMessage.show();
                    customDialogMessage.setMessageContent(getString(R.string.tv_amount_invalid));
                }
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedPosition starts at 0, so the first listed channel is used when none was
                // tapped; with no channel enabled there is nothing to pay with.
                if (listPayment.isEmpty()) return;
                // Reads the channel by list index, so with only bank types 1 and 3 enabled, index
                // 1 is type 3.
                ItemProfile itemProfile = listPayment.get(selectedPosition);
                User userInfo = AppPreferences.getInstance(mContext).getUser("PREF_APP_USER_ACCOUNT");

                // Bank type 2 goes through the server, which returns a link into the bank's app;
                // every other type opens a payment form URL with ACTION_VIEW.
                if (itemProfile.getBankType() == 2) {

                    // Form parameters for the payment init request: contract reference, a fixed
                    // device name, the member's id and phone, and the amount as whole-number text.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("reference", contract.reference);
                    params.put("device", "ANDROID");
                    params.put("member_id", Integer.toString(userInfo.memberid));
                    params.put("amount", Integer.toString(amount));
                    params.put("phone", userInfo.phone);
                    ApiClient.getInstance().sendRequest(getActivity(), getContext(), "https://www.lender-app.example/webservice/api/initBangkokBankPayment", params, new ApiClient.ResponseListener() {
                        @Override
                        public void onStart() {
                            // Loader calls are guarded because the response may arrive after the
                            // fragment is detached, when getActivity returns null.
                            if (getActivity() != null && isAdded()) {
                                ((MainActivity) getActivity()).loader(true);
                            }
                        }

                        @Override
                        public void onComplete(ResponseResult responseResult) {
                            if (getActivity() != null && isAdded()) {
                                ((MainActivity) getActivity()).loader(false);
                            }
                            // Once the screen is left there is nothing to open the bank app from.
                            if (!isAdded()) return;
                            // errorCode 0 means the server accepted the request; any other code
                            // shows the server's errorMessage.
                            if (responseResult.responseCode.errorCode == 0) {
                                String url = responseResult.responseData.bangkokbank.bankAppUrl;
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                PackageManager manager = getActivity().getPackageManager();
                                // Checks that some installed activity can handle the link before
                                // launching it, so a missing bank app yields a message instead of
                                // an ActivityNotFoundException.
                                List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                                boolean hasBangkokbankApp = infos.size() > 0;
                                if (hasBangkokbankApp) {
                                    // Request code 800 routes the bank app's answer to
                                    // onActivityResult.
                                    startActivityForResult(intent, 800);
                                } else {
                                    CustomDialogMessage customDialogMessage = new CustomDialogMessage(getContext());
                                    customDialogMessage.show();
                                    customDialogMessage.setMessageContent("Cannot find the Bangkok Bank Application. Please install Bualuang Banking Application");
                                }
                            } else {
                                CustomDialogMessage customDialogMessage = new CustomDialogMessage(getContext());
                                customDialogMessage.show();
                                customDialogMessage.setMessageContent(responseResult.responseCode.errorMessage);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // The dialog needs the fragment's context, so nothing is shown once
                            // the fragment is detached.
                            if (isAdded()) {
                                if (getActivity() != null && isAdded()) {
                                    ((MainActivity) getActivity()).loader(false);
                                }
                                CustomDialogMessage customDialogMessage = new CustomDialogMessage(getContext());
                                customDialogMessage.show();
                                customDialogMessage.setMessageContent(error);
                            }
                        }
                    });
                } else {
                    String url = "https://www.lender-app.example/webservice/payments/payform";
                    // Path segments are member id, contract reference, amount, channel list index
                    // and phone: member 12, reference R1, amount 2500, index 0 and phone P give
                    // payform/12/R1/2500/0/P. Unlike the bank-app path, no result is awaited.
                    url += "/" + userInfo.memberid + "/" + contract.reference + "/" + amount + "/" + selectedPosition + "/" + userInfo.phone;
                    Intent myIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(ApiClient.serverUrl(url)));
                    startActivity(myIntent);
                }

            }
        });
    }

    private void loadData() {
        AppPreferences.getInstance(mContext).getUser("PREF_APP_USER_ACCOUNT");
        // Pre-fills the entry with the same smaller-of-amount-and-balance value, written as plain
        // digits unlike the formatted info label.
        if (contract.amount > contract.amount_balance) {
            mEdPaymentAmount.setText(contract.amount_balance + "");
            amount = contract.amount_balance;
        } else {
            mEdPaymentAmount.setText(contract.amount + "");
            amount = contract.amount;
        }

        mEdPaymentAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("MTLS", "onFocusChange");
                if (hasFocus) {
                    // Moving the cursor to the end of the text is posted 500 ms later on the main
                    // looper rather than done inside the focus callback.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mEdPaymentAmount.setSelection(mEdPaymentAmount.getText().length());
                                }
                            }, 500);
                }

            }
        });

        listPayment = new ArrayList<>();

        // Load from cache
        int kbankEnable = AppPreferences.getInstance(getActivity()).getInt("pay_enable_kbank", 0);
        int bblEnable = AppPreferences.getInstance(getActivity()).getInt("pay_enable_bbl", 0);
        int promptpayEnable = AppPreferences.getInstance(getActivity()).getInt("pay_enable_promptpay", 0);
        // Each flag read above defaults to 0 when missing, so a channel is listed only when its
        // cached flag is exactly 1; the last constructor argument is the bank type confirm
        // branches on.
        if (kbankEnable == 1) {
            listPayment.add(new ItemProfile("ธนาคารกสิกรไทย", "โดย K-Plus", R.drawable.ic_bank_k_plus, 1));
        }
        if (bblEnable == 1) {
            listPayment.add(new ItemProfile("ธนาคารกรุงเทพ", "โดย Bualuang mBanking", R.drawable.ic_bank_bbl, 2));
        }
        if (promptpayEnable == 1) {
            listPayment.add(new ItemProfile("Prompt Pay", "โดยหมายเลขโทรศัพท์มือถือ", R.drawable.ic_bank_default, 3));
        }

        mListPayment.setLayoutManager(new LinearLayoutManager(getContext()));
        ItemOffsetDecorationBottom itemOffsetDecoration = new ItemOffsetDecorationBottom(mContext, R.dimen.default_padding);
        mListPayment.addItemDecoration(itemOffsetDecoration);
        mPaymentAdapter = new PaymentAdapter(listPayment);
        mListPayment.setAdapter(mPaymentAdapter);

        // Keeps selectedPosition in step with the adapter's highlight; both start at row 0.
        mPaymentAdapter.setIOnItemClickListener(new PaymentAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedPosition = position;
            }
        });
    }
}

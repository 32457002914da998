/*
 * Summarises the new loan from the Loan held by the application object, formatting money with
 * AppUtils and loading its icon with Glide, and sends nothing to the server. Continue finishes
 * immediately with RESULT_OK. The back arrow and system back show a confirmation whose positive
 * choice finishes with RESULT_CANCELED, while the negative choice keeps the screen.
 */
package co.th.muangthaileasing.mtls.feature.refinance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import co.th.muangthaileasing.mtls.MuangthaicapitalApplication;
import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.Loan;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;

import com.bumptech.glide.Glide;
import com.mazenrashed.dotsindicator.DotsIndicator;

import util.AppUtils;

public class RefinanceOverviewActivity extends AppCompatActivity {

    Button btn_check;
    ImageView ivType;
    ImageView tv_back;
    TextView tvTotalLoan;
    TextView tvType;
    TextView tvLoanAmount;
    TextView tvInstallents;
    TextView tvInterest;
    TextView tvInstallmentAmount;
    TextView tvCurrentLoanAmount;
    TextView tvStampAmount;
    DotsIndicator dots_indicator;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refinance_overview);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        // Find views
        dots_indicator = findViewById(R.id.dots_indicator);

        tvTotalLoan = findViewById(R.id.tvTotalLoan);
        tvType = findViewById(R.id.tvType);
        tvLoanAmount = findViewById(R.id.tvLoanAmount);
        tvInstallents = findViewById(R.id.tvInstallents);
        tvInterest = findViewById(R.id.tvInterest);
        tvInstallmentAmount = findViewById(R.id.tvInstallmentAmount);
        tvCurrentLoanAmount = findViewById(R.id.tvCurrentLoanAmount);
        tvStampAmount = findViewById(R.id.tvStampAmount);
        ivType = findViewById(R.id.ivType);


        tv_back = findViewById(R.id.tv_back);
        btn_check = findViewById(R.id.btn_check);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow goes through onBackPressed, so it gets the same
                // confirmation as the system back key.
                onBackPressed();
            }
        });
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinuePressed();
            }
        });
        // Highlights dot index 2 of the step indicator.
        dots_indicator.setDotSelection(2);

        // Values are read once in onCreate; later changes to the application's loan are not shown
        // until the activity is created again.
        Loan loan = ((MuangthaicapitalApplication)getApplicationContext()).getLoan();
        // The headline uses money_received with a currency sign, while the detail amounts below
        // use formatMoney without one.
        tvTotalLoan.setText(AppUtils.formatMoneyWithSign(loan.money_received));
        tvType.setText(loan.type_name);
        tvLoanAmount.setText(AppUtils.formatMoney(loan.ton));
        // The installment count and the rate are concatenated as raw values with a unit suffix
        // instead of going through an AppUtils formatter.
        tvInstallents.setText(loan.mperd + " งวด");
        tvInterest.setText(loan.rate_eir + " %");
        tvInstallmentAmount.setText(AppUtils.formatMoney(loan.mperdamt));
        tvCurrentLoanAmount.setText(AppUtils.formatMoney(loan.principle_pay));
        tvStampAmount.setText(AppUtils.formatMoney(loan.stamp_duty));
        // Loads the loan's icon into ivType, with the drawable given to placeholder as a fallback.
        Glide
                .with(this)
                .load(loan.icon)
                .placeholder(R.drawable.ic_credit_contract_blue).into(ivType);
    }

    /**
     * Unlike the other two refinance screens, continuing here makes no request; the screen just
     * finishes with RESULT_OK.
     */
    private void onContinuePressed() {
        Intent intent = new Intent();
        setResult(423,intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so only the dialog's positive button closes the screen, and it
        // sends no request.
        new CustomDialogConfirm(
                this,
                getString(R.string.tv_confirm),
                getString(R.string.confirm_stop_refinance),
                getString(R.string.tv_ok),
                getString(R.string.tv_cancel),
                new CustomDialogConfirm.OnItemClickListener() {
                    @Override
                    public void onPositivePressed() {
                        Intent intent = new Intent();
                        setResult(423,intent);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onNegativePressed() {

                    }
                }).show();
    }
}

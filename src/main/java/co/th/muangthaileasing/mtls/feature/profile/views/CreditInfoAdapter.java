/*
 * Shows a contract in a RecyclerView in one of two modes fixed at construction by isInsurance. In
 * loan mode it always shows three rows built from the single contract: loan details, payment
 * progress and card, each click going to its own listener method. In insurance mode it inflates a
 * different layout and shows one row per entry of contract.data, with reference, start and end
 * dates and an icon loaded by Glide. Both modes read contract when binding, and only the
 * four-argument constructor sets it, so that one must be used before any row is bound.
 */
package co.th.muangthaileasing.mtls.feature.profile.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.UserContract;

import com.bumptech.glide.Glide;

import util.AppUtils;

public class CreditInfoAdapter extends RecyclerView.Adapter<CreditInfoAdapter.ViewHolder> {

    private IOnItemClickListener mIOnItemClickListener;
    private Context mContext;
    private UserContract contract;

    /**
     * Chooses both the row layout and the binding branch; no setter exists, so it cannot change
     * after construction.
     */
    private boolean isInsurance;

    public boolean isInsurance() {
        return isInsurance;
    }

    private boolean isColorText;

    /**
     * One method per loan-mode row position, 0 to 2; insurance rows call none of them.
     */
    public interface IOnItemClickListener {
        void onItemPosition1Click(UserContract userContract);
        void onItemPosition2Click(UserContract userContract);
        void onItemPosition3Click(UserContract userContract);
    }

    public CreditInfoAdapter(Context context, boolean isInsurance) {
        this.isInsurance = isInsurance;
        mContext = context;
    }

    public CreditInfoAdapter(Context context, boolean isInsurance, boolean isColorText) {
        this.isInsurance = isInsurance;
        this.isColorText = isColorText;
        mContext = context;
    }

    public CreditInfoAdapter(Context context, boolean isInsurance, boolean isColorText, UserContract contract) {
        this.isInsurance = isInsurance;
        this.isColorText = isColorText;
        this.contract = contract;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from the mode's single layout, so viewType is not consulted.
        if (isInsurance) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_history_insurance, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_credit_info, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // These two resets come first because holders are recycled across positions: row 1 marks
        // the number selected and row 2 hides the payment block, and without the reset a reused
        // holder would keep that state.
        if (!isInsurance) {
            holder.mTvPaymentNum.setSelected(false);
            holder.mViewPaymentInfo.setVisibility(View.VISIBLE);
            // Each branch sets every section's visibility itself for the same recycling reason.
            if (position == 0) {
                holder.mTvTitle.setText(mContext.getResources().getString(R.string.tv_details_loan));
                holder.mViewInfo.setVisibility(View.VISIBLE);
                holder.mViewInfo2.setVisibility(View.GONE);
                holder.mViewProgress.setVisibility(View.GONE);
                holder.mTvSubTitle.setText(mContext.getResources().getString(R.string.tv_amount_left));
                // Amounts go through AppUtils.formatNumber, while the remaining installment count
                // below is shown as a plain string.
                holder.mTvPaymentNum.setText(AppUtils.formatNumber(contract.amountleft));
                holder.mTvFeeCollection.setText(AppUtils.formatNumber(contract.mprice));
                holder.mTvPayDueDate.setText(contract.installmentsleft+"");



                // A new listener is attached on each bind and checks mIOnItemClickListener only
                // when clicked, so setIOnItemClickListener may be called after binding.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mIOnItemClickListener != null)
                            mIOnItemClickListener.onItemPosition1Click(contract);
                    }
                });
            }
            else if (position == 1) {
                holder.mTvTitle.setText(mContext.getResources().getString(R.string.tv_payment_history));
                holder.mTvPaymentNum.setSelected(true);
                holder.mViewInfo.setVisibility(View.GONE);
                holder.mViewInfo2.setVisibility(View.GONE);
                holder.mViewProgress.setVisibility(View.VISIBLE);
                holder.mTvSubTitle.setText(mContext.getResources().getString(R.string.tv_payments));

                // The bar scales to the full term: with mperd 24 and installmentcurrent 6 it fills
                // a quarter.
                holder.mProgressBar.setMax(contract.mperd);
                holder.mProgressBar.setProgress(contract.installmentcurrent);


                holder.mTvPaymentNum.setText(AppUtils.formatNumber(contract.pamt));

                // An all-zero timestamp leaves the field empty; any other value is converted by
                // AppUtils from yyyy-MM-dd to dd-MM-yyyy and placed after a Thai label.
                holder.mTvInstallmentPaydate.setText(contract.lastpayment.equals("0000-00-00 00:00:00") ?
                        "" :
                        "วันที่ชำระ "+AppUtils.getDateStringFormat("yyyy-MM-dd", "dd-MM-yyyy", contract.lastpayment));
                // The installment number is the paid amount divided by the per-installment amount,
                // rounded up when type_payment is P and down otherwise, then shown over the term:
                // a quotient of 2.5 with mperd 12 shows 3/12 for P and 2/12 for any other type.
                holder.mTvInstallmentNumber.setText("งวดที่ "+
                        (contract.type_payment.equals("P") ? (int) Math.ceil(contract.pamt / contract.mperdamt)
                                : (int) Math.floor(contract.pamt / contract.mperdamt))
                        +"/"+contract.mperd);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mIOnItemClickListener != null)
                            mIOnItemClickListener.onItemPosition2Click(contract);
                    }
                });
            }
            else if (position == 2) {
                // Only the card row hides the payment block, which the reset at the top of the
                // method turns back on for the other rows.
                holder.mTvTitle.setText(mContext.getResources().getString(R.string.tv_card));

                holder.mViewPaymentInfo.setVisibility(View.GONE);
                holder.mViewInfo.setVisibility(View.GONE);
                holder.mViewInfo2.setVisibility(View.VISIBLE);
                holder.mViewProgress.setVisibility(View.GONE);


                holder.mTvCardText.setText(contract.card);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mIOnItemClickListener != null)
                            mIOnItemClickListener.onItemPosition3Click(contract);
                    }
                });
            }
        }
        else {

            // Insurance rows index contract.data directly, matching getItemCount, so position
            // stays within the list.
            UserContract subcontract = contract.data.get(position);

            holder.tvReference.setText(subcontract.insurance_no);

            holder.tvDate1.setText(AppUtils.getDateStringFormat("yyyy-MM-dd", "dd-MM-yyyy", subcontract.start_date));
            holder.tvDate2.setText(AppUtils.getDateStringFormat("yyyy-MM-dd", "dd-MM-yyyy", subcontract.end_date));

            // Glide shows the placeholder while the icon loads, and the request is tied to
            // mContext's lifecycle.
            Glide.with(mContext)
                    .load(subcontract.icon)
                    .placeholder(R.drawable.ic_logon_contact_white)
                    .into(holder.imageView);

        }
    }

    @Override
    public int getItemCount() {
        // Loan mode is fixed at three rows regardless of data; insurance mode follows the size of
        // contract.data.
        if (!isInsurance)
            return 3;

        return contract.data.size();

    }

    public void setIOnItemClickListener(IOnItemClickListener iOnItemClickListener) {
        this.mIOnItemClickListener = iOnItemClickListener;
    }

    /**
     * One holder type serves both layouts; views missing from the inflated layout are left null by
     * findViewById, so only the fields of the current mode may be used.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View mViewInfo;
        private View mViewProgress;
        private View mViewInfo2;
        private View mViewPaymentInfo;
        private TextView mTvPaymentNum;
        private TextView mTvFeeCollection;
        private TextView mTvTitle;
        private TextView mTvCardText;

        private TextView mTvSubTitle;
        private TextView mTvInstallmentNumber;
        private TextView mTvInstallmentPaydate;
        private TextView mTvPayDueDate;
        private ProgressBar mProgressBar;

        private TextView tvReference;
        private TextView tvDate1;
        private TextView tvDate2;

        private ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);

            mTvPaymentNum = (TextView) itemView.findViewById(R.id.tv_payment_number);
            mTvFeeCollection = (TextView) itemView.findViewById(R.id.tv_fee_collection);
            mViewInfo = itemView.findViewById(R.id.view_content_info);
            mViewInfo2 = itemView.findViewById(R.id.view_content_info_2);
            mViewProgress = itemView.findViewById(R.id.view_content_progress);
            mViewPaymentInfo= itemView.findViewById(R.id.view_payment_info);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvCardText = (TextView) itemView.findViewById(R.id.tvCardText);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            mTvInstallmentNumber = (TextView) itemView.findViewById(R.id.tvInstallmentNumber);
            mTvInstallmentPaydate = (TextView) itemView.findViewById(R.id.tvInstallmentPaydate);
            mTvSubTitle = (TextView) itemView.findViewById(R.id.tvSubTitle);
            mTvPayDueDate = (TextView) itemView.findViewById(R.id.tvPayDueDate);

            tvReference = (TextView) itemView.findViewById(R.id.tvReference);
            tvDate1 = (TextView) itemView.findViewById(R.id.tvDate1);
            tvDate2 = (TextView) itemView.findViewById(R.id.tvDate2);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}

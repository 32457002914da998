/*
 * Binds a contract's payment records to list rows, with the order reversed through a copy of the
 * contract's list, and reports row taps through an optional listener. The constructor copies and
 * reverses once. onBindViewHolder then fills each row from that copy plus contract-level fields.
 * The listener is read only when a row is tapped, so it can be set at any time.
 */
package co.th.muangthaileasing.mtls.feature.historypayment.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.UserContract;
import co.th.muangthaileasing.mtls.models.UserPayment;

import java.util.ArrayList;
import java.util.Collections;

import util.AppUtils;

public class HistoryPaymentAdapter extends RecyclerView.Adapter<HistoryPaymentAdapter.ViewHolder> {
    private ArrayList<UserPayment> payment_data = new ArrayList<>();
    private IOnItemClickListener mIOnItemClickListener;
    private UserContract contract;
    public HistoryPaymentAdapter(UserContract contract) {
        this.contract = contract;
        // Copies before reversing so the contract's own list keeps its order; for entries a, b, c
        // the rows show c, b, a.
        this.payment_data.addAll(contract.payment_data);
        Collections.reverse(payment_data);
    }

    @Override
    public int getItemCount() {
        // Sized from the contract's list, which the copy matched in length when the adapter was
        // built.
        return contract.payment_data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserPayment currentPayment = payment_data.get(position);
        // Type "P" shows one full step, 1/1. Otherwise the row shows installment over mperd, so
        // installment 3 with mperd 12 shows 3/12 and fills a quarter of the bar.
        if(contract.type_payment.equals("P")){
            holder.tvInstallmentProgress.setText("1/1");
            holder.progressBar.setMax(1);
            holder.progressBar.setProgress(1);
        }else {
            holder.tvInstallmentProgress.setText(currentPayment.installment + "/" + contract.mperd);
            holder.progressBar.setMax(contract.mperd);
            holder.progressBar.setProgress(currentPayment.installment);
        }
        holder.tv_payment_number.setText(AppUtils.formatAmount(currentPayment.amount_pay));
        holder.tv_fee_collection.setText(AppUtils.formatAmount(currentPayment.freeremain));
        // Rewrites the year-first date into day-first order for display.
        holder.tv_date.setText(AppUtils.convertDateFormat("yyyy-MM-dd","dd-MM-yyyy",currentPayment.date_pay));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener set after binding still receives taps; with
                // none set, taps do nothing.
                if (mIOnItemClickListener != null) {
                    mIOnItemClickListener.onItemClick(currentPayment);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_payment, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvInstallmentProgress;
        public TextView tv_payment_number;
        public TextView tv_fee_collection;
        public TextView tv_date;
        public ProgressBar progressBar;
        /**
         * Looks up each row view once, so binding reuses the stored references.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvInstallmentProgress = itemView.findViewById(R.id.tvInstallmentProgress);
            tv_payment_number = itemView.findViewById(R.id.tv_payment_number);
            tv_fee_collection = itemView.findViewById(R.id.tv_fee_collection);
            tv_date = itemView.findViewById(R.id.tv_date);
            progressBar = itemView.findViewById(R.id.progressBar);

        }
    }

    public void setIOnItemClickListener(IOnItemClickListener mIOnItemClickListener) {
        this.mIOnItemClickListener = mIOnItemClickListener;
    }

    public interface IOnItemClickListener {
        void onItemClick(UserPayment userPayment);
    }
}

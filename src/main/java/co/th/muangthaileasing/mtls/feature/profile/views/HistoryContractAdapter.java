/*
 * Lists the sub-contracts held in contract.data, one row each, showing title, formatted price,
 * contract date, close date and a Glide-loaded icon. Each row's view button passes that row's
 * sub-contract to the registered IOnItemClickListener. The row count always tracks
 * contract.data.size(), so the list must be non-null and RecyclerView must be notified when it
 * changes.
 */
package co.th.muangthaileasing.mtls.feature.profile.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.UserContract;

import com.bumptech.glide.Glide;

import util.AppUtils;

public class HistoryContractAdapter extends RecyclerView.Adapter<HistoryContractAdapter.ViewHolder> {

    private IOnItemClickListener mIOnItemClickListener;
    private Context mContext;
    private UserContract contract;

    public interface IOnItemClickListener {
        void onItemClick(UserContract subcontract);
    }

    public HistoryContractAdapter(Context context, UserContract contract) {
        mContext = context;
        this.contract = contract;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_contract, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Declared final so the click handler below captures the sub-contract bound now.
        final UserContract subcontract = contract.data.get(position);

        holder.tvTitle.setText(subcontract.title);

        holder.tvAmount.setText(AppUtils.formatNumber(subcontract.mprice));

        holder.tvDateContract.setText(AppUtils.getDateStringFormat("yyyy-MM-dd", "dd-MM-yyyy", subcontract.mcdate));


        // An all-zero close date is not parsed but shown as the literal 00-00-0000, in the same
        // day-month-year order as the converted dates.
        holder.tvCloseContract.setText(subcontract.date_close.equals("0000-00-00") ?
                "00-00-0000" :
                AppUtils.getDateStringFormat("yyyy-MM-dd", "dd-MM-yyyy", subcontract.date_close));

        Glide.with(mContext)
                .load(subcontract.icon)
                .placeholder(R.drawable.ic_logon_contact_white)
                .into(holder.imageView);

        // Only the button, not the whole row, is clickable; the null check runs at click time, so
        // the listener may be registered after binding.
        holder.mBtnViewContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIOnItemClickListener != null)
                    mIOnItemClickListener.onItemClick(subcontract);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contract.data.size();
    }

    public void setIOnItemClickListener(IOnItemClickListener iOnItemClickListener) {
        this.mIOnItemClickListener = iOnItemClickListener;
    }

    /**
     * Looks up the row's views once per holder so that each bind reuses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View mBtnViewContract;

        private TextView tvTitle;
        private TextView tvAmount;
        private TextView tvDateContract;
        private TextView tvCloseContract;

        private ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);

            mBtnViewContract = itemView.findViewById(R.id.btn_view_contract);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvDateContract = (TextView) itemView.findViewById(R.id.tvDateContract);
            tvCloseContract = (TextView) itemView.findViewById(R.id.tvCloseContract);

            imageView =  (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}

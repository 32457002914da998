/*
 * RecyclerView adapter that renders ItemProfile rows (logo, title, value) and highlights one
 * selected row. A tap reports the row position to an optional listener, then moves the highlight
 * and rebinds every row so only the tapped row stays selected.
 */
package co.th.muangthaileasing.mtls.feature.profilepayment.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.feature.profile.model.ItemProfile;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {
    private ArrayList<ItemProfile> mData;
    private IOnItemClickListener mIOnItemClickListener;
    /**
     * Highlighted row index; starting at 0 highlights the first row before any tap, the same row
     * the fragment treats as chosen by default.
     */
    private int mPositionCurrent = 0;

    public PaymentAdapter(ArrayList<ItemProfile> mData) {
        this.mData = mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_payment, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Set on every bind, not only on click, because a recycled holder would otherwise keep the
        // selected state of the row it showed before.
        holder.itemView.setSelected(mPositionCurrent == position);

        ItemProfile item = mData.get(position);
        holder.mImvLogo.setImageResource(item.getRes());
        holder.mTvTitle.setText(item.getTitle());
        holder.mTvContent.setText(item.getValue());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap still moves the highlight; it just reports nothing.
                if (mIOnItemClickListener != null) {
                    mIOnItemClickListener.onItemClick(position);
                }
                mPositionCurrent = position;
                // Rebinds all rows so the old row's highlight is cleared and the new one is set.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImvLogo;
        private TextView mTvTitle;
        private TextView mTvContent;

        ViewHolder(View itemView) {
            super(itemView);
            mImvLogo = itemView.findViewById(R.id.imv_logo);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    public void setIOnItemClickListener(IOnItemClickListener iOnItemClickListener) {
        mIOnItemClickListener = iOnItemClickListener;
    }
}

/*
 * Binds Faq entries to item_faq rows, filling question and answer text and revealing the view_more
 * section only when the entry's isMore flag is set. The adapter never changes isMore itself. Row
 * taps are forwarded by position to an optional IOnItemClickListener, which owns expanding and
 * collapsing and must notify the adapter for the change to show.
 */
package co.th.muangthaileasing.mtls.feature.faq.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.Faq;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {

    private boolean isTwoItem;

    /**
     * Held by reference, not copied; with the constructors that take no list it stays null, and
     * the adapter then reports zero rows.
     */
    private ArrayList<Faq> mData;

    private FaqAdapter.IOnItemClickListener mIOnItemClickListener;

    public FaqAdapter() {
    }

    public FaqAdapter(boolean isTwoItem) {
        this.isTwoItem = isTwoItem;
    }

    public FaqAdapter(ArrayList<Faq> mData) {
        this.mData = mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_faq, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        Faq item = mData.get(i);

        viewHolder.tvTitle.setText(item.question);
        viewHolder.tvValue.setText(item.answer);
        // The listener captures the index bound here, so it matches the data only while every list
        // change is followed by a rebind; with no listener set, taps do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIOnItemClickListener != null) {
                    mIOnItemClickListener.onItemClick(i);
                }
            }
        });
        boolean isMore = item.isMore;
        // GONE rather than INVISIBLE, so a collapsed row takes no space.
        viewHolder.viewMore.setVisibility(isMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvValue;
        View viewMore;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            viewMore = itemView.findViewById(R.id.view_more);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvValue = itemView.findViewById(R.id.tv_value);
        }
    }

    public void setIOnItemClickListener(FaqAdapter.IOnItemClickListener listener) {
        mIOnItemClickListener = listener;
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Shows a list of title/value rows for a RecyclerView. The caller passes in an ArrayList and keeps
 * its own reference. It later fills that list and calls notifyDataSetChanged, and the adapter
 * renders each ItemProfile as one row. A single optional listener receives row clicks without
 * learning which row was tapped.
 */
package co.th.muangthaileasing.mtls.feature.profiledetail.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.feature.profile.model.ItemProfile;

import java.util.ArrayList;

public class ProfileDetailAdapter extends RecyclerView.Adapter<ProfileDetailAdapter.ViewHolder> {
    /**
     * Stored by reference, not copied, so rows the fragment adds later appear after it notifies
     * the adapter.
     */
    private ArrayList<ItemProfile> mArrayData;

    public ProfileDetailAdapter(Context context, ArrayList<ItemProfile> mArrayData) {
        this.mArrayData = mArrayData;
    }

    @Override
    public int getItemCount() {
        return mArrayData.size();
    }

    @Override
    public void onBindViewHolder(ProfileDetailAdapter.ViewHolder holder, int position) {
        ItemProfile itemProfile = mArrayData.get(position);
        holder.mTvTitle.setText(itemProfile.getTitle());
        holder.mTvValue.setText(itemProfile.getValue());
        // When the colour is null the row falls back to #555555; a non-null string that
        // Color.parseColor cannot read throws IllegalArgumentException.
        holder.mTvValue.setTextColor(Color.parseColor(itemProfile.getColorText() != null ? itemProfile.getColorText() : "#555555"));
        // The flag picks the light-blue background; otherwise the row is white. Both colours are
        // set on every bind because recycled views keep their old colour.
        holder.itemView.setBackgroundColor(Color.parseColor(itemProfile.isBg() ? "#D8EEFB" : "#FFFFFF"));
        // A new listener is set on each bind; it reads the field at click time, so a listener set
        // after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener set means clicks are ignored.
                if(mIOnItemClickListener != null) {
                    mIOnItemClickListener.onItemClick();
                }
            }
        });
    }

    private IOnItemClickListener mIOnItemClickListener;

    @Override
    public ProfileDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile_detail, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the two TextViews once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle, mTvValue;

        ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvValue = (TextView) itemView.findViewById(R.id.tv_value);

        }
    }

    public void setIOnItemClickListener(IOnItemClickListener mIOnItemClickListener) {
        this.mIOnItemClickListener = mIOnItemClickListener;
    }

    public interface IOnItemClickListener {
        void onItemClick();
    }

}

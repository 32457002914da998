/*
 * Binds a list of Branch records to RecyclerView rows of title, address and landmark, substituting
 * "N/A" for each missing text. onCreateViewHolder inflates item_location and the ViewHolder caches
 * its three TextViews; onBindViewHolder fills them and wires a row click that forwards the bound
 * position to an optional listener set through setIOnItemClickListener.
 */
package co.th.muangthaileasing.mtls.feature.location.views;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.Branch;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {
    /**
     * The initial empty list is replaced by the constructor argument, so a null argument makes
     * getItemCount throw.
     */
    private ArrayList<Branch> branches = new ArrayList<>();

    public LocationAdapter(ArrayList<Branch> arrayList) {
        // The caller's list is kept by reference, so changes to it appear here once the adapter is
        // notified.
        branches = arrayList;
    }


    @Override
    public int getItemCount() {
        return branches.size();
    }

    @Override
    public void onBindViewHolder(final LocationAdapter.ViewHolder viewHolder, final int position) {
        Branch model = branches.get(position);
        // Distance is appended to the title only when positive; a distance of 0 or below shows the
        // name, or "N/A", alone.
        if (model.distance > 0) {
            if (model.name != null) {
                viewHolder.tvTitle.setText(model.name + " (" + model.distance + " กม)");
            } else {
                viewHolder.tvTitle.setText("N/A (" + model.distance + " กม)");
            }
        } else {
            if (model.name != null) {
                viewHolder.tvTitle.setText(model.name);
            } else {
                viewHolder.tvTitle.setText("N/A");
            }
        }
        // Address and landmark each fall back to "N/A" independently of the title.
        if (model.address != null) {
            viewHolder.tvAddress.setText(model.address);
        } else {
            viewHolder.tvAddress.setText("N/A");
        }
        if (model.landmark != null) {
            viewHolder.tvInfo.setText(model.landmark);
        } else {
            viewHolder.tvInfo.setText("N/A");
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; with none set, clicks are ignored.
                if (mIOnItemClickListener != null) {
                    // Reports the position captured when this row was bound.
                    mIOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public LocationAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_location, viewGroup, false);
        return new ViewHolder(view);
    }

    private IOnItemClickListener mIOnItemClickListener;

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        mIOnItemClickListener = listener;
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvAddress;
        public TextView tvInfo;

        ViewHolder(final View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            // OR-ing the flag into the current flags keeps any paint flags the layout already set.
            tvTitle.setPaintFlags(tvTitle.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            tvAddress = view.findViewById(R.id.tvAddress);
            tvAddress.setPaintFlags(tvAddress.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            tvInfo = view.findViewById(R.id.tvInfo);
            tvInfo.setPaintFlags(tvInfo.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}

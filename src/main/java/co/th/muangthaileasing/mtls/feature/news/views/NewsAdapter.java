/*
 * Grid adapter for the news list that shows every item except the first, because the screen draws
 * the first news item separately as a banner. Each cell maps to list index position + 1, loads its
 * image with Glide and reports taps through an optional listener. The list is held by reference,
 * so the owner changes it in place and then calls notifyDataSetChanged.
 */
package co.th.muangthaileasing.mtls.feature.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.News;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<News> data;
    private IOnItemClickListener mIOnItemClickListener;

    public NewsAdapter(Context context, ArrayList<News> data) {
        this.mContext = context;
        this.data = data;
    }

    /**
     * Returns size - 1 because index 0 belongs to the banner; a null list or a one-item list gives
     * 0 cells. Example: 5 items give 4 cells, showing indices 1 to 4.
     */
    @Override
    public int getItemCount() {
        //the first element is used for the banner view
        if(data == null)
            return 0;
        else if(data.size() <= 1)
            return 0;
        else
            return data.size() - 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Shifts by one to skip the banner item, so cell 0 shows index 1; this stays in range
        // because getItemCount returns at most size - 1.
        News item = data.get(position + 1);

        holder.tvHeader.setText(item.header);

        Glide.with(mContext)
                .load(item.banner)
                .placeholder(R.drawable.placeholder_square)
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; it receives the cell position, not the list index, so
                // receivers must add 1 themselves.
                if(mIOnItemClickListener != null)
                    mIOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_news, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvHeader;
        public ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);

            tvHeader = (TextView) itemView.findViewById(R.id.tvHeader);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    //====================================================================================================
    //item click listener
    //====================================================================================================
    public interface IOnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Click handlers read this field at tap time, so a listener set after binding still takes
     * effect.
     */
    public void setIOnItemClickListener(IOnItemClickListener listener) {
        this.mIOnItemClickListener = listener;
    }
}

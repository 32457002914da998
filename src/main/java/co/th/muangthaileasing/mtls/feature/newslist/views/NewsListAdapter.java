/*
 * Feeds a RecyclerView with news cards. Each row shows the item's header text and its banner image
 * loaded by Glide, and a tap is reported by position through an optional listener. The list is
 * held by reference rather than copied, so the owner can change it in place and call a notify
 * method to refresh the cards.
 */
package co.th.muangthaileasing.mtls.feature.newslist.views;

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

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {
    private ArrayList<News> data;
    private Context mContext;
    private NewsListAdapter.IOnItemClickListener mIOnItemClickListener;

    public NewsListAdapter(Context context, ArrayList<News> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter works before any data exists.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }

    }

    @Override
    public void onBindViewHolder(final NewsListAdapter.ViewHolder holder, int position) {
        News item = data.get(position);
        holder.tvHeader.setText(item.header);
        // The loader drawable stays in place until Glide has the banner image.
        Glide.with(mContext).load(item.banner).placeholder(R.drawable.loader).into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIOnItemClickListener != null) {
                    // Passes the position captured at bind time; the listener looks the item up in
                    // its own list.
                    mIOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public NewsListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_new_news, viewGroup, false);
        return new NewsListAdapter.ViewHolder(view);
    }

    public void setIOnItemClickListener(NewsListAdapter.IOnItemClickListener iOnItemClickListener) {
        mIOnItemClickListener = iOnItemClickListener;
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHeader;
        public ImageView imageView;

        ViewHolder(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.tvHeader);
            imageView = view.findViewById(R.id.imageView);
        }
    }
}

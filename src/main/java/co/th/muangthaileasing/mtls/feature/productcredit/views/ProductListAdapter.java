/*
 * RecyclerView adapter that shows each Product as a card with its name and an image loaded by
 * Glide, and passes card taps to an optional IOnItemClickListener. getItemViewType returns 0 for
 * every row, so onCreateViewHolder always inflates item_product_single into a
 * SingleTypeViewHolder. onBindViewHolder relies on that, casting each holder and reading the row's
 * Product from the list it shares with its caller.
 */
package co.th.muangthaileasing.mtls.feature.productcredit.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.Product;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held by reference, not copied; the caller must notify after it changes
     * the list.
     */
    private ArrayList<Product> dataSet;
    Context mContext;
    private IOnItemClickListener mIOnItemClickListener;


    /**
     * Caches the title, card and image views of a single-card row so that binding skips repeated
     * findViewById calls.
     */
    public static class SingleTypeViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle1;
        CardView cardView1;
        ImageView imageView1;

        public SingleTypeViewHolder(View itemView) {
            super(itemView);
            this.tvTitle1 = (TextView) itemView.findViewById(R.id.tvTitle1);
            this.cardView1 = (CardView) itemView.findViewById(R.id.cardView1);
            this.imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
        }
    }

    /**
     * Caches the views of a row laid out with two cards, each having its own title, card and
     * image.
     */
    public static class DoubleTypeViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle1;
        TextView tvTitle2;
        CardView cardView1;
        CardView cardView2;
        ImageView imageView1;
        ImageView imageView2;

        public DoubleTypeViewHolder(View itemView) {
            super(itemView);

            this.cardView1 = (CardView) itemView.findViewById(R.id.cardView1);
            this.cardView2 = (CardView) itemView.findViewById(R.id.cardView2);
            this.tvTitle1 = (TextView) itemView.findViewById(R.id.tvTitle1);
            this.tvTitle2 = (TextView) itemView.findViewById(R.id.tvTitle2);
            this.imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
            this.imageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
        }
    }

    public ProductListAdapter(ArrayList<Product> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns 0, so onCreateViewHolder ignores viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_single, parent, false);

        return new SingleTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {

        Product product = dataSet.get(listPosition);
        // The cast holds because onCreateViewHolder only ever builds SingleTypeViewHolder.
        TextView tvTitle1 = ((SingleTypeViewHolder)holder).tvTitle1;
        CardView cardView1 = ((SingleTypeViewHolder)holder).cardView1;
        ImageView imageView1 = ((SingleTypeViewHolder)holder).imageView1;

        tvTitle1.setText(product.name);
        // The placeholder shows until the image arrives; Glide.with ties the request to the
        // lifecycle of mContext.
        Glide.with(mContext)
                .load(product.image)
                .placeholder(R.drawable.placeholder_wide)
                .into(imageView1);

        // A new listener on each bind captures this bind's product, so a recycled card never
        // reports its earlier product.
        cardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; if none is set, clicks are ignored.
                if (mIOnItemClickListener != null) {
                    mIOnItemClickListener.onItemClick(product);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return dataSet == null ? 0 : dataSet.size();
    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        mIOnItemClickListener = listener;
    }

    /**
     * Implemented by the host screen to be told which product's card was tapped.
     */
    public interface IOnItemClickListener {
        void onItemClick(Product data);
    }
}

/*
 * RecyclerView adapter that shows slides from a SlideDataSource as image views. With looping on,
 * it adds a copy of the last slide before the first and a copy of the first after the last, and
 * binds them through PositionController. Clicks are reported as slide positions. Every item view
 * gets the same layout params and the shared touch listener passed in.
 */
package app.slider;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import event.OnSlideClickListener;
import ss.com.bannerslider.SlideType;
import viewholder.SlideViewHolder;

/**
 * The main adapter class of the slider view.
 */
public class SliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private SlideDataSource dataSource;
    private ViewGroup.LayoutParams itemLayoutParams;
    private boolean looping;
    private OnSlideClickListener slideClickListener;
    private View.OnTouchListener touchListener;
    /**
     * Used both to pick the slides for the two edge copies and to turn click positions back into
     * slide positions.
     */
    private PositionController positionController;


    public SliderAdapter(SlideDataSource dataSource, boolean looping, ViewGroup.LayoutParams layoutParams, View.OnTouchListener touchListener, PositionController positionController) {
        this.dataSource = dataSource;
        this.itemLayoutParams = layoutParams;
        this.looping = looping;
        this.touchListener = touchListener;
        this.positionController = positionController;
    }


    public void setLooping(boolean looping) {
        this.looping = looping;
    }


    public void setSlideClickListener(OnSlideClickListener slideClickListener) {
        this.slideClickListener = slideClickListener;
    }


    /**
     * It returns the number of items in the data source + 2 if looped is true (for fake items)
     *
     * @return the number of slides
     */
    @Override
    public int getItemCount() {
        int dataCount = dataSource.getCount();
        return dataCount + (looping ? 2 : 0);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SlideType.IMAGE.getValue()) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(itemLayoutParams);
            // Crops the image to fill the item, while adjustViewBounds lets the view size follow
            // the image's aspect ratio where the params allow.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new SlideViewHolder(imageView);
        } else {
            return null;
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Looping example with 3 slides: there are 5 items, position 0 binds slide 2, position 4
        // binds slide 0, and positions 1 to 3 bind slides 0 to 2.
        if (looping) {
            if (position == 0) {
                dataSource.bindSlide(positionController.getLastPosition(), (SlideViewHolder) holder);
            } else if (position == getItemCount() - 1) {
                dataSource.bindSlide(positionController.getFirstPosition(), (SlideViewHolder) holder);

            } else {
                dataSource.bindSlide(position - 1, (SlideViewHolder) holder);
            }
        } else {
            dataSource.bindSlide(position, (SlideViewHolder) holder);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's position at click time rather than the bound one, since items
                // can move after binding; toSlidePosition then removes the looping offset.
                if (slideClickListener != null) {
                    slideClickListener.onSlideClick(positionController.toSlidePosition(holder.getAdapterPosition()));
                }
            }
        });

        holder.itemView.setOnTouchListener(touchListener);
    }




}

package app.slider;

import viewholder.SlideViewHolder;

/**
 * Supplies the slides shown by the slider.
 */

public abstract class SlideDataSource {

    /**
     * Bind to the given viewHolder based on it's position
     *
     * @param position   the position in data-source
     * @param viewHolder the view holder that needs binding
     */
    public abstract void bindSlide(int position, SlideViewHolder viewHolder);

    /**
     * @return Get the count of slides
     */
    public abstract int getCount();
}

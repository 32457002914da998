/*
 * Backs an image slider with a list of urls: getCount gives the number of slides, and bindSlide
 * hands the url at each position to its view holder.
 */
package slider;

import java.util.List;

import app.slider.SlideDataSource;
import viewholder.SlideViewHolder;

/**
 * One image slide per url; a null list gives no slides.
 */
public class ImageSliderAdapter extends SlideDataSource {
    private List<String> mImageUrls;

    public ImageSliderAdapter(List<String> imageUrls) {
        mImageUrls = imageUrls;
    }

    @Override
    public void bindSlide(int position, SlideViewHolder viewHolder) {
        viewHolder.bindImageSlide(mImageUrls.get(position));
    }

    @Override
    public int getCount() {
        return mImageUrls == null ? 0 : mImageUrls.size();
    }
}

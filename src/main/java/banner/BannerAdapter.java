package banner;

import java.util.List;

import app.slider.SlideDataSource;
import viewholder.SlideViewHolder;

/**
 * One image slide per url of a product; a null list gives no slides.
 */
public class BannerAdapter extends SlideDataSource {
    private List<String> mImageUrls;

    public BannerAdapter(List<String> imageUrls) {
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

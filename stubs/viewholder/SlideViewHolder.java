// Stands in for the image slide view holder of the banner slider library (ss.com.bannerslider), which is not served here.
package viewholder;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ss.com.bannerslider.Slider;

public class SlideViewHolder extends RecyclerView.ViewHolder {
    private ImageView mImageView;

    public SlideViewHolder(ImageView imageView) {
        super(imageView);
        mImageView = imageView;
    }

    /**
     * Loads imageUrl through the loader given to Slider.init.
     */
    public void bindImageSlide(String imageUrl) {
        Slider.getImageLoadingService().loadImage(imageUrl, mImageView);
    }
}

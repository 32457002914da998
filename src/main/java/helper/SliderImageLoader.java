/*
 * Holds the context that Glide loads with for the banner slider.
 */
package helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ss.com.bannerslider.ImageLoadingService;

/**
 * Loads the banner slider's images with Glide.
 */
public class SliderImageLoader implements ImageLoadingService {
    private Context mContext;

    public SliderImageLoader(Context context) {
        mContext = context;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        // Glide is tied to the stored context and fills the view once the url has loaded.
        Glide.with(mContext).load(url).into(imageView);
    }
}

// Stands in for the ImageLoadingService of the banner slider library (ss.com.bannerslider), which is not served here.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    /**
     * Only the URL form; the library's interface also declares resource and placeholder-and-error
     * loadImage overloads.
     */
    void loadImage(String url, ImageView imageView);
}

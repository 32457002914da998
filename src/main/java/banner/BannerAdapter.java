package banner;

import java.util.List;

import slider.ImageSliderAdapter;

/**
 * One image slide per url of a product, as for a news article.
 */
public class BannerAdapter extends ImageSliderAdapter {

    /**
     * The urls go unchanged to ImageSliderAdapter, one slide for each.
     */
    public BannerAdapter(List<String> imageUrls) {
        super(imageUrls);
    }
}

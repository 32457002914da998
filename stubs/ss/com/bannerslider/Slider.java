// Stands in for the Slider view of the banner slider library (ss.com.bannerslider), which is not served here.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.slider.PositionController;
import app.slider.SlideDataSource;
import app.slider.SliderAdapter;

/**
 * A horizontal RecyclerView that snaps one slide at a time, filled by app.slider.SliderAdapter.
 */
public class Slider extends FrameLayout {
    private static ImageLoadingService sImageLoadingService;

    private RecyclerView mRecyclerView;

    public Slider(Context context, AttributeSet attrs) {
        // This stub ignores the slider's own XML attributes (interval, looping, indicators); the
        // library's Slider reads and applies them.
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the loader every slide uses; call once, before any slider binds a slide.
     */
    public static void init(ImageLoadingService imageLoadingService) {
        sImageLoadingService = imageLoadingService;
    }

    public static ImageLoadingService getImageLoadingService() {
        return sImageLoadingService;
    }

    /**
     * Shows the slides of dataSource, without looping.
     */
    public void setAdapter(SlideDataSource dataSource) {
        PositionController positionController = new PositionController(dataSource, false);
        SliderAdapter adapter = new SliderAdapter(dataSource, false,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
                null, positionController);
        positionController.setAdapter(adapter);
        mRecyclerView.setAdapter(adapter);
    }
}

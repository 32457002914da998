package co.th.muangthaileasing.mtls.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms its image with a two-finger pinch, from its fitted size up to four times it,
 * around the point between the fingers.
 */
public class ZoomableImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Scale relative to the fitted image, kept between 1 and MAX_SCALE.
     */
    private float mScale = 1f;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1..4 times the fitted size; at scale 3.5 a pinch factor of 1.5 gives
                // 4, not 5.25.
                float newScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                // The matrix gets only the step from the old scale, so a clamped pinch applies
                // what is left, here 4 / 3.5 ≈ 1.14.
                float factor = newScale / mScale;
                mScale = newScale;
                // The first pinch starts from the matrix the layout's scale type drew with.
                if (getScaleType() != ScaleType.MATRIX) {
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Every event is taken, so the view keeps getting the whole gesture; ImageView's own touch
        // handling never runs.
        return true;
    }
}

package interpolator;

import android.animation.TimeInterpolator;

/**
 * Starts fast and slows towards the end (a quadratic ease out), for the profile popup's fade.
 */
public class PopupInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        // 0 → 0, 0.5 → 0.75, 1 → 1.
        return 1f - (1f - input) * (1f - input);
    }
}

// Stands in for ColorRatingBar of hyogeun's ColorRatingBar library, which is not served here.
package hyogeun.github.com.colorratingbarlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A plain RatingBar; the library's star colors are not reproduced.
 */
public class ColorRatingBar extends RatingBar {

    public ColorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Exposes the page count, base elevation and each page's CardView, plus the shared
 * maximum-elevation factor.
 */
package co.th.muangthaileasing.mtls.feature.profile.views;

import androidx.cardview.widget.CardView;

public interface ProfileAdapter {

    public static final int MAX_ELEVATION_FACTOR = 6;

    int getCount();
    float getBaseElevation();
    CardView getCardViewAt(int position);

}

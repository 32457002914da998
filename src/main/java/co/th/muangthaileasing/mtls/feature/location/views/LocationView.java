/*
 * Lets the presenter reach the fragment that acts as its view.
 */
package co.th.muangthaileasing.mtls.feature.location.views;

public interface LocationView {
    LocationFragment getActivityContext();
}

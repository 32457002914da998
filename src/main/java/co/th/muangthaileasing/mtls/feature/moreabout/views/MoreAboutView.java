/*
 * View contract that lets the presenter reach the about-us fragment instance.
 */
package co.th.muangthaileasing.mtls.feature.moreabout.views;

public interface MoreAboutView {

    MoreAboutFragment getActivityContext();
}

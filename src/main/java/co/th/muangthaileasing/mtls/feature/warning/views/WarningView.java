/*
 * View contract for the warning screen, with a single method that returns the fragment.
 */
package co.th.muangthaileasing.mtls.feature.warning.views;

public interface WarningView {
    WarningFragment getActivityContext();
}

/*
 * Lets the main presenter reach its screen as the concrete MainActivity.
 */
package co.th.muangthaileasing.mtls.feature.main.views;

public interface MainView {
    MainActivity getActivityContext();
}

/*
 * Lets the login presenter reach its screen as the concrete LoginActivity.
 */
package co.th.muangthaileasing.mtls.feature.login.view;

public interface LoginView {
    LoginActivity getActivityContext();
}

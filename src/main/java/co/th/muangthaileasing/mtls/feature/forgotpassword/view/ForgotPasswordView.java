/*
 * Contract giving access to the forgot-password activity as the view.
 */
package co.th.muangthaileasing.mtls.feature.forgotpassword.view;

public interface ForgotPasswordView {
    ForgotPasswordActivity getActivityContext();
}

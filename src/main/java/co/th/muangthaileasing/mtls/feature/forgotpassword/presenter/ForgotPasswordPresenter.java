/*
 * Marker contract for the forgot-password presenter, with no operations.
 */
package co.th.muangthaileasing.mtls.feature.forgotpassword.presenter;

public interface ForgotPasswordPresenter {

}

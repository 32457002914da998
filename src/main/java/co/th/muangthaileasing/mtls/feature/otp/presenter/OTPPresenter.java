/*
 * Empty contract for the OTP presenter. It declares no methods yet.
 */
package co.th.muangthaileasing.mtls.feature.otp.presenter;

public interface OTPPresenter {

}

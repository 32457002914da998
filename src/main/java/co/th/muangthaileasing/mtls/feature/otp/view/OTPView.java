package co.th.muangthaileasing.mtls.feature.otp.view;

/**
 * The OTP screen as its presenter holds it; the presenter calls nothing on it yet.
 */
public interface OTPView {

}

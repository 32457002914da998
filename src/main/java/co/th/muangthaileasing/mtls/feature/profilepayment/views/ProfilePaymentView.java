package co.th.muangthaileasing.mtls.feature.profilepayment.views;

/**
 * Lets the presenter reach the fragment that implements this view.
 */
public interface ProfilePaymentView {
    ProfilePaymentFragment getActivityContext();
}

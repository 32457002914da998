/*
 * View contract that lets the presenter reach the profile payment code fragment.
 */
package co.th.muangthaileasing.mtls.feature.profileqrcode.views;

public interface ProfileQRCodeView {
    ProfileQRCodeFragment getActivityContext();
}

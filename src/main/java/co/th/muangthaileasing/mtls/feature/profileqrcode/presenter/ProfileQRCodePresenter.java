/*
 * Empty presenter contract for the profile payment code screen.
 */
package co.th.muangthaileasing.mtls.feature.profileqrcode.presenter;

public interface ProfileQRCodePresenter {
}

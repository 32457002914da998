/*
 * Empty presenter contract for the profile-edit screen; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.profileedit.presenter;

public interface EditProfilePresenter {

}

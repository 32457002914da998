/*
 * View contract for the profile-edit screen that returns the fragment itself.
 */
package co.th.muangthaileasing.mtls.feature.profileedit.views;

public interface EditProfileView {

    EditProfileFragment getActivityContext();
}

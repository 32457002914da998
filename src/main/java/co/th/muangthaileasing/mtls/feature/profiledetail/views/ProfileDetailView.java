/*
 * The view contract for the profile detail screen, which returns the fragment itself.
 */
package co.th.muangthaileasing.mtls.feature.profiledetail.views;

public interface ProfileDetailView {

    ProfileDetailFragment getActivityContext();
}

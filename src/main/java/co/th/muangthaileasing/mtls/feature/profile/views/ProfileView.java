/*
 * Lets a presenter get the ProfileFragment behind this view.
 */
package co.th.muangthaileasing.mtls.feature.profile.views;

public interface ProfileView {

    ProfileFragment getActivityContext();

}

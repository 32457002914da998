/*
 * The view contract for the password-setting screen, exposing the activity itself.
 */
package co.th.muangthaileasing.mtls.feature.checknumberinformation.view;

public interface CheckNumberInformationView {
    CheckNumberInformationActivity getActivityContext();
}

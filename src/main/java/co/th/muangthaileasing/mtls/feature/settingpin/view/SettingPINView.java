/*
 * Contract for the PIN screen view, exposing the activity itself.
 */
package co.th.muangthaileasing.mtls.feature.settingpin.view;

public interface SettingPINView {
    SettingPINActivity getActivityContext();

}

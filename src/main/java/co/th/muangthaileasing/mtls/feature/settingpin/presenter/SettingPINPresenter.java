/*
 * Empty contract for the PIN screen's presenter; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.settingpin.presenter;

public interface SettingPINPresenter {

}

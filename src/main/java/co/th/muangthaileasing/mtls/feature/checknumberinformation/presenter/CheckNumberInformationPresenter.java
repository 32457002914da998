/*
 * An empty presenter contract for the password-setting screen, with no methods yet.
 */
package co.th.muangthaileasing.mtls.feature.checknumberinformation.presenter;

public interface CheckNumberInformationPresenter {
}

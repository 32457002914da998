/*
 * Empty presenter contract for the security screen; declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.moresecurity.presenter;

public interface ScurityPresenter {

}

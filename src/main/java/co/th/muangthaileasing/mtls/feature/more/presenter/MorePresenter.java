/*
 * Marker contract for the More tab presenter; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.more.presenter;

public interface MorePresenter {
}

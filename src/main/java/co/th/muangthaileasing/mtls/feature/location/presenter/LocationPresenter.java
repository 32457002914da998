/*
 * Marker contract for the location presenter, with no methods.
 */
package co.th.muangthaileasing.mtls.feature.location.presenter;

public interface LocationPresenter {
}

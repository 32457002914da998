/*
 * Marker contract for the intro profile screen's presenter, declaring no methods.
 */
package co.th.muangthaileasing.mtls.feature.introprofile.presenter;

public interface IntroPresenter {
}

/*
 * Marker contract for the FAQ presenter; it declares no operations.
 */
package co.th.muangthaileasing.mtls.feature.faq.presenter;

public interface FAQPresenter {

}

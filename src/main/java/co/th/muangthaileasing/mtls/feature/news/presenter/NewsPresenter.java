/*
 * Marker contract for the news screen presenter; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.news.presenter;

public interface NewsPresenter {
}

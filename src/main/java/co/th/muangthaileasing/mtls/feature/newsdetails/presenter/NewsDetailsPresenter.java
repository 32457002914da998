/*
 * Empty presenter contract for the news details screen; declares no operations.
 */
package co.th.muangthaileasing.mtls.feature.newsdetails.presenter;

public interface NewsDetailsPresenter {
}

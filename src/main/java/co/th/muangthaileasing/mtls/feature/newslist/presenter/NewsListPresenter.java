/*
 * Empty presenter contract for the news list screen; declares nothing.
 */
package co.th.muangthaileasing.mtls.feature.newslist.presenter;

public interface NewsListPresenter {

}

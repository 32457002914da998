/*
 * Presenter for the news screen that keeps the view passed at construction and adds no behaviour
 * beyond its base class.
 */
package co.th.muangthaileasing.mtls.feature.news.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.news.views.NewsView;

public class NewsPresenterImpl extends BasePresenter implements NewsPresenter {

    private NewsView mView;

    public NewsPresenterImpl(NewsView newsView) {
        this.mView = newsView;
    }

}

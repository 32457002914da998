/*
 * Presenter for the news list screen; keeps the view passed to its constructor and adds nothing to
 * BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.newslist.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.newslist.views.NewsListView;

public class NewsListPresenterImpl extends BasePresenter implements NewsListPresenter {

    private NewsListView mView;

    public NewsListPresenterImpl(NewsListView view) {
        this.mView = view;
    }

}

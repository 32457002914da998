/*
 * Presenter for the news details screen that keeps the view given to its constructor and adds no
 * behaviour to BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.newsdetails.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.newsdetails.views.NewsDetailsView;

public class NewsDetailsPresenterImpl extends BasePresenter implements NewsDetailsPresenter {
    private NewsDetailsView mView;

    public NewsDetailsPresenterImpl(NewsDetailsView view) {
        this.mView = view;
    }

}

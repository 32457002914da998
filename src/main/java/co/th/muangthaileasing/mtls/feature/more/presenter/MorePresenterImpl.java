/*
 * Presenter for the More tab that only keeps the view it is given and adds no behaviour of its own
 * to BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.more.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.more.views.MoreView;

public class MorePresenterImpl extends BasePresenter implements MorePresenter {
    private MoreView mView;

    public MorePresenterImpl(MoreView view) {
        super();
        mView = view;
    }
}

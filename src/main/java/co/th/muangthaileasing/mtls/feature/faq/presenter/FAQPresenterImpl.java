/*
 * FAQ presenter that only keeps the view it is given and adds no behaviour to its base presenter.
 */
package co.th.muangthaileasing.mtls.feature.faq.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.faq.views.FAQView;

public class FAQPresenterImpl extends BasePresenter implements FAQPresenter {

    private FAQView mView;

    public FAQPresenterImpl(FAQView mView) {
        this.mView = mView;
    }


}

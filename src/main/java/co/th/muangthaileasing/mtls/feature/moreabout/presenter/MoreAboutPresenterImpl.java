/*
 * Presenter for the about-us screen; it only keeps the view that the fragment passes in when it is
 * built.
 */
package co.th.muangthaileasing.mtls.feature.moreabout.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.moreabout.views.MoreAboutView;

public class MoreAboutPresenterImpl extends BasePresenter implements MoreAboutPresenter {

    private MoreAboutView mView;

    public MoreAboutPresenterImpl(MoreAboutView moreAboutView) {
        mView = moreAboutView;
    }
}

/*
 * Main-screen presenter that only stores the view given to its constructor and adds nothing beyond
 * BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.main.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.main.views.MainView;

public class MainPresenterImpl extends BasePresenter implements MainPresenter {

    private MainView mView;

    public MainPresenterImpl(MainView view) {
        mView = view;
    }

}

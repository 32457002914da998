/*
 * Presenter for the walkthrough screen that only keeps the view passed to its constructor and adds
 * no behaviour.
 */
package co.th.muangthaileasing.mtls.feature.intro.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.intro.view.IntroView;

public class IntroPresenterImpl extends BasePresenter implements IntroPresenter{

    private IntroView mView;

    public IntroPresenterImpl(IntroView view) {
        this.mView = view;
    }

}

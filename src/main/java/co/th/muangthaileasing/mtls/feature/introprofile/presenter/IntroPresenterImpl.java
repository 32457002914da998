/*
 * Presenter for the intro profile screen; it only stores the view given to its constructor and
 * adds no behaviour beyond BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.introprofile.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.introprofile.view.IntroView;

public class IntroPresenterImpl extends BasePresenter implements IntroPresenter {

    private IntroView mView;

    public IntroPresenterImpl(IntroView mView){
        this.mView = mView;
    }

}

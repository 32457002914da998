/*
 * Presenter for WarningFragment, created by the fragment's getPresenter with the fragment itself
 * as its WarningView; it keeps that view reference and does nothing else.
 */
package co.th.muangthaileasing.mtls.feature.warning.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.warning.views.WarningView;

public class WarningPresenterImpl extends BasePresenter implements WarningPresenter {

    private WarningView mView;

    public WarningPresenterImpl(WarningView view) {
        this.mView = view;
    }
}

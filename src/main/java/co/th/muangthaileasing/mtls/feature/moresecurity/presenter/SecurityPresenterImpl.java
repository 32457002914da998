/*
 * Presenter for the security screen; it only keeps the view that the fragment passes in when it is
 * built.
 */
package co.th.muangthaileasing.mtls.feature.moresecurity.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.moresecurity.views.SecurityView;

public class SecurityPresenterImpl extends BasePresenter implements ScurityPresenter {

    private SecurityView mView;

    public SecurityPresenterImpl(SecurityView securityView) {
        mView = securityView;
    }
}

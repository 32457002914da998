/*
 * Presenter for the notifications screen. It keeps the view it was built with and adds no
 * behaviour beyond its base class.
 */
package co.th.muangthaileasing.mtls.feature.notifications.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.notifications.views.NotificationsView;

public class NotificationsPresenterImpl extends BasePresenter implements NotificationsPresenter {
    /**
     * Set once in the constructor and not read anywhere in this class.
     */
    private NotificationsView mView;

    public NotificationsPresenterImpl(NotificationsView mView) {
        this.mView = mView;
    }
}

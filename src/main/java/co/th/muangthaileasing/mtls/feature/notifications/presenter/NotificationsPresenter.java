/*
 * Empty contract for the notifications presenter. It declares no methods yet.
 */
package co.th.muangthaileasing.mtls.feature.notifications.presenter;

public interface NotificationsPresenter {

}

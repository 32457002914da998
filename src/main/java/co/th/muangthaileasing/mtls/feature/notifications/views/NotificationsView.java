/*
 * Contract the notifications presenter uses to reach its fragment.
 */
package co.th.muangthaileasing.mtls.feature.notifications.views;

public interface NotificationsView {

    /**
     * Returns the fragment itself, which the fragment implements by returning this.
     */
    NotificationsFragment getActivityContext();
}

/*
 * View contract that lets the presenter reach the contact fragment instance.
 */
package co.th.muangthaileasing.mtls.feature.morecontact.views;

public interface ContactView {

    ContactFragment getActivityContext();

}

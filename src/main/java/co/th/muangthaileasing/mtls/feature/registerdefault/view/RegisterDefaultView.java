/*
 * View contract through which the account-details activity instance can be obtained.
 */
package co.th.muangthaileasing.mtls.feature.registerdefault.view;

public interface RegisterDefaultView {

    RegisterDefaultActivity getActivityContext();
}

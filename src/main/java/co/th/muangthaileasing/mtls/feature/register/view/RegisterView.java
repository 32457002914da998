/*
 * View contract through which the registration activity instance can be obtained.
 */
package co.th.muangthaileasing.mtls.feature.register.view;

public interface RegisterView {

    RegisterActivity getActivityContext();
}

/*
 * View contract that lets the presenter reach the security fragment instance.
 */
package co.th.muangthaileasing.mtls.feature.moresecurity.views;

public interface SecurityView {

    SecurityFragment getActivityContext();

}

/*
 * View contract for the insurance list, exposing the fragment itself.
 */
package co.th.muangthaileasing.mtls.feature.productinsurance.views;

public interface ProductInsuranceView {
    ProductInsuranceFragment getActivityContext();
}

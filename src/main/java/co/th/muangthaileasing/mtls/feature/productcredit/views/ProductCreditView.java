/*
 * View contract: getActivityContext returns the ProductCreditFragment itself.
 */
package co.th.muangthaileasing.mtls.feature.productcredit.views;

public interface ProductCreditView {

    ProductCreditFragment getActivityContext();
}

/*
 * View contract for product details, exposing the fragment itself.
 */
package co.th.muangthaileasing.mtls.feature.productdetails.views;

public interface ProductDetailsView {
    ProductDetailsFragment getActivityContext();
}

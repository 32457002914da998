/*
 * Two-tab product screen: a tab click moves the selection highlight and swaps a credit or
 * insurance list fragment into layout_content_product. onViewCreated wires both tabs, then either
 * simulates a click on the credit tab on first show or restores the highlight when the view is
 * rebuilt. onResume reads a pending notification from AppPreferences and, for type "product",
 * clears it and opens a details fragment over the main content.
 */
package co.th.muangthaileasing.mtls.feature.product.views;

import android.os.Bundle;
import android.view.View;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.base.BaseFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.product.presenter.ProductPresenterImpl;
import co.th.muangthaileasing.mtls.feature.productcredit.views.ProductCreditFragment;
import co.th.muangthaileasing.mtls.feature.productdetails.views.ProductDetailsFragment;
import co.th.muangthaileasing.mtls.feature.productinsurance.views.ProductInsuranceFragment;
import co.th.muangthaileasing.mtls.models.Product;

import preferences.AppPreferences;

public class ProductFragment extends BaseChildFragment<ProductPresenterImpl> implements ProductView, View.OnClickListener {
    /**
     * Outlives view recreation because the fragment instance keeps its fields; after a rebuild
     * only its id is reused, since the old View belonged to the destroyed layout.
     */
    private View mSelectedTab;

    @Override
    public ProductFragment getActivityContext() {
        return this;
    }

    @Override
    protected ProductPresenterImpl getPresenter() {
        // Each call builds a new presenter bound to this fragment.
        return new ProductPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_product;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext.setStyle(MainActivity.Style.WHITE);
        setNavTitle(R.string.tv_tab_product);

        view.findViewById(R.id.tab_product_credit).setOnClickListener(this);
        view.findViewById(R.id.tab_product_insurance).setOnClickListener(this);

        // On first show, performClick runs onClick, so the highlight and the credit content are
        // set in a single path.
        if (mSelectedTab == null) {
            view.findViewById(R.id.tab_product_credit).performClick();
        } else {
            // Looks up the tab in the new layout by the stored id; only the highlight is restored
            // here, and no content fragment is replaced.
            mSelectedTab = view.findViewById(mSelectedTab.getId());
            mSelectedTab.setSelected(true);
        }

    }

    @Override
    public void onClick(View view) {
        // Clears the previous tab's highlight so that only one tab appears selected.
        if (mSelectedTab != null) {
            mSelectedTab.setSelected(false);
        }
        mSelectedTab = view;
        mSelectedTab.setSelected(true);

        BaseFragment fragment;
        switch (view.getId()) {
            case R.id.tab_product_credit:
                fragment = new ProductCreditFragment();
                break;
            case R.id.tab_product_insurance:
                fragment = new ProductInsuranceFragment();
                break;
            // Only the two tabs register this listener; any other id leaves the content unchanged.
            default:
                return;
        }
        // Replacing the fragment, rather than adding one, keeps a single tab's content in the
        // container.
        replaceFragment(R.id.layout_content_product, fragment);

    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending product notification opens its details once, then is cleared.
        String notificationType = AppPreferences.getInstance(getContext()).getString("NOTIFICATION_TYPE", "");
        // Both reads default to empty and 0 when no notification is stored.
        int notificationForeignId = AppPreferences.getInstance(getContext()).getInt("NOTIFICATION_FOREIGN_ID", 0);

        // The null check covers the null type that this block writes when it clears the
        // notification.
        if (notificationType != null && notificationType.equals("product")) {
            AppPreferences.getInstance(getContext()).putString("NOTIFICATION_TYPE", null);
            AppPreferences.getInstance(getContext()).putInt("NOTIFICATION_FOREIGN_ID", 0);

            // An id of 0 or less means there is no product to open; the notification is still
            // cleared.
            if (notificationForeignId > 0) {
                // Only productid is set, so the details fragment receives a product with no other
                // fields filled.
                Product selectedProduct = new Product();
                selectedProduct.productid = notificationForeignId;

                // Added over the main content rather than inside this fragment's tab container, so
                // the details screen covers the whole tab screen.
                mContext.addFragment(R.id.layout_content_main, new ProductDetailsFragment(selectedProduct));
            }
        }
    }
}

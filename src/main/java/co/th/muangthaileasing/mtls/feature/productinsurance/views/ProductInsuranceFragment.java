/*
 * Lists insurance products in a vertical RecyclerView and opens a details screen for the tapped
 * one. onViewCreated hides the information panel, binds the data list to a ProductListAdapter with
 * this fragment as click listener, then calls loadData. loadData requests products of type
 * INSURANCE; its callbacks clear or fill data, notify the adapter, and put either the server's
 * message or a no-products text in the information panel. The host is cast to MainActivity for the
 * loader and to BaseActivity for navigation.
 */
package co.th.muangthaileasing.mtls.feature.productinsurance.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.base.BaseFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.productcredit.views.ProductListAdapter;
import co.th.muangthaileasing.mtls.feature.productdetails.views.ProductDetailsFragment;
import co.th.muangthaileasing.mtls.feature.productinsurance.presenter.ProductInsurancePresenterImpl;
import co.th.muangthaileasing.mtls.models.Product;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductInsuranceFragment extends BaseFragment<ProductInsurancePresenterImpl> implements ProductInsuranceView, ProductListAdapter.IOnItemClickListener {

    /**
     * Root view returned from onCreateView.
     */
    private View mView;
    private RecyclerView mRcProduct;
    ProductListAdapter mAdapter;
    /**
     * Panel with an image and text, shown in place of the list on an empty result, an error code
     * or a failed request.
     */
    private LinearLayout informationView;
    private ImageView informationViewImage;
    private TextView informationViewText;
    /**
     * Backing list for mAdapter, changed in place by the request callbacks.
     */
    private ArrayList<Product> data = new ArrayList<>();

    public ProductInsuranceFragment() {
        // Required empty public constructor
    }

    @Override
    public ProductInsuranceFragment getActivityContext() {
        return ProductInsuranceFragment.this;
    }

    @Override
    protected ProductInsurancePresenterImpl getPresenter() {
        return new ProductInsurancePresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_product_insurance, container, false);
        // The layout is inflated with attachToRoot false because the fragment framework attaches
        // the returned view itself.
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        informationView = view.findViewById(R.id.informationView);
        informationViewImage = view.findViewById(R.id.informationViewImage);
        informationViewText = view.findViewById(R.id.informationViewText);

        // Starts hidden; only the callbacks in loadData make it visible.
        informationView.setVisibility(View.GONE);

        mRcProduct = view.findViewById(R.id.rc_product_insurance);
        mAdapter = new ProductListAdapter(data, getContext());
        mAdapter.setIOnItemClickListener(this);
        // mAdapter is created before loadData runs, since the callbacks that notify it expect it
        // to exist.
        mRcProduct.setLayoutManager(new LinearLayoutManager(mContext));
        mRcProduct.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "INSURANCE");
        params.put("device", "ANDROID");
        ApiClient.getInstance().sendRequest(getActivity(),getContext(), "https://service.example/webservice/api/getProductsList", params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
                // Clearing here keeps a repeated load from appending to old items: with 3 products
                // shown and 2 returned, onComplete leaves 2, not 5.
                data.clear();
                if (isAdded() && getActivity() != null)
                    ((MainActivity) getActivity()).loader(true);
            }
            @Override
            public void onFailure(String message) {
                // Views are touched only while the fragment is added; the request's failure
                // message goes into the information panel over an emptied list.
                if (isAdded()) {
                    data.clear();
                    mAdapter.notifyDataSetChanged();
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).loader(false);
                    informationViewText.setText(message);
                    informationView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete(ResponseResult response) {
                if (response.responseCode.errorCode == 0) {
                    // A non-empty list is appended to data, which onStart has already emptied.
                    if (response.responseData.products.size() > 0) {
                        data.addAll(response.responseData.products);
                        mAdapter.notifyDataSetChanged();
                    }
                    else if (isAdded()) {
                        // An empty list shows the no-products text rather than a blank screen, on
                        // a screen not left meanwhile.
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                        informationViewText.setText(getString(R.string.tv_no_products));
                        informationView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    // A non-zero error code shows the server's error message in the information
                    // panel, with the list emptied.
                    data.clear();
                    mAdapter.notifyDataSetChanged();
                    informationViewText.setText(response.responseCode.errorMessage);
                    informationView.setVisibility(View.VISIBLE);
                }
                // The loader is hidden last, after whichever branch ran.
                if (getActivity() != null)
                    ((MainActivity) getActivity()).loader(false);
            }
        });
    }

    /**
     * Opens the details screen for the tapped product in the main content container; mContext must
     * be a BaseActivity for the cast.
     */
    @Override
    public void onItemClick(Product product) {
        ((BaseActivity) mContext).addFragment(R.id.layout_content_main, new ProductDetailsFragment(product));
    }
}

/*
 * Lists credit products. onViewCreated binds an information panel and a RecyclerView whose
 * ProductListAdapter shares the data list, then loadData posts type CREDIT and device ANDROID to
 * the product list endpoint. ApiClient callbacks drive the screen: onStart clears the data and
 * shows the MainActivity loader. onComplete appends the products, or shows either the no-products
 * text or the server's error message in the panel. onFailure shows the error text. Both onComplete
 * and onFailure hide the loader. Tapping an item adds a ProductDetailsFragment for that product
 * over the main content.
 */
package co.th.muangthaileasing.mtls.feature.productcredit.views;

import android.annotation.SuppressLint;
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
import co.th.muangthaileasing.mtls.feature.productcredit.presenter.ProductCreditPresenterImpl;
import co.th.muangthaileasing.mtls.feature.productdetails.views.ProductDetailsFragment;
import co.th.muangthaileasing.mtls.models.Product;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductCreditFragment extends BaseFragment<ProductCreditPresenterImpl> implements ProductCreditView, ProductListAdapter.IOnItemClickListener {
    private LinearLayout informationView;
    private ImageView informationViewImage;
    private TextView informationViewText;
    /**
     * The adapter holds this same list by reference, so every change must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private ArrayList<Product> data = new ArrayList<>();
    ProductListAdapter mAdapter;

    private RecyclerView mRcProduct;

    /**
     * Each call issues a new request, and the callbacks below replace the list contents.
     */
    private void loadData() {
        HashMap<String, String> reqData = new HashMap<>();
        reqData.put("type", "CREDIT");
        reqData.put("device", "ANDROID");
        ApiClient.getInstance().sendRequest(this.getActivity(), this.getContext(), "https://www.lending-app.example/webservice/api/getProductsList", reqData, new ApiClient.ResponseListener() {
            @Override
            public void onComplete(ResponseResult resData) {

                // An errorCode of 0 means success; any other code shows the server's errorMessage
                // in the information panel.
                if (resData.responseCode.errorCode == 0) {
                    if (resData.responseData.products.size() > 0) {
                        // Appends to a list emptied in onStart, so the list shows only this
                        // response; the panel stays hidden from onViewCreated.
                        data.addAll(resData.responseData.products);
                        mAdapter.notifyDataSetChanged();
                    } else if (isAdded()) {
                        // An empty result shows the "no products" text in place of the list, on a
                        // screen not left meanwhile.
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                        informationViewText.setText(getString(R.string.tv_no_products));
                        informationView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a server error the list is emptied, so old rows never sit next to the
                    // error text.
                    data.clear();
                    mAdapter.notifyDataSetChanged();
                    informationViewText.setText(resData.responseCode.errorMessage);
                    informationView.setVisibility(View.VISIBLE);
                }
                // Runs on every completion branch so the loader never stays up; the cast requires
                // the host activity to be a MainActivity.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).loader(false);
                }
            }

            @Override
            public void onFailure(String error) {
                // If the fragment is no longer attached, no UI is touched at all, and that
                // includes the loader.
                if (!isAdded()) {
                    return;
                }
                data.clear();
                mAdapter.notifyDataSetChanged();
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).loader(false);
                }
                informationViewText.setText(error);
                informationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                // The adapter is not notified here; the notify in onComplete or onFailure
                // refreshes the rows.
                data.clear();
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).loader(true);
                }
            }
        });
    }

    @Override
    public ProductCreditFragment getActivityContext() {
        return this;
    }

    @Override
    protected ProductCreditPresenterImpl getPresenter() {
        return new ProductCreditPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_product_credit, viewGroup, false);
    }

    @Override
    public void onItemClick(Product product) {

        ((BaseActivity)mContext).addFragment(R.id.layout_content_main, new ProductDetailsFragment(product));
    }

    /**
     * The lint suppression covers this whole method.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        informationView = (LinearLayout) view.findViewById(R.id.informationView);
        informationViewImage = (ImageView) view.findViewById(R.id.informationViewImage);
        informationViewText = (TextView) view.findViewById(R.id.informationViewText);
        // Hidden until a callback has an empty result, a server error or a failure to report.
        informationView.setVisibility(View.GONE);

        mRcProduct = (RecyclerView) view.findViewById(R.id.rc_product_credit);
        // Passes the shared data list; the fragment's context is what the adapter uses for image
        // loading.
        mAdapter = new ProductListAdapter(data, this.getContext());
        mAdapter.setIOnItemClickListener(this);
        // Vertical orientation and not reversed, so the first product appears at the top.
        mRcProduct.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRcProduct.setAdapter(mAdapter);

        // Called on every view creation, so returning to this tab reloads the list from the
        // server.
        loadData();
    }
}

/*
 * Shows one product: a banner slider of its images, its name, date and content, a share button and
 * a find-branch button. The product arrives through the constructor and is read back from the
 * fragment arguments in onViewCreated. onViewCreated hides both buttons, wires their clicks and
 * calls loadData. loadData fetches the full product by its id; on a zero error code the result
 * replaces the field and updateUI fills the views and reveals the buttons. The host activity must
 * be a MainActivity, since the loader calls cast to it.
 */
package co.th.muangthaileasing.mtls.feature.productdetails.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.location.views.LocationFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.productdetails.presenter.ProductDetailsPresenterImpl;
import co.th.muangthaileasing.mtls.models.Product;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;

import java.util.HashMap;

import com.facebook.share.model.ShareLinkContent;

import com.facebook.share.widget.ShareDialog;

import ss.com.bannerslider.Slider;

import banner.BannerAdapter;

public class ProductDetailsFragment extends BaseChildFragment<ProductDetailsPresenterImpl> implements ProductDetailsView {
    private Slider bannerSlider;
    private TextView mTvContent;
    private TextView mTvName;
    private TextView mTvDate;
    private Button mBtnFindBranch;
    private ImageButton mBtnShare;
    /**
     * Starts as the passed-in or restored product, which needs only a usable productid for the
     * request; after a successful load it holds the server's product, read by updateUI and the
     * share button.
     */
    private Product product;
    public ProductDetailsFragment() {
        // Required empty public constructor
    }
    /**
     * Used to open the screen from a list, as ProductInsuranceFragment does when an item is
     * clicked.
     */
    public ProductDetailsFragment(Product product) {
        this.product = product;
        // Kept in the arguments too, for the fragment the system recreates.
        keepArgument("product", product);
    }
    /**
     * Runs only after a zero error code in loadData, so the buttons hidden in onViewCreated appear
     * only once the product has loaded; the nav title then moves from the generic product string
     * to the product's name.
     */
    private void updateUI() {
        mBtnShare.setVisibility(View.VISIBLE);
        mBtnFindBranch.setVisibility(View.VISIBLE);
        mTvName.setText(product.name);
        mTvDate.setText(product.created);
        mTvContent.setText(product.content);
        bannerSlider.setAdapter(new BannerAdapter(product.images));
        setNavTitle(product.name);
    }
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // The id is turned into its string form by concatenation, since all request parameters are
        // strings; an id of 42 is sent as "42".
        params.put("product_id",product.productid+"");
        params.put("device","ANDROID");
        // The callbacks check getActivity() before casting to MainActivity, because the response
        // can arrive after the fragment has left its activity.
        ApiClient.getInstance().sendRequest(getActivity(),getContext(), "https://service.example/webservice/api/getProduct", params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
                if (isAdded() && getActivity() != null)
                    ((MainActivity) getActivity()).loader(true);
            }

            @Override
            public void onFailure(String message) {
                // A failure only hides the loader: the views keep their empty state and both
                // buttons stay hidden.
                if (isAdded() && getActivity() != null)
                    ((MainActivity) getActivity()).loader(false);
            }

            @Override
            public void onComplete(ResponseResult response) {
                if (getActivity() != null)
                    ((MainActivity) getActivity()).loader(false);


                // With a non-zero error code the loader is hidden but the screen stays as
                // onViewCreated set it up.
                if (response.responseCode.errorCode == 0) {
                    product = response.responseData.product;
                    updateUI();
                }
            }
        });
    }
    @Override
    protected ProductDetailsPresenterImpl getPresenter() {
        return new ProductDetailsPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_product_details;
    }

    @Override
    public ProductDetailsFragment getActivityContext() {
        return ProductDetailsFragment.this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the product back under the same "product" key the constructor stores, so this
        // works both for a fresh instance and for one the system recreated; the arguments must
        // hold that key.
        product = (Product) getArguments().getSerializable("product");
        mContext.setStyle(MainActivity.Style.WHITE);

        bannerSlider = view.findViewById(R.id.bannerSlider);
        mBtnShare = view.findViewById(R.id.btnShare);
        // Hidden until updateUI shows it after a successful load, like the find-branch button
        // below.
        mBtnShare.setVisibility(View.GONE);
        mTvName = view.findViewById(R.id.tvName);
        mTvDate = view.findViewById(R.id.tvDate);
        mTvContent = view.findViewById(R.id.tvContent);
        mBtnFindBranch = view.findViewById(R.id.btn_find);
        mBtnFindBranch.setVisibility(View.GONE);

        // A generic title for the time before the product has loaded; updateUI replaces it with
        // the product name.
        setNavTitle(R.string.txt_product);
        showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });

        view.findViewById(R.id.btn_find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location screen gets hasBack set to 1 in its arguments and is added into the
                // main content container.
                LocationFragment fragment = new LocationFragment();
                Bundle args = new Bundle();
                args.putInt("hasBack", 1);
                fragment.setArguments(args);

                mContext.addFragment(R.id.layout_content_main, fragment);
            }
        });

        ImageButton btnShare = view.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares through the Facebook share dialog only when the product has a non-empty
                // link; a null or empty link shows a short toast instead. The button is hidden
                // until a load succeeds, so this normally reads the fetched product.
                if(product.link !=null && product.link.length()>0) {
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(product.link))
                            .build();
                    ShareDialog.show(getActivity(), shareLinkContent);
                }else
                {
                    Toast.makeText(getContext(),"No link available.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Called last so every view and listener exists before the request callbacks touch them.
        loadData();
    }
}

/*
 * Shows one news article. The article id arrives through the constructor and the fragment
 * arguments, and onViewCreated reads it back, sets up the title bar and share button, then calls
 * loadData to request the article from the news-article web service. On a zero error code the
 * response fills the header, date, linkified content and image slider, stores the article and
 * reveals the share button. The activity's loader is shown when the request starts and hidden on
 * completion or failure. Sharing opens the Facebook share dialog with the article's link, or shows
 * a toast when the article has no link.
 */
package co.th.muangthaileasing.mtls.feature.newsdetails.views;

import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.newsdetails.presenter.NewsDetailsPresenterImpl;
import co.th.muangthaileasing.mtls.models.News;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;

import java.util.HashMap;

import com.facebook.share.model.ShareLinkContent;

import com.facebook.share.widget.ShareDialog;

import ss.com.bannerslider.Slider;

import slider.ImageSliderAdapter;

public class NewsDetailsFragment extends BaseChildFragment<NewsDetailsPresenterImpl> implements NewsDetailsView {
    private Slider bannerSlider;
    private TextView tvHeader, tvCreated, tvContent;
    /**
     * Set from a successful response and read by the share button to get the link.
     */
    private News news;
    private ImageButton btnShare;

    /**
     * Read back from the arguments in onViewCreated, after the system recreates the screen with
     * the no-argument constructor.
     */
    private int newsid;

    /**
     * Leaves newsid at zero until onViewCreated reads it from the arguments.
     */
    public NewsDetailsFragment() {
    }

    /**
     * The id is kept in the arguments too, so a fragment recreated by the system has it.
     */
    public NewsDetailsFragment(int newsid) {
        this.newsid = newsid;
        keepArgument("newsid", newsid);
    }

    /**
     * Returns the fragment itself to satisfy NewsDetailsView.
     */
    @Override
    public NewsDetailsFragment getActivityContext() {
        return this;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_news_details;
    }

    /**
     * Builds a fresh presenter bound to this fragment as its view.
     */
    @Override
    protected NewsDetailsPresenterImpl getPresenter() {
        return new NewsDetailsPresenterImpl(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getInt returns 0 when the "newsid" key is absent, so the request would then ask
        // for id 0.
        newsid = getArguments().getInt("newsid");

        mContext.setStyle(MainActivity.Style.WHITE);
        bannerSlider = view.findViewById(R.id.bannerSlider);
        tvHeader = view.findViewById(R.id.tvHeader);
        tvCreated = view.findViewById(R.id.tvCreated);
        tvContent = view.findViewById(R.id.tvContent);

        setNavTitle(R.string.txt_news);
        // The back arrow hands the press to the activity's onBackPressed.
        showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });

        btnShare = view.findViewById(R.id.btnShare);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or zero-length link takes the toast branch, so the share dialog opens
                // only for a non-empty link.
                if (news.link != null && news.link.length() > 0) {
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(news.link)).build();
                    ShareDialog.show(getActivity(), shareLinkContent);
                } else {
                    Toast.makeText(getContext(), "No link available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs last so every view the callback writes to has already been looked up.
        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as a string; for example, newsid 42 becomes "42".
        params.put("id", "" + newsid);
        params.put("device", "ANDROID");
        ApiClient.getInstance().sendRequest(getActivity(), getContext(), "https://www.app-service.example/webservice/api/getNewsArticle", params, new ApiClient.ResponseListener() {
            @Override
            public void onComplete(ResponseResult result) {
                // A nonzero error code leaves the views and news as they were, but the loader is
                // still hidden below.
                if (result.responseCode.errorCode == 0) {
                    news = result.responseData.newsitem;
                    tvHeader.setText(result.responseData.newsitem.header);
                    tvCreated.setText(result.responseData.newsitem.created);
                    tvContent.setText(result.responseData.newsitem.content);
                    // Linkify runs after setText because it scans the text already in the view;
                    // ALL marks web addresses, emails, phone numbers and map addresses.
                    Linkify.addLinks(tvContent, Linkify.ALL);
                    bannerSlider.setAdapter(new ImageSliderAdapter(result.responseData.newsitem.images));
                    btnShare.setVisibility(View.VISIBLE);

                    // Replaces the generic news title set in onViewCreated with the article's
                    // header.
                    setNavTitle(result.responseData.newsitem.header);
                }
                if (getActivity() != null) ((MainActivity) getActivity()).loader(false);
            }

            @Override
            public void onFailure(String error) {
                // Both checks keep a late callback from casting or calling into an activity the
                // fragment no longer has.
                if (isAdded() && getActivity() != null)
                    ((MainActivity) getActivity()).loader(false);
            }

            @Override
            public void onStart() {
                if (isAdded() && getActivity() != null)
                    ((MainActivity) getActivity()).loader(true);
            }
        });
    }
}

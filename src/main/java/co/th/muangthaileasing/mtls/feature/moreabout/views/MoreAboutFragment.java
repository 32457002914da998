/*
 * Builds the about-us screen once its view exists. It sets the nav title and a back button, and
 * loads a banner image with Glide. It fills the title and body text from stored preferences and
 * wires a share button to the Facebook share dialog. The base child fragment takes the layout id
 * and presenter from the two overrides. mContext, from the base class, serves back navigation and
 * image loading.
 */
package co.th.muangthaileasing.mtls.feature.moreabout.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.moreabout.presenter.MoreAboutPresenterImpl;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.ScaledImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.facebook.share.model.ShareLinkContent;

import com.facebook.share.widget.ShareDialog;

import preferences.AppPreferences;

public class MoreAboutFragment extends BaseChildFragment<MoreAboutPresenterImpl>
                               implements MoreAboutView  {

    private TextView tvTitle;
    private TextView tvContent;

    private ScaledImageView imageView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_more_about;
    }

    @Override
    protected MoreAboutPresenterImpl getPresenter() {
        return new MoreAboutPresenterImpl(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setNavTitle(R.string.tv_about_us);
        showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });
        imageView = (ScaledImageView) view.findViewById(R.id.imageView);
        // The memory cache is skipped but the disk cache keeps all versions, so each new screen
        // reloads from disk or network. The bundled drawable shows while the image loads and also
        // stands in if loading fails.
        Glide.with(mContext)
                .load(ApiClient.serverUrl("https://www.company.example/assets/data/aboutus.png"))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.img_about)
                .error(R.drawable.img_about)
                .into(imageView);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        // Both keys fall back to null when nothing was stored. The null checks below then leave
        // the layout's own text in place.
        String title = AppPreferences.getInstance(getContext())
                .getString("about_us_title", null);
        String content = AppPreferences.getInstance(getContext())
                .getString("about_us_content", null);

        if (title != null) {
            tvTitle.setText(title);
        }
        if (content != null) {
            tvContent.setText(content);
        }

        ImageButton btnShare = (ImageButton) view.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared content carries only a link URL, with no title or image of its own.
                ShareLinkContent shareContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://www.company.example/frontpage/aboutus"))
                        .build();
                // Shows the share dialog over the activity that hosts this fragment.
                ShareDialog.show(getActivity(), shareContent);
            }
        });

    }

    /**
     * Satisfies the view interface by returning the fragment itself.
     */
    @Override
    public MoreAboutFragment getActivityContext() {
        return this;
    }
}

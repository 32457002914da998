/*
 * Shows a four-page swipeable intro inside the profile area. onCreate inflates the layout, gives
 * the ViewPager an IntroAdapter in profile mode so text uses the same fixed color as the dot
 * indicator, and binds the SpringDotsIndicator to that pager so the dots follow swipes. The back
 * button defers to the normal back handling. The presenter only links this activity as its view.
 */
package co.th.muangthaileasing.mtls.feature.introprofile.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.feature.intro.model.Intro;
import co.th.muangthaileasing.mtls.feature.introprofile.presenter.IntroPresenterImpl;

import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

public class IntroProfileActivity extends BaseActivity<IntroPresenterImpl> implements IntroView{

    /**
     * Page order follows array order; each entry pairs a drawable with title and content string
     * resources.
     */
    private Intro[] INTROS = {
            new Intro(R.drawable.bg_onboarding_1, R.string.tv_title_on_boarding_1, R.string.tv_content_on_boarding_1),
            new Intro(R.drawable.bg_onboarding_2, R.string.tv_title_on_boarding_2, R.string.tv_content_on_boarding_2),
            new Intro(R.drawable.bg_onboarding_3, R.string.tv_title_on_boarding_3, R.string.tv_content_on_boarding_3),
            new Intro(R.drawable.bg_onboarding_4, R.string.tv_title_on_boarding_4, R.string.tv_content_on_boarding_4)
    };

    private ViewPager mViewPager;

    /**
     * Page index offset from the current one, e.g. current page 1 with i = 1 gives 2; the result
     * is not clamped to 0..3.
     */
    private int getItemViewPager(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_intro);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new IntroAdapter(INTROS, true));

        SpringDotsIndicator dotsIndicator = (SpringDotsIndicator) findViewById(R.id.pageIndicatorView);
        // The indicator must be bound after the adapter is set, since it reads the page count from
        // the pager.
        dotsIndicator.setViewPager(mViewPager);
        dotsIndicator.setDotIndicatorColor(Color.parseColor("#00A2E5"));
        dotsIndicator.setStrokeDotsIndicatorColor(Color.parseColor("#00A2E5"));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public IntroProfileActivity getActivityContext() {
        return IntroProfileActivity.this;
    }

    @Override
    public IntroPresenterImpl getPresenter() {
        // Builds a new presenter bound to this activity on every call rather than returning a
        // stored one.
        return new IntroPresenterImpl(IntroProfileActivity.this);
    }
}

/*
 * Runs the first-launch walkthrough: a pager over four fixed pages with dot indicators, a Next
 * button that moves on one page, and a skip button. Leaving from the last page or by skipping
 * stores the onboarding flag as true, closes this screen and opens the login screen.
 */
package co.th.muangthaileasing.mtls.feature.intro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.feature.intro.model.Intro;
import co.th.muangthaileasing.mtls.feature.intro.presenter.IntroPresenterImpl;
import co.th.muangthaileasing.mtls.feature.login.view.LoginActivity;

import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import preferences.AppPreferences;

public class IntroActivity extends BaseActivity<IntroPresenterImpl> implements IntroView {
    /**
     * Four pages in order, each a drawable plus title and body strings. The Next handler treats
     * index 3 as the last page, so changing the page count means changing that check too.
     */
    private Intro[] INTROS = {
            new Intro(R.drawable.bg_onboarding_1, R.string.tv_title_on_boarding_1, R.string.tv_content_on_boarding_1),
            new Intro(R.drawable.bg_onboarding_2, R.string.tv_title_on_boarding_2, R.string.tv_content_on_boarding_2),
            new Intro(R.drawable.bg_onboarding_3, R.string.tv_title_on_boarding_3, R.string.tv_content_on_boarding_3),
            new Intro(R.drawable.bg_onboarding_4, R.string.tv_title_on_boarding_4, R.string.tv_content_on_boarding_4)
    };
    private ViewPager mViewPager;

    /**
     * Returns the current page plus an offset; from page 1 with offset 1 it gives 2.
     */
    private int getItemViewPager(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    @Override
    public IntroActivity getActivityContext() {
        return this;
    }

    @Override
    public IntroPresenterImpl getPresenter() {
        return new IntroPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        mViewPager = findViewById(R.id.view_pager);
        IntroAdapter adapter = new IntroAdapter(INTROS);
        mViewPager.setAdapter(adapter);

        SpringDotsIndicator springDotsIndicator = findViewById(R.id.pageIndicatorView);
        springDotsIndicator.setViewPager(mViewPager);

        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item = mViewPager.getCurrentItem();
                // Index 3 is the fourth and last page; from any earlier page, Next animates
                // forward one page.
                if (item == 3) {
                    // Stores the flag before leaving, so it is written whichever way the
                    // walkthrough ends.
                    AppPreferences.getInstance(IntroActivity.this)
                            .putBoolean("PREF_APP_ONBOARDING_SHOWN", true);
                    finish();
                    startActivity(new Intent(getActivityContext(), LoginActivity.class));
                } else {
                    mViewPager.setCurrentItem(getItemViewPager(1), true);
                }
            }
        });
        findViewById(R.id.tv_to_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping takes the same exit as finishing on the last page, and it works from
                // any page.
                AppPreferences.getInstance(IntroActivity.this)
                        .putBoolean("PREF_APP_ONBOARDING_SHOWN", true);
                finish();
                startActivity(new Intent(getActivityContext(), LoginActivity.class));
            }
        });
    }
}

/*
 * Shows a swipeable carousel of loan-type cards above a list of credit entries, inside the main
 * activity's content area. onViewCreated builds one ItemProfile per loan type, gives them to
 * ContractOldPagerAdapter, and sets up the RecyclerView with a CreditInfoAdapter. Each time a page
 * is selected, the list gets a fresh adapter after a short delay, and addOnItemClickListener has
 * to run again because its listener belongs to each adapter instance. Header buttons open the
 * edit-profile and notifications fragments or go back, all through the host activity held in
 * mContext.
 */
package co.th.muangthaileasing.mtls.feature.contractold.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.contractold.presenter.ContractOldPresenterImpl;
import co.th.muangthaileasing.mtls.feature.historypayment.views.HistoryPaymentFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.notifications.views.NotificationsFragment;
import co.th.muangthaileasing.mtls.feature.profile.model.ItemProfile;
import co.th.muangthaileasing.mtls.feature.profile.views.CreditInfoAdapter;
import co.th.muangthaileasing.mtls.feature.profileedit.views.EditProfileFragment;
import co.th.muangthaileasing.mtls.models.UserContract;
import co.th.muangthaileasing.mtls.views.KKViewPager;

import java.util.ArrayList;

public class ContractOldFragment extends BaseChildFragment<ContractOldPresenterImpl> implements ContractOldView {
        /**
         * Card data in page order: motorbike, car, agricultural, deed, nano. The pager shows one
         * page per entry.
         */
        private ArrayList<ItemProfile> mItemProfiles;
        private LinearLayout mLayoutNav;
        private TextView mTvTitle;
        private RecyclerView mListHistory;
        /**
         * Replaced on every page change; the click listener set by addOnItemClickListener is
         * attached to whichever instance is current.
         */
        private CreditInfoAdapter mCreditInfoAdapter;

        @Override
        protected int getContentLayoutId() {
                return R.layout.fragment_profile;
        }

        @Override
        public ContractOldFragment getActivityContext() {
                return this;
        }

        @Override
        protected ContractOldPresenterImpl getPresenter() {
                return new ContractOldPresenterImpl(this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // Switches the host activity to the blue style and hides its navigation while this
                // fragment is shown.
                mContext.setStyle(MainActivity.Style.BLUE);
                showNavigation(false);
                mLayoutNav = (LinearLayout) getView().findViewById(R.id.layout_header);
                mTvTitle = (TextView) mLayoutNav.findViewById(R.id.tv_nav_title);
                KKViewPager viewPager = (KKViewPager) getView().findViewById(R.id.viewPager);
                mItemProfiles = new ArrayList<>();
                mItemProfiles.add(new ItemProfile( getString(R.string.tv_motorcycle_loans), R.drawable.ic_motorbike, ItemProfile.TYPE_PROFILE.MOTORBIKE));
                mItemProfiles.add(new ItemProfile(getString(R.string.tv_car_loan), R.drawable.ic_car, ItemProfile.TYPE_PROFILE.CAR));
                mItemProfiles.add(new ItemProfile(getString(R.string.tv_car_agricultural), R.drawable.ic_agri, ItemProfile.TYPE_PROFILE.AGRI));
                mItemProfiles.add(new ItemProfile(getString(R.string.tv_deed_loan), R.drawable.ic_deed, ItemProfile.TYPE_PROFILE.DEED));
                mItemProfiles.add(new ItemProfile(getString(R.string.tv_nano_finance), R.drawable.ic_nano, ItemProfile.TYPE_PROFILE.NANO));
                // The elevation is 5dp in pixels. On a screen with density 2.0, dpToPixels returns
                // 10.0f. The item-click callback given to the pager is empty, so tapping a card
                // does nothing here.
                ContractOldPagerAdapter adapter = new ContractOldPagerAdapter(getChildFragmentManager(), dpToPixels(5, mContext), mItemProfiles, new ItemContractOldView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                });
                viewPager.setAdapter(adapter);
                viewPager.setAnimationEnabled(true);
                viewPager.setFadeEnabled(true);
                // The fade factor is 0.6 and three pages are kept alive on each side of the
                // current one, so with five cards most of them stay in memory.
                viewPager.setFadeFactor(0.6f);
                viewPager.setOffscreenPageLimit(3);
                mListHistory = (RecyclerView) getView().findViewById(R.id.list_history_payment);
                mListHistory.setLayoutManager(new LinearLayoutManager(mContext));
                mCreditInfoAdapter = new CreditInfoAdapter(getContext(), false);
                mListHistory.setAdapter(mCreditInfoAdapter);
                addOnItemClickListener();
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                                // After a 300 ms delay the list gets a new CreditInfoAdapter and
                                // the row listener is attached again. Without the second step,
                                // rows in the new adapter would have no click handling.
                                new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                                mCreditInfoAdapter = new CreditInfoAdapter(getContext(), false);
                                                mListHistory.setAdapter(mCreditInfoAdapter);
                                                addOnItemClickListener();
                                        }
                                }, 300);

                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                });
                addListener();
        }
        /**
         * Sets up the three header icons. The left one is made visible here and acts as back; the
         * two right ones push new fragments into the main content container.
         */
        private void addListener() {
                mLayoutNav.findViewById(R.id.imv_nav_right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                mContext.addFragment(R.id.layout_content_main, new EditProfileFragment());
                        }
                });
                mLayoutNav.findViewById(R.id.imv_nav_other_right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                mContext.addFragment(R.id.layout_content_main, new NotificationsFragment());
                        }
                });
                mLayoutNav.findViewById(R.id.imv_nav_left).setVisibility(View.VISIBLE);
                mLayoutNav.findViewById(R.id.imv_nav_left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                mContext.onBackPressed();
                        }
                });
        }
        /**
         * Does nothing when there is no adapter, or when the adapter is in insurance mode.
         * Otherwise, of the three row actions only the second does anything: it opens a
         * HistoryPaymentFragment built with null.
         */
        private void addOnItemClickListener(){
                if(mCreditInfoAdapter != null){
                        if(!mCreditInfoAdapter.isInsurance()){
                                mCreditInfoAdapter.setIOnItemClickListener(new CreditInfoAdapter.IOnItemClickListener() {
                                        @Override
                                        public void onItemPosition1Click(UserContract userContract) {

                                        }

                                        @Override
                                        public void onItemPosition2Click(UserContract userContract) {
                                                mContext.addFragment(R.id.layout_content_main, new HistoryPaymentFragment(null));
                                        }

                                        @Override
                                        public void onItemPosition3Click(UserContract userContract) {

                                        }
                                });
                        }
                }
        }
        /**
         * Converts dp to pixels by multiplying by the display density; the result is a float and
         * is not rounded.
         */
        public static float dpToPixels(int dp, Context context) {
                return dp * context.getResources().getDisplayMetrics().density;
        }
}

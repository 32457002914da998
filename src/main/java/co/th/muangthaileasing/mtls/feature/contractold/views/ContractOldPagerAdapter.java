/*
 * A fragment pager that makes one ItemContractOldView page per ItemProfile and keeps track of the
 * page fragments, so a card-effect helper using the ProfileAdapter contract can read each page's
 * CardView and the base elevation. The constructor fills the fragment list with one placeholder
 * per profile. getItem builds the real page from the profile at that position, and instantiateItem
 * swaps the page it gets back from the superclass into the matching slot.
 */
package co.th.muangthaileasing.mtls.feature.contractold.views;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import co.th.muangthaileasing.mtls.feature.profile.model.ItemProfile;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfileAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContractOldPagerAdapter extends FragmentStatePagerAdapter implements ProfileAdapter {
        /**
         * Sized to the profile count at construction, and never grown or shrunk after that. Each
         * slot holds a placeholder until instantiateItem stores the page for that position.
         */
        private List<ItemContractOldView> fragments;
        private float baseElevation;
        private ItemContractOldView.OnItemClickListener mOnItemClickListener;
        private ArrayList<ItemProfile> mItemProfiles;

        public ContractOldPagerAdapter(FragmentManager fm, float baseElevation, ArrayList<ItemProfile> itemProfiles, ItemContractOldView.OnItemClickListener onItemClickListener) {
                super(fm);
                mOnItemClickListener = onItemClickListener;
                fragments = new ArrayList<>();
                this.baseElevation = baseElevation;
                mItemProfiles = itemProfiles;
                // Adds one placeholder per profile so that getCount matches the profile list and
                // instantiateItem's set call has an existing index to replace.
                for (int i = 0 ; i < mItemProfiles.size() ; i ++){
                        addCardFragment(new ItemContractOldView());
                }
        }

        @Override
        public float getBaseElevation() {
                return baseElevation;
        }

        @Override
        public CardView getCardViewAt(int position) {
                // Returns null for a position whose slot still holds a placeholder, or whose page
                // has not run onCreateView, because cardView is only assigned there.
                return fragments.get(position).getCardView();
        }

        @Override
        public int getCount() {
                return fragments.size();
        }

        @Override
        public Parcelable saveState() {
                // Returning null means this adapter saves no page state of its own.
                return null;
        }

        @Override
        public Fragment getItem(int position) {
                // Makes a new page each time the pager asks for one, carrying the position, that
                // profile and the shared click listener.
                return ItemContractOldView.getInstance(position, mItemProfiles.get(position), mOnItemClickListener);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
                // The superclass may return a fragment it already holds instead of calling
                // getItem, so storing the returned object keeps the slot pointing at the page that
                // is actually shown.
                Object fragment = super.instantiateItem(container, position);
                fragments.set(position, (ItemContractOldView) fragment);
                return fragment;
        }

        public void addCardFragment(ItemContractOldView fragment) {
                fragments.add(fragment);
        }

}

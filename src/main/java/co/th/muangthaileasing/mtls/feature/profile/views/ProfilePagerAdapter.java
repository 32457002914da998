/*
 * Feeds one ItemProfileView page per contract to a pager through FragmentStatePagerAdapter and
 * exposes each page's CardView through ProfileAdapter. The constructor fills fragments with blank
 * placeholders so that getCount matches the contract list. getItem builds the real page from the
 * contract at that position, and instantiateItem swaps the placeholder for whichever fragment the
 * base class attached. getCardViewAt therefore returns null for a page whose view has not been
 * created yet.
 */
package co.th.muangthaileasing.mtls.feature.profile.views;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import co.th.muangthaileasing.mtls.models.UserContract;

import java.util.ArrayList;
import java.util.List;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter implements ProfileAdapter {

    private Context mContext;
    private List<ItemProfileView> fragments;
    private float baseElevation;
    private ArrayList<UserContract> mItemContracts;
    private ItemProfileView.OnItemClickListener mOnItemClickListener;

    public ProfilePagerAdapter(Context context, FragmentManager fragmentManager, float baseElevation, ArrayList<UserContract> userContracts, ItemProfileView.OnItemClickListener mOnItemClickListener) {
        super(fragmentManager);
        mContext = context;
        this.mOnItemClickListener = mOnItemClickListener;
        fragments = new ArrayList<>();
        this.baseElevation = baseElevation;
        mItemContracts = userContracts;

        // The placeholders are never shown; they only size the list so that each position has a
        // slot for instantiateItem to set.
        for (int i = 0; i < mItemContracts.size(); i++) {
            addCardFragment(new ItemProfileView());
        }
    }

    public void addCardFragment(ItemProfileView fragment) {
        fragments.add(fragment);
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return fragments.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        ItemProfileView fragment = (ItemProfileView) ItemProfileView.getInstance(position, mItemContracts.get(position), mOnItemClickListener);
        fragment.setContext(mContext);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // Keeps fragments aligned with the pager, including fragments the base class reuses
        // instead of calling getItem.
        fragments.set(position, (ItemProfileView)fragment);
        return fragment;
    }

    // No pager state is saved
    @Override
    public Parcelable saveState() {
        return null;
    }
}

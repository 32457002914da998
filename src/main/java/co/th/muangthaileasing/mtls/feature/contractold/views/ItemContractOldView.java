/*
 * A single carousel page that shows one loan type's title and icon on a card. getInstance puts the
 * position and the ItemProfile in the fragment arguments and stores the click listener on the
 * instance. onCreateView later reads the profile back from those arguments, so a page built any
 * other way has no arguments to show. The card is kept so the pager adapter can hand it to an
 * elevation effect.
 */
package co.th.muangthaileasing.mtls.feature.contractold.views;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.feature.profile.model.ItemProfile;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfileAdapter;

public class ItemContractOldView extends Fragment {
        /**
         * Each page's own listener from getInstance; not static, so no page keeps a gone host.
         */
        public OnItemClickListener mOnItemClickListener;
        /**
         * Assigned only in onCreateView, so it is null until this page's view has been created.
         */
        private CardView cardView;

        /**
         * The profile is stored as a Serializable under "object" and the index under "position";
         * onCreateView reads only "object".
         */
        public static Fragment getInstance(int position, ItemProfile itemProfile, OnItemClickListener onItemClickListener) {
                ItemContractOldView fragment = new ItemContractOldView();
                fragment.mOnItemClickListener = onItemClickListener;
                Bundle args = new Bundle();
                args.putInt("position", position);
                args.putSerializable("object", itemProfile);
                fragment.setArguments(args);
                return fragment;
        }

        public CardView getCardView() {
                return cardView;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.item_contract_old_page, container, false);
                cardView = (CardView) view.findViewById(R.id.cardView);
                // Sets the maximum elevation to the card's current elevation times
                // ProfileAdapter.MAX_ELEVATION_FACTOR, so the card has room to be raised above its
                // resting elevation.
                cardView.setMaxCardElevation(cardView.getCardElevation() * ProfileAdapter.MAX_ELEVATION_FACTOR);
                TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
                ImageView imvProfile= (ImageView) view.findViewById(R.id.imv_avatar);
                View viewContent = view.findViewById(R.id.view_content_1);
                ItemProfile itemProfile = (ItemProfile) getArguments().getSerializable("object");
                titleTextView.setText(itemProfile.getTitle());
                imvProfile.setImageResource(itemProfile.getRes());
                // Both the colour strip and the first content block are shown on every page,
                // whatever the profile.
                view.findViewById(R.id.view_color).setVisibility(View.VISIBLE);
                viewContent.setVisibility(View.VISIBLE);
                return view;
        }
        /**
         * Callback passed in with the page's position.
         */
        public interface OnItemClickListener {
                void onItemClick(int position);
        }
}

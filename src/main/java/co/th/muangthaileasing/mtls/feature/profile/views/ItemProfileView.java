/*
 * Renders one contract as a card page, reading it from the arguments set by getInstance. Every
 * page first gets a generic layout with the second content block and color strip. Type codes 901,
 * 902 and 903 then fill a subtitle and an update date, while type 1 switches to the first content
 * block with registration, amount and due date, a view button and, when status_re_loan is 1, a
 * refinance button. Both buttons forward to the listener given to getInstance, and the icon and
 * color need the context from setContext.
 */
package co.th.muangthaileasing.mtls.feature.profile.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.UserContract;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import util.AppUtils;

public class ItemProfileView extends Fragment {

    /**
     * Set only in onCreateView, so it is null until this fragment's view exists;
     * ProfilePagerAdapter returns it from getCardViewAt.
     */
    private CardView cardView;
    private Context mContext;

    /**
     * Each card's own listener, passed to getInstance; not static, so no card keeps a gone host
     * or reports to another pager's.
     */
    public ItemProfileView.OnItemClickListener mOnItemClickListener;

    /**
     * The contract goes into the arguments Bundle as a Serializable, while the listener is kept
     * only in the field and is not part of the arguments.
     */
    public static Fragment getInstance(int indexView, UserContract contract, ItemProfileView.OnItemClickListener onItemClickListener) {
        ItemProfileView fragment = new ItemProfileView();
        fragment.mOnItemClickListener = onItemClickListener;
        Bundle bundle = new Bundle();
        bundle.putInt("position", indexView);
        bundle.putSerializable("object", contract);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CardView getCardView() {
        return cardView;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_profile_page, container, false);

        cardView = (CardView) view.findViewById(R.id.cardView);
        // Reserves room for shadows up to MAX_ELEVATION_FACTOR times the resting elevation: an
        // elevation of 2 allows a maximum of 12.
        cardView.setMaxCardElevation(cardView.getCardElevation() * ProfileAdapter.MAX_ELEVATION_FACTOR);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ImageView imvAvatar = (ImageView) view.findViewById(R.id.imv_avatar);
        View viewContent1 = view.findViewById(R.id.view_content_1);
        View viewContent2 = view.findViewById(R.id.view_content_2);
        View viewColor = view.findViewById(R.id.view_color);
        View btnViewProfile = view.findViewById(R.id.btn_view_profile);
        View btnReplay = view.findViewById(R.id.btn_replay);

        TextView tvTop1Right = (TextView) view.findViewById(R.id.tvTop1Right);
        TextView tvTop2Right = (TextView) view.findViewById(R.id.tvTop2Right);
        TextView tvTop3Right = (TextView) view.findViewById(R.id.tvTop3Right);
        TextView tvTop1Left = (TextView) view.findViewById(R.id.tvTop1Left);
        TextView tvTop2Left = (TextView) view.findViewById(R.id.tvTop2Left);
        TextView tvTop3Left = (TextView) view.findViewById(R.id.tvTop3Left);
        TextView tvcountDocs = (TextView) view.findViewById(R.id.tvcountDocs);
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);

        // Arguments must come from getInstance; the position key is written there but not read
        // here.
        final UserContract contract = (UserContract) this.getArguments().getSerializable("object");

        tvTitle.setText(contract.title);

        // Loading needs both a context and an attached fragment; otherwise the avatar keeps what
        // the layout gives it.
        if (mContext != null && isAdded()) {
            Glide.with(mContext)
                    .load(contract.icon)
                    .placeholder(R.drawable.ic_logon_contact_white)
                    .into(imvAvatar);
        }




            // The strip is made visible even when no color is applied, and any exception here is
            // ignored so the rest of the page still builds.
            try {
                if (mContext != null && isAdded())
                    viewColor.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

                viewColor.setVisibility(View.VISIBLE);

            } catch (Exception e) {

            }


        // The generic layout goes first because the type 1 branch below overrides it, so this
        // order must stay.
        btnViewProfile.setVisibility(View.GONE);
        viewContent2.setVisibility(View.VISIBLE);
        viewContent1.setVisibility(View.GONE);
        btnReplay.setVisibility(View.GONE);


        int type = contract.type;
        if (type == 902 || type == 901 || type == 903) {

            tvTitle.setText(contract.title);
            tvcountDocs.setText(contract.subtitle);


            // Both branches give the same display pattern: without date_update, the current time
            // is first formatted as yyyy-MM-dd HH:mm:ss so that it passes through the same
            // AppUtils conversion.
            if (contract.date_update != null && contract.date_update.length() > 0) {
                if (mContext != null) {
                    tvDate.setText(mContext.getString(R.string.tv_info_date) + " " + AppUtils.getDateStringFormat("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm น", contract.date_update));
                }
            } else {
                // No update date: show the current time instead
                Date now = Calendar.getInstance().getTime();
                String dateUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
                if (mContext != null) {
                    tvDate.setText(mContext.getString(R.string.tv_info_date) + " " + AppUtils.getDateStringFormat("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm น", dateUpdate));
                }
            }
        }

        // Hides the color strip and swaps the content blocks; the refinance button is hidden first
        // and shown only when status_re_loan is 1.
        if (contract.type == 1) {
            btnReplay.setVisibility(View.GONE);
            viewColor.setVisibility(View.GONE);
            btnViewProfile.setVisibility(View.VISIBLE);
            viewContent2.setVisibility(View.GONE);
            viewContent1.setVisibility(View.VISIBLE);
            if (contract.status_re_loan == 1)
                btnReplay.setVisibility(View.VISIBLE);

            tvTop1Right.setText(contract.regis_no);

            tvTop2Right.setText(AppUtils.formatNumber(contract.amount));

            tvTop3Right.setText(AppUtils.getDateStringFormat("yyyy-MM-dd", "dd-MM-yyyy", contract.duedate));

        }

        // Listeners are attached for every type, but a button the branches above hid cannot be
        // tapped; with a null listener, clicks do nothing.
        btnViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(contract);
            }
        });

        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onRefinanceClick(contract);
            }
        });

        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(UserContract subcontract);
        void onRefinanceClick(UserContract subcontract);
    }

    /**
     * Must be called before the view is created for the icon and color to load;
     * ProfilePagerAdapter.getItem calls it right after getInstance.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }
}

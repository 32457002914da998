/*
 * Shows the contact screen. Stored preference strings fill the title, address, phone, fax, email
 * and Facebook rows, and each row's tap hands off to another app through an intent. An embedded
 * map marks a fixed point. onViewCreated does all setup and then requests the map asynchronously;
 * onMapReady runs later with the GoogleMap and places the marker and camera. A touch listener on
 * the map fragment stops the enclosing NestedScrollView from taking map gestures. The email and
 * Facebook handlers read their preference again on each tap, so they use whatever is stored at
 * that moment.
 */
package co.th.muangthaileasing.mtls.feature.morecontact.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.morecontact.presenter.ContactPresenterImpl;
import co.th.muangthaileasing.mtls.views.WorkaroundMapFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import preferences.AppPreferences;

public class ContactFragment extends BaseChildFragment<ContactPresenterImpl>
        implements ContactView, OnMapReadyCallback {

    private View mMapView;

    /**
     * Set only in onMapReady, so it stays null until the asynchronous map request completes.
     */
    private GoogleMap mGoogleMap;

    private LinearLayout llAddress;
    private LinearLayout llPhone;
    private LinearLayout llFax;
    private LinearLayout llEmail;
    private LinearLayout llFacebook;

    private TextView tvTitle;
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvFax;
    private TextView tvEmail;
    private TextView tvFB;

    private NestedScrollView mNestedScrollView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    protected ContactPresenterImpl getPresenter() {
        return new ContactPresenterImpl(this);
    }

    /**
     * The map fragment calls this after getMapAsync. It adds the marker, jumps the camera there
     * without animation, then animates the zoom to level 15.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // the stored coordinates are read, but the fixed location below is shown
        String latitude  = AppPreferences.getInstance(getContext()).getString("contact_map_latitude", null);
        String longitude = AppPreferences.getInstance(getContext()).getString("contact_map_longitude", null);
        mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(13.791929, 100.504763)));
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(13.791929, 100.504763)));
        // The zoom runs after the instant move, so the animation starts already centred on the
        // marker.
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15f));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setNavTitle(R.string.tv_contact);
        // Each key defaults to null when absent, and a null value leaves that row's layout text
        // untouched. Phone, fax and email get a label prefix when present; for example, a stored
        // phone of 12345 shows as "Tel: 12345". Title, address and Facebook are shown as stored.
        String title     = AppPreferences.getInstance(getContext()).getString("contact_title", null);
        String address   = AppPreferences.getInstance(getContext()).getString("contact_address", null);
        String phone     = AppPreferences.getInstance(getContext()).getString("contact_phone", null);
        String fax       = AppPreferences.getInstance(getContext()).getString("contact_fax", null);
        String email     = AppPreferences.getInstance(getContext()).getString("contact_email", null);
        String facebook  = AppPreferences.getInstance(getContext()).getString("contact_facebook", null);

        tvTitle   = (TextView) view.findViewById(R.id.tvTitle);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvPhone   = (TextView) view.findViewById(R.id.tvPhone);
        tvFax     = (TextView) view.findViewById(R.id.tvFax);
        tvEmail   = (TextView) view.findViewById(R.id.tvEmail);
        tvFB      = (TextView) view.findViewById(R.id.tvFB);

        if (title != null) {
            tvTitle.setText(title);
        }
        if (address != null) {
            tvAddress.setText(address);
        }
        if (phone != null) {
            tvPhone.setText("Tel: " + phone);
        }
        if (fax != null) {
            tvFax.setText("Fax: " + fax);
        }
        if (email != null) {
            tvEmail.setText("E-Mail: " + email);
        }
        if (facebook != null) {
            tvFB.setText(facebook);
        }

        llEmail    = (LinearLayout) view.findViewById(R.id.llEmail);
        llPhone    = (LinearLayout) view.findViewById(R.id.llPhone);
        llFacebook = (LinearLayout) view.findViewById(R.id.llFacebook);
        llFax      = (LinearLayout) view.findViewById(R.id.llFax);
        llAddress  = (LinearLayout) view.findViewById(R.id.llAddress);

        // Opens a maps URL that uses the marker's coordinates as the driving destination. Any app
        // that handles ACTION_VIEW for that URL can take it.
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent navigation = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=13.791929,100.504763"));
                startActivity(navigation);
            }
        });

        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so it needs no call permission.
                Intent dialPhoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:025550100"));
                startActivity(dialPhoneIntent);
            }
        });

        llFax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read at tap time rather than captured from onViewCreated, so a
                // value stored later is picked up.
                String email = AppPreferences.getInstance(getContext()).getString("contact_email", null);
                // With no address stored there is no one to write to.
                if (email == null) return;

                // SENDTO with a mailto URI limits the handlers to email apps. Uri.fromParts
                // encodes the address as the scheme-specific part. The subject is fixed and the
                // body is empty.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", email, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Finance Message");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                // Wrapping the intent in a chooser makes the user pick a mail app on each tap,
                // even if a default is set.
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        llFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the email row, a missing value makes the tap do nothing.
                String fb = AppPreferences.getInstance(getContext()).getString("contact_facebook", null);
                if (fb == null) return;
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                String facebookUrl = "https://www." + fb;
                facebookIntent.setData(Uri.parse(facebookUrl));
                startActivity(facebookIntent);
            }
        });

        showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });

        // Found through the child fragment manager because the map fragment is nested in this
        // fragment's layout. The cast requires the layout to declare a WorkaroundMapFragment under
        // this id.
        WorkaroundMapFragment mapFragment =
                (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nestScrollView);

        // On each map touch the scroll view is told not to intercept the current gesture, so
        // panning the map does not scroll the page.
        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                mNestedScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        mMapView = mapFragment.getView();

        // Registered last, after every view is bound, because onMapReady arrives later on the main
        // thread.
        mapFragment.getMapAsync(this);

    }

    /**
     * Returns the fragment itself to satisfy ContactView.
     */
    @Override
    public ContactFragment getActivityContext() {
        return this;
    }
}

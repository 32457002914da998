/*
 * Shows one branch in a full-screen dialog with its name, address and map. onCreate sets
 * isOnScreen, binds the texts, narrows the card on tablets and asks the map fragment for its map
 * asynchronously. onMapReady then drops a marker at the branch's coordinates and zooms in. The
 * back and next buttons only report to the listener and leave the dialog open. A tap on the root
 * closes the dialog, and a tap on the marker closes it and reports.
 */
package co.th.muangthaileasing.mtls.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.Branch;
import co.th.muangthaileasing.mtls.views.WorkaroundMapFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Full-screen dialog showing one branch on a map fragment owned by the given FragmentManager. Each
 * way of closing it removes that map fragment.
 */
public class CustomDialogFindLocation extends Dialog implements OnMapReadyCallback {

    private Context mContext;
    /**
     * Must already hold the map fragment with id R.id.map when the dialog is created; it is also
     * used to remove that fragment again.
     */
    private FragmentManager mFragmentManager;

    /**
     * Set only once onMapReady runs; null before that.
     */
    private GoogleMap mGoogleMap;

    /**
     * One listener receives all three events; each one gets the branch this dialog was built with.
     */
    public interface IOnClickListener {
        void onAcceptClick(Branch branch);
        void onCancelClick(Branch branch);
        void onMarkerClick(Branch branch);
    }

    /**
     * True from onCreate until onStop; public so callers can read whether the dialog is showing.
     */
    public boolean isOnScreen = false;

    private View mRootView;
    private Branch branch;
    private TextView tvName;
    private TextView tvAddress;
    private View mMapView;

    private CardView mCardView;

    private IOnClickListener mIOnClickListener;

    public void setOnAcceptListener(IOnClickListener listener) {
        mIOnClickListener = listener;
    }

    private TextView mTvContent;

    public CustomDialogFindLocation(Context context, FragmentManager fragmentManager, Branch branch) {
        super(context);
        mContext = context;
        mFragmentManager = fragmentManager;
        this.branch = branch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_find_location);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Clears every other flag and keeps only the dim-behind bit if it was already set.
            lp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
            window.setAttributes(lp);
            window.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_dialog));
        }

        isOnScreen = true;

        initComponents();
        addListener();
    }

    private void addListener() {

        // Swallow clicks on the card so they do not reach the root view and dismiss the dialog
        mCardView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }
        );

        // A tap outside the card closes the dialog and removes the map fragment without calling
        // the listener.
        mRootView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) mFragmentManager.findFragmentById(R.id.map);
                    // commitAllowingStateLoss lets the removal go through even after the host has
                    // saved its state, where a plain commit would throw.
                    if (mapFragment != null) mFragmentManager.beginTransaction().remove(mapFragment).commitAllowingStateLoss();
                }
            }
        );

        findViewById(R.id.btn_back).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reports the cancel; the dialog stays open unless the listener closes
                    // it.
                    if(mIOnClickListener != null)
                        mIOnClickListener.onCancelClick(branch);
                }
            }
        );

        findViewById(R.id.btn_next).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mIOnClickListener != null)
                        mIOnClickListener.onAcceptClick(branch);
                }
            }
        );


    }

    private void initComponents() {

        tvName = findViewById(R.id.tvName);
        tvAddress = findViewById(R.id.tvAddress);
        mTvContent = findViewById(R.id.tv_content);
        mRootView = findViewById(R.id.root_view);
        mCardView = findViewById(R.id.card_view);

        tvName.setText(branch.name);
        tvAddress.setText(branch.address);

        // On tablets the card takes about 80% of the screen width. For a 1080-pixel width, integer
        // division gives 1080 / 100 * 20 = 200, so each side gets a 100-pixel margin.
        if(mContext.getResources().getBoolean(R.bool.isTablet)){
            // Uses the whole screen's metrics from system resources rather than the window's size.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int totalMargin = displayMetrics.widthPixels / 100 * 20;

            int sideMargin = totalMargin/2;

            // The cast needs the card's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) mCardView.getLayoutParams();
            layoutParams.setMargins(sideMargin, 0, sideMargin, 0);
            mCardView.setLayoutParams(layoutParams);
        }

        WorkaroundMapFragment mapFragment =  (WorkaroundMapFragment) mFragmentManager
                .findFragmentById(R.id.map);
        // The map fragment is dereferenced without a check, so it must be present by this point.
        mMapView = mapFragment.getView();
        mapFragment.getMapAsync(this);

    }

    /**
     * Call only after show(), because mTvContent is assigned in onCreate.
     */
    public void setMessageContent(String message) {
        mTvContent.setText(message);
        mTvContent.setGravity(Gravity.CENTER);
    }

    /**
     * Adds the branch marker, centers the camera on it, then animates to zoom 14 over 2000 ms with
     * no completion callback.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
         mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(branch.lat, branch.lon))
                .icon(bitmap));

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(branch.lat, branch.lon)));
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
        mGoogleMap.setOnMarkerClickListener(
                new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Dismisses before notifying, then removes the map fragment.
                        dismiss();
                        if(mIOnClickListener != null)
                            mIOnClickListener.onMarkerClick(branch);

                        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) mFragmentManager.findFragmentById(R.id.map);
                        if (mapFragment != null) mFragmentManager.beginTransaction().remove(mapFragment).commitAllowingStateLoss();

                        // Returning false leaves the map's default marker-tap handling in place.
                        return false;
                    }
                }
        );
    }

    /**
     * Dialog dismissal ends here, so every closing path clears isOnScreen and tries the fragment
     * removal once more.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isOnScreen  = false;

        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) mFragmentManager.findFragmentById(R.id.map);
        if (mapFragment != null)  mFragmentManager.beginTransaction().remove(mapFragment).commitAllowingStateLoss();
    }
}

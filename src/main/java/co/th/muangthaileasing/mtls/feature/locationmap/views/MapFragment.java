/*
 * Shows every branch as a marker on a Google map. Once the view exists, it asks the child map
 * fragment for its map asynchronously. Only when onMapReady hands over the map does it post the
 * branch request, so the map is set before any markers are added. The request's callbacks drive
 * the host's loader and then either plot the branches or toast the error. The host activity must
 * be a MainActivity, because each callback casts to it.
 */
package co.th.muangthaileasing.mtls.feature.locationmap.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseFragment;
import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.models.Branch;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * All branches as markers on a Google map, opened from the branch list. It loads the branches
 * itself once the map is ready.
 */
public class MapFragment extends BaseFragment<BasePresenter> implements OnMapReadyCallback {

    /**
     * Asked for in one page, so every branch is on the map.
     */
    private static final int PER_PAGE = 1000;

    /**
     * Set only in onMapReady. showBranches runs only from the request that onMapReady starts, so
     * this field is never null there.
     */
    private GoogleMap mGoogleMap;

    @Override
    protected BasePresenter getPresenter() {
        // No presenter: the map holds no state beyond its markers.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map is a child fragment declared in the layout.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // Requires the layout to hold a SupportMapFragment with the id map, or this call throws.
        // The map calls onMapReady back on the main thread once it is ready.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        loadBranches();
    }

    /**
     * Asks for one page at offset 0 with PER_PAGE rows, so a single request covers the whole list.
     * There is no paging follow-up.
     */
    private void loadBranches() {
        HashMap<String, String> params = new HashMap<>();
        params.put("perPage", "" + PER_PAGE);
        params.put("offset", "0");
        params.put("q", "");
        params.put("device", "ANDROID");

        ApiClient.getInstance().sendRequest(
                getActivity(),
                getContext(),
                "https://mobile-api.example/webservice/api/getLocationList",
                params,
                new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {
                        // The fragment may already be detached when the request starts, so the
                        // loader is shown only while an activity is attached.
                        if (getActivity() != null) ((MainActivity) getActivity()).loader(true);
                    }

                    @Override
                    public void onComplete(ResponseResult response) {
                        // The answer can arrive after the fragment has left its activity. In that
                        // case nothing is shown and there is no context for a toast.
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).loader(false);
                        // An errorCode of 0 means success. Any other code comes with the server's
                        // own message, which is shown as a long toast.
                        if (response.responseCode.errorCode == 0) {
                            showBranches(response);
                        } else {
                            Toast.makeText(getActivity(), response.responseCode.errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).loader(false);
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * One marker per branch, named and with its address; the camera goes to the first branch.
     */
    private void showBranches(ResponseResult response) {
        // A null or empty list leaves the map and camera as they were. This check also keeps
        // get(0) below from failing.
        if (response.responseData.branches == null || response.responseData.branches.isEmpty()) return;
        for (Branch branch : response.responseData.branches) {
            mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(branch.lat, branch.lon))
                    .title(branch.name)
                    .snippet(branch.address)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)));
        }
        Branch first = response.responseData.branches.get(0);
        // Centres on the first branch in the server's order at zoom level 10, so branches far from
        // it may start off screen.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(first.lat, first.lon), 10));
    }
}

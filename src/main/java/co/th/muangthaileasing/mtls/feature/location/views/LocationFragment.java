/*
 * Shows a paged list of branches fetched from a web service, reloaded with the device's
 * coordinates once a location fix arrives. It also offers search, a map button and a per-branch
 * dialog for directions or dialing. onViewCreated wires the views, starts fused location updates
 * or asks for permission, and loads the first page right away. The first fix from
 * mLocationCallback clears the list and reloads it with lat and lon. loadBranchData is the one
 * fetch path: it sends offset equal to the rows held, appends each page to the branches list the
 * adapter shares, and uses isLoading, hasMore and query to keep one request in flight, stop at the
 * end and drop stale answers.
 */
package co.th.muangthaileasing.mtls.feature.location.views;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.location.presenter.LocationPresenterImpl;
import co.th.muangthaileasing.mtls.feature.locationmap.views.MapFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.models.Branch;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogFindLocation;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationFragment extends BaseChildFragment<LocationPresenterImpl> implements LocationView {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored there.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private EditText etSearch;
    private LinearLayout informationView;
    private TextView informationViewText;
    private ImageView mBtnViewMap;
    private RecyclerView mRcLocation;
    /**
     * Wraps the same branches list, so rows appear only after branches changes and
     * notifyDataSetChanged is called.
     */
    private LocationAdapter mLocationAdapter;
    CustomDialogFindLocation mCustomDialogFindLocation;
    /**
     * Rows loaded so far for the current query; its size is the offset of the next page, so a
     * fresh query must clear it before loading page one.
     */
    ArrayList<Branch> branches = new ArrayList<>();
    /**
     * Guards loadBranchData so only one page request is in flight at a time. It is reset in both
     * onComplete and onFailure, and by a fresh query, which drops the page in flight.
     */
    boolean isLoading = false;
    /**
     * Page size sent to the service; a shorter page marks the end, e.g. pages of 50, 50 and 37
     * give 137 rows and no further requests.
     */
    int perPage = 50;
    /**
     * False once a short or empty page arrives; the scroll listener loads more only while it is
     * true, and both fresh-query paths set it back.
     */
    boolean hasMore = true;
    /**
     * Counts the fresh queries (first fix, search); an answer to an earlier one is dropped, since
     * client, whose cancel would stop it, is never assigned.
     */
    int query = 0;
    AsyncHttpClient client;

    /**
     * Hands the presenter the fragment itself through LocationView.
     */
    @Override
    public LocationFragment getActivityContext() {
        return LocationFragment.this;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_location;
    }

    @Override
    protected LocationPresenterImpl getPresenter() {
        // Builds a new presenter bound to this fragment as its view.
        return new LocationPresenterImpl(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (client != null) client.cancelAllRequests(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops updates in the background; onResume registers the same callback again, and since
        // mLastLocation stays set, later fixes do not reload the list.
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the first result is read, because the fragment asks for ACCESS_FINE_LOCATION
            // alone.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, start location updates
                    if (ContextCompat.checkSelfPermission(LocationFragment.this.getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Drops a result that arrives after the fragment has left its activity.
                        if (getActivity() == null || !isAdded()) return;
                        // Updates feed mLocationCallback, whose first fix reloads the list with
                        // lat and lon.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());
                    } else {
                        try {
                            // Loads without coordinates; isLoading turns this into a no-op if the
                            // first page is still loading.
                            loadBranchData();
                        } catch (Exception ie) {
                        }
                    }

                } else {
                    if (getActivity() == null || !isAdded()) return;
                    // On denial no updates start, so the list stays as the initial load from
                    // onViewCreated left it.
                    Toast.makeText(LocationFragment.this.getContext(),"permission denied",Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // Null until onViewCreated has run, so nothing here happens before the views exist.
        if (mFusedLocationClient != null) {

            // getting GPS status
            LocationManager locationManager = (LocationManager) LocationFragment.this.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            try {
                if (!isGPSEnabled) {
                    // Without GPS no fix is awaited, so the list loads unsorted right away, with
                    // the search shown, unless it holds rows already. If a load is already
                    // running, isLoading makes this a no-op.
                    if (branches.isEmpty()) loadBranchData(etSearch.getText().toString());
                } else {
                    // Updates start with either fine or coarse permission; the user is asked only
                    // when neither is held, and checkLocationPermission asks for fine only.
                    if (ContextCompat.checkSelfPermission(LocationFragment.this.getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(LocationFragment.this.getContext(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        checkLocationPermission();
                    } else {
                        // Re-registers the callback removed in onPause.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides MainActivity's shared loader on leaving, whatever request is still pending.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).loader(false);
        }
        if (client != null) client.cancelAllRequests(true);
    }

    /**
     * Asks for fine location, first showing a dialog with the reason when the platform says a
     * rationale is due; if fine location is already held it loads the list instead.
     */
    private void checkLocationPermission() {

        if (ContextCompat.checkSelfPermission(LocationFragment.this.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(LocationFragment.this.getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The information panel stays visible beside the rationale dialog until onStart of
                // the next request hides it.
                informationView.setVisibility(View.VISIBLE);
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(LocationFragment.this.getContext())
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                if (getActivity() == null || !isAdded()) return;
                                // The answer comes back through onRequestPermissionsResult with
                                // MY_PERMISSIONS_REQUEST_LOCATION.
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                informationView.setVisibility(View.GONE);
                // No explanation needed, we can request the permission.
                if (getActivity() == null || !isAdded()) return;
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            try {
                // The no-argument form sends an empty search.
                loadBranchData();
            } catch (Exception e) {
            }
        }
    }
    /**
     * Built in onViewCreated; the lifecycle methods check it for null before use.
     */
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Newest fix, null until the first one; the callback uses that null to spot the first fix, and
     * while it is null requests go without lat and lon.
     */
    Location mLastLocation;
    /**
     * Runs on the looper passed to requestLocationUpdates, which is the main looper when
     * registered from these lifecycle methods.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Every update hides the loader, even while a list request may still be running.
            if (LocationFragment.this.getActivity() != null) {
                ((MainActivity) LocationFragment.this.getActivity()).loader(false);
            }
            List<Location> locationList = locationResult.getLocations();
            if (locationList.size() > 0) {
                //The last location in the list is the newest
                Location location = locationList.get(locationList.size() - 1);

                // Keeps the previous fix so only the first one triggers a reload.
                Location oldLocation = mLastLocation;
                mLastLocation = location;

                // first fix: reload the branch list sorted by the new location
                if (oldLocation == null) {

                    hasMore = true;
                    branches.clear();
                    mLocationAdapter.notifyDataSetChanged();
                    //cancel pending requests
                    if (client != null) client.cancelAllRequests(true);
                    // Bumping query makes the answer to the page started in onViewCreated be
                    // ignored, and clearing isLoading lets the new load start at once with offset
                    // 0.
                    query++;
                    isLoading = false;
                    try {
                        loadBranchData();
                    } catch (Exception ie) {
                    }

                }
            }
        }
    };
    /**
     * Set up in onViewCreated before any requestLocationUpdates call.
     */
    LocationRequest mLocationRequest;

    /**
     * Loads the next page without a search term.
     */
    private void loadBranchData() {
        loadBranchData("");
    }

    /**
     * Example: with 100 rows held and a fix, it sends perPage 50, offset 100, the search, lat, lon
     * and device, then appends the answer. Called again while a request is pending, it returns
     * without sending.
     */
    private void loadBranchData(String q) {
        if (isLoading) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("perPage", "" + perPage);
        // Offset is the count of rows already held, so paging continues where the list ends.
        params.put("offset", "" + branches.size());
        // An empty q means no search; the scroll listener and the search action pass the field's
        // text.
        params.put("q", "" + q);
        if (mLastLocation != null) {
            params.put("lat", Double.toString(mLastLocation.getLatitude()));
            params.put("lon", Double.toString(mLastLocation.getLongitude()));
        }
        params.put("device", "ANDROID");

        // Set before sending so a call made during the request returns early.
        isLoading = true;
        if (getActivity() != null && isAdded()) {
            ((MainActivity) getActivity()).loader(true);
        }
        // Captures the query number at send time; both callbacks compare it with the current one
        // to drop answers to superseded queries.
        final int sent = query;

        ApiClient.getInstance().sendRequest(
                getActivity(),
                getContext(),
                "https://mobile-api.example/webservice/api/getLocationList",
                params,
                new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {
                        // Hides the permission or no-data panel when a request begins.
                        informationView.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).loader(true);
                        }
                    }

                    @Override
                    public void onComplete(ResponseResult response) {
                        // A stale answer leaves isLoading alone, since the newer query already
                        // reset it and may now own it.
                        if (sent != query) return;
                        if (response.responseCode.errorCode == 0) {
                            if (response.responseData.branches.size() > 0) {

                                // A short page means the end, e.g. 12 rows of 50 sets hasMore
                                // false; a full page keeps paging on.
                                if (response.responseData.branches.size() < perPage) {
                                    hasMore = false;
                                }
                                // Appending keeps earlier pages in place in the list the adapter
                                // reads.
                                for (Branch item : response.responseData.branches) {
                                    branches.add(item);
                                }
                                mLocationAdapter.notifyDataSetChanged();

                            } else {
                                // An empty page also appears when paging past the end: the list
                                // ends there, and the no-data panel shows only without rows.
                                hasMore = false;
                                if (branches.isEmpty()) {
                                    informationViewText.setText(R.string.tv_no_data);
                                    informationView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // On a service error rows and hasMore stay as they were, so with rows
                            // shown, reaching the bottom again retries the same offset.
                            Toast.makeText(getActivity(), response.responseCode.errorMessage, Toast.LENGTH_LONG).show();
                        }
                        if (LocationFragment.this.getActivity() != null) {
                            ((MainActivity) LocationFragment.this.getActivity()).loader(false);
                        }
                        // Cleared last, so the whole page is in place before another load can
                        // begin.
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A stale failure is ignored; otherwise only the guard and the loader are
                        // reset, leaving rows and hasMore unchanged.
                        if (sent != query) return;
                        isLoading = false;
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).loader(false);
                        }
                    }
                }

        );

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext.setStyle(MainActivity.Style.WHITE);
        mRcLocation = view.findViewById(R.id.list_location);
        mBtnViewMap = view.findViewById(R.id.btn_view_map);
        etSearch = view.findViewById(R.id.etSearch);
        informationView=  view.findViewById(R.id.informationView);
        informationViewText = view.findViewById(R.id.informationViewText);
        informationView.setVisibility(View.GONE);

        setNavTitle(R.string.tv_tab_location);
        // Client for the host activity; the fragment keeps it for later resumes.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // Intervals of 1 ms with high accuracy ask for updates as often as the provider gives
        // them; the callback acts on the first only.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1);
        mLocationRequest.setFastestInterval(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Below API 23 permissions are granted at install, so updates start without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(LocationFragment.this.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
            } else {
                checkLocationPermission();
            }
        } else {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
        }
        // getting GPS status
        LocationManager locationManager = (LocationManager) LocationFragment.this.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        try {
            // Loads at once, without coordinates unless a fix is already held, so the list shows
            // before any fix; the first fix then supersedes this load.
            loadBranchData();
        } catch (Exception ie) {
        }

        Bundle arg = getArguments();
        if (arg != null) {
            // Only hasBack equal to 1 adds a back button; a missing key or any other value leaves
            // the nav bar as it is.
            int hasBack = arg.getInt("hasBack", 0);
            if (hasBack == 1) {
                showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.onBackPressed();
                    }
                });
            }
        }

        mBtnViewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the map screen into the main content container.
                mContext.addFragment(R.id.layout_content_main, new MapFragment());
            }
        });


        mRcLocation.setLayoutManager(new LinearLayoutManager(getContext()));

        // Every change to branches in this class is followed by a notify call on this adapter.
        mLocationAdapter = new LocationAdapter(branches);
        mRcLocation.setAdapter(mLocationAdapter);
        mLocationAdapter.setIOnItemClickListener(new LocationAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                try {

                    // The position is used as an index into branches; an out-of-range position is
                    // caught below and logged.
                    Branch selectedBranch = branches.get(position);
                    // Keeps only one dialog at a time by dismissing any earlier one.
                    if (mCustomDialogFindLocation != null) mCustomDialogFindLocation.dismiss();

                    mCustomDialogFindLocation = new CustomDialogFindLocation(getContext(), getFragmentManager(), selectedBranch);
                    mCustomDialogFindLocation.setOnAcceptListener(new CustomDialogFindLocation.IOnClickListener() {

                        @Override
                        public void onAcceptClick(Branch item) {
                            // Builds daddr from the branch lat and lon and lets the system pick an
                            // app for ACTION_VIEW.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + item.lat + "," + item.lon));
                            startActivity(intent);
                        }

                        @Override
                        public void onCancelClick(final Branch item) {

                            // This listener dials the branch: only digits are kept, e.g. "02-123
                            // 4567" becomes "021234567", and ACTION_DIAL opens the dialer without
                            // placing the call.
                            if (item.phone != null) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {//here also to main thread
                                    @Override
                                    public void run() {
                                        String phoneNo = item.phone;
                                        phoneNo = phoneNo.replaceAll("[\\D]", "");
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
                                        startActivity(intent);
                                    }
                                });

                            } else {
                                Toast.makeText(getContext(), "Phone unavailable.", Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onMarkerClick(Branch item) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + item.lat + "," + item.lon));
                            startActivity(intent);
                        }
                    });
                    mCustomDialogFindLocation.show();
                } catch (Exception e) {
                    // Any failure while building the dialog is only logged.
                    Log.e("MTLS", e.getLocalizedMessage());
                }
            }
        });


        mRcLocation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerview, int newState) {
                super.onScrollStateChanged(recyclerview, newState);

                // Checked on every scroll state change; true once the list cannot scroll further
                // down.
                if (!recyclerview.canScrollVertically(1)) {  //1 is for down

                    // Needs at least one row, so an empty first page is not retried by scrolling;
                    // isLoading in loadBranchData drops repeat triggers.
                    if (hasMore && branches.size() > 0) {
                        // The next page uses the field's current text as its search.
                        boolean isEmptySearch = TextUtils.isEmpty(etSearch.getText().toString());
                        try {
                            if (isEmptySearch) {
                                loadBranchData();
                            } else {
                                loadBranchData(etSearch.getText().toString());
                            }
                        } catch (Exception ie) {
                        }
                    }
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a new search; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hasMore = true;
                    branches.clear();
                    mLocationAdapter.notifyDataSetChanged();
                    // Same reset as the first fix: the new query number drops the in-flight
                    // answer, then page one loads with offset 0.
                    query++;
                    isLoading = false;
                    boolean isEmptySearch = TextUtils.isEmpty(etSearch.getText().toString());
                    try {
                        if (isEmptySearch) {
                            loadBranchData();
                        } else {
                            loadBranchData(etSearch.getText().toString());
                        }
                    } catch (Exception ie) {
                    }

                }
                // Returning false lets the default handling of the action also run, such as hiding
                // the keyboard on Done.
                return false;
            }
        });


    }
}

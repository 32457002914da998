package co.th.muangthaileasing.mtls.feature.location.views;

import static co.th.muangthaileasing.mtls.MainTabsTest.dialog;
import static co.th.muangthaileasing.mtls.MainTabsTest.shown;
import static co.th.muangthaileasing.mtls.NewsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.ServerTestCase;
import co.th.muangthaileasing.mtls.feature.locationmap.views.MapFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogFindLocation;

/**
 * The branch list, with and without a position, the find-branch dialog and the map screen. Play
 * services don't run here, so a position is handed to the list's own location callback.
 */
public class LocationsTest extends ServerTestCase {

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Hands the list's own location callback a position in Chiang Mai. */
    private static void fixInChiangMai(LocationFragment branches) {
        Location chiangMai = new Location("gps");
        chiangMai.setLatitude(18.79);
        chiangMai.setLongitude(98.97);
        // The test sits in LocationFragment's package so it can reach this field directly.
        branches.mLocationCallback.onLocationResult(LocationResult.create(Collections.singletonList(chiangMai)));
    }

    /** Types the text into the search field and submits it. */
    private static void search(LocationFragment branches, String text) {
        EditText search = branches.getView().findViewById(R.id.etSearch);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void theBranchListLoadsWithoutAndThenWithAPosition() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_location).performClick();
        LocationFragment branches = (LocationFragment) shown(main);
        RecyclerView list = branches.getView().findViewById(R.id.list_location);
        // The stub data has seven branches.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Unsorted and without distances when no position is known.
        assertEquals("Head office", title(list, 0));

        fixInChiangMai(branches);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Once a position is known, the nearest branch comes first with its distance in brackets.
        // The title is also the failure message.
        assertTrue(title(list, 0), title(list, 0).startsWith("Chiang Mai ("));

        // A search starts the list again with the branches that match.
        search(branches, "market");
        // Three branch names match "market".
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        search(branches, "nowhere");
        // When no branch matches, the information view is shown in place of rows.
        waitFor(() -> branches.getView().findViewById(R.id.informationView).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aPositionOrASearchReplacesThePageInFlightAndAResumeKeepsTheRows() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.tab_location).performClick();
        // The transaction runs without idling the looper, so the first page is still being fetched
        // when the fix arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        LocationFragment branches = (LocationFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_content_main);
        RecyclerView list = branches.getView().findViewById(R.id.list_location);
        // The first fix comes while the unsorted page is asked for.
        fixInChiangMai(branches);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertTrue(title(list, 0), title(list, 0).startsWith("Chiang Mai ("));

        // A second search while the first is asked for.
        search(branches, "market");
        // No wait between searches, so the second replaces the first while it is still in flight.
        search(branches, "nowhere");
        waitFor(() -> branches.getView().findViewById(R.id.informationView).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        // Back from another app with GPS off, the rows listed stay as they are.
        search(branches, "market");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // With GPS off, the resume must not start a new load that would replace the three rows.
        shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        screen.pause().resume();
        assertFalse(branches.isLoading);
    }

    @Test
    public void aBranchOffersCallAndDirectionsAndTheMapShowsAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_location).performClick();
        LocationFragment branches = (LocationFragment) shown(main);
        RecyclerView list = branches.getView().findViewById(R.id.list_location);
        waitFor(() -> list.getAdapter().getItemCount() == 7);

        // Row 1 is Chatuchak, the second branch in the unsorted list.
        row(list, 1).performClick();
        CustomDialogFindLocation found = dialog(CustomDialogFindLocation.class);
        assertEquals("Chatuchak", ((TextView) found.findViewById(R.id.tvName)).getText().toString());
        // In this dialog btn_back places the call and btn_next opens directions, as the intents
        // below show.
        found.findViewById(R.id.btn_back).performClick();
        shown(main);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:025550111", call.getDataString());
        found.findViewById(R.id.btn_next).performClick();
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The destination is the branch's latitude and longitude, joined by a comma.
        assertEquals("http://maps.google.com/maps?daddr=13.803,100.553", directions.getDataString());
        // A tap beside the card closes it.
        found.findViewById(R.id.root_view).performClick();
        shown(main);
        assertFalse(found.isShowing());

        // A second branch opens the dialog again.
        row(list, 2).performClick();
        assertEquals("Nonthaburi", ((TextView) dialog(CustomDialogFindLocation.class).findViewById(R.id.tvName)).getText().toString());

        // The map screen holds the map, which asks for the branches once Play services have it ready.
        branches.getView().findViewById(R.id.btn_view_map).performClick();
        MapFragment map = (MapFragment) shown(main);
        // Play services don't run here, so only the map's fragment is checked, not the branches on
        // it.
        assertNotNull(map.getChildFragmentManager().findFragmentById(R.id.map));
    }
}

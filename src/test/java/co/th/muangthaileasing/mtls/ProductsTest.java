/*
 * Robolectric tests for the products tab of MainActivity. The list helper walks from the fragment
 * in layout_content_main to its child in layout_content_product and waits until the chosen list
 * holds the expected number of rows. The first test leaves the tab for news before the pages' list
 * requests are answered, then checks that the news tab is still the one shown. The second test
 * opens a credit and an insurance list, then an insurance product's details, and checks its
 * banner, share and branch search. It then uses back to reach the list again and shares a product
 * with no link.
 */
package co.th.muangthaileasing.mtls;

import static co.th.muangthaileasing.mtls.MainTabsTest.shown;
import static co.th.muangthaileasing.mtls.NewsTest.row;
import static co.th.muangthaileasing.mtls.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import co.th.muangthaileasing.mtls.feature.location.views.LocationFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.news.views.NewsFragment;
import co.th.muangthaileasing.mtls.feature.productdetails.views.ProductDetailsFragment;

/** The products tab: credit and insurance lists, details, share and the branch search. */
public class ProductsTest extends ServerTestCase {

    /** The product list shown in the products tab once it has loaded. */
    private static RecyclerView list(MainActivity main, int id, int count) {
        // Two fragment managers are walked because the product pages are children of the fragment
        // that fills layout_content_main; if either lookup finds nothing, the chained call fails
        // with a NullPointerException.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.layout_content_main)
                .getChildFragmentManager().findFragmentById(R.id.layout_content_product);
        RecyclerView rows = tab.getView().findViewById(id);
        // The lists fill from server answers after the views exist, so the row count is polled; it
        // must match exactly, so a list longer than expected never passes.
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        return rows;
    }

    @Test
    public void emptyListsAnsweredAfterTheTabIsLeftAreDropped() throws Exception {
        withEmpty("products");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_product).performClick();
        // The pages are made and ask for their lists; the tab is left before the answers.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_news).performClick();
        // Completes the switch to news before the late answers are delivered, so they arrive after
        // the product pages are gone.
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertTrue(shown(main) instanceof NewsFragment);
    }

    @Test
    public void theProductListsOpenTheirDetails() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_product).performClick();
        shown(main);
        // Four credit rows; the first must be the car title loan.
        RecyclerView credit = list(main, R.id.rc_product_credit, 4);
        assertEquals("Car title loan", ((TextView) row(credit, 0).findViewById(R.id.tvTitle1)).getText().toString());

        main.findViewById(R.id.tab_product_insurance).performClick();
        shown(main);
        RecyclerView insurance = list(main, R.id.rc_product_insurance, 2);
        // Row 0 of the two insurance rows opens its details in place of the tab.
        row(insurance, 0).findViewById(R.id.cardView1).performClick();
        Fragment details = shown(main);
        assertTrue(details instanceof ProductDetailsFragment);
        // The name is filled in only after the details load, so it is polled before being
        // compared.
        waitFor(() -> text(details, R.id.tvName).length() > 0);
        assertEquals("Car insurance class 1", text(details, R.id.tvName));
        ViewGroup slider = details.getView().findViewById(R.id.bannerSlider);
        // The slider's first child is the RecyclerView of banners; this product has one.
        assertEquals(1, ((RecyclerView) slider.getChildAt(0)).getAdapter().getItemCount());
        details.getView().findViewById(R.id.btnShare).performClick();
        // A product with a link shares through the Facebook activity.
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The branch search opens the branch list with a way back.
        details.getView().findViewById(R.id.btn_find).performClick();
        Fragment branches = shown(main);
        assertTrue(branches instanceof LocationFragment);
        assertEquals(View.VISIBLE, branches.getView().findViewById(R.id.imv_nav_left).getVisibility());
        // Back from the branch list returns to the details, so that screen is on the back stack.
        main.onBackPressed();
        assertTrue(shown(main) instanceof ProductDetailsFragment);

        // The personal accident product has no link to share.
        main.onBackPressed();
        shown(main);
        // The list is looked up again from the shown tab instead of reusing the earlier reference,
        // and row 1 is the personal accident product.
        row(list(main, R.id.rc_product_insurance, 2), 1).findViewById(R.id.cardView1).performClick();
        Fragment second = shown(main);
        waitFor(() -> text(second, R.id.tvName).length() > 0);
        second.getView().findViewById(R.id.btnShare).performClick();
        // Sharing without a link starts nothing and shows this toast.
        assertEquals("No link available.", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the news tab against the test server's articles: the banner and grid on the tab, an
 * article's detail with its image slider and share button, the full list, a list answer that
 * arrives after the tab was left, and the feedback prompt shown on a later launch. Three static
 * helpers are shared with other tests. row lays a RecyclerView out at a fixed size so a view
 * holder exists for a position. drag feeds a swipe in as touch events while running the main
 * looper. text reads a TextView inside a fragment.
 */
package co.th.muangthaileasing.mtls;

import static co.th.muangthaileasing.mtls.MainTabsTest.dialog;
import static co.th.muangthaileasing.mtls.MainTabsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.more.views.MoreFragment;
import co.th.muangthaileasing.mtls.feature.newsdetails.views.NewsDetailsFragment;
import co.th.muangthaileasing.mtls.feature.newslist.views.NewsListFragment;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomFeedbackDialog;
import preferences.AppPreferences;

/** The news tab: the list, the full list, an article and the feedback prompt. */
public class NewsTest extends ServerTestCase {

    /** The row at position of a list, laid out first. */
    public static View row(RecyclerView list, int position) {
        // A list that is not attached has no size, so it is measured and laid out at 480 by 4000
        // pixels. A row outside that area would have no holder, and itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags a finger across a view by dx pixels, as a swipe does. */
    public static void drag(View view, int dx) {
        long time = SystemClock.uptimeMillis();
        // The gesture starts at the centre of the view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each shifting a tenth of dx, with the looper idled after each
        // one. For dx = -960 each move goes 96 px further left.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10,
                    MotionEvent.ACTION_MOVE, x + dx * step / 10f, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The up event lands at the full offset 10 ms after the last move, and one idle second
        // lets any settling scroll finish.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theNewsTabListsArticlesAndOpensThem() {
        // Granted at install on a device; Robolectric grants nothing by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment news = shown(main);
        waitFor(() -> text(news, R.id.bannerHeader).length() > 0);
        // Newest first in the banner, the other four in the grid.
        assertEquals("New year payment holiday", text(news, R.id.bannerHeader));
        RecyclerView grid = news.getView().findViewById(R.id.rc_new_news);
        assertEquals(4, grid.getAdapter().getItemCount());

        news.getView().findViewById(R.id.card_view_detail).performClick();
        Fragment article = shown(main);
        assertTrue(article instanceof NewsDetailsFragment);
        waitFor(() -> text(article, R.id.tvHeader).length() > 0);
        assertEquals("New year payment holiday", text(article, R.id.tvHeader));
        // The slider's first child is the inner RecyclerView of its images.
        ViewGroup slider = article.getView().findViewById(R.id.bannerSlider);
        RecyclerView slides = (RecyclerView) slider.getChildAt(0);
        assertEquals(2, slides.getAdapter().getItemCount());
        // Dragging two widths left goes past the last of the two slides. The position stops at 1
        // and the article stays shown.
        drag(slides, -2 * slides.getWidth());
        assertEquals(article, shown(main));
        assertEquals(1, slides.getChildAdapterPosition(slides.getChildAt(0)));
        article.getView().findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());

        // The first grid cell is the second article, which has no link.
        main.onBackPressed();
        Fragment again = shown(main);
        RecyclerView cells = again.getView().findViewById(R.id.rc_new_news);
        waitFor(() -> cells.getAdapter().getItemCount() == 4);
        row(cells, 0).performClick();
        Fragment second = shown(main);
        waitFor(() -> text(second, R.id.tvHeader).length() > 0);
        assertEquals("Pay by QR code", text(second, R.id.tvHeader));
        second.getView().findViewById(R.id.btnShare).performClick();
        // An article without a link shows a toast instead of starting a share.
        assertEquals("No link available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyListAnsweredAfterTheTabIsLeftIsDropped() throws Exception {
        // The server answers news with an empty list here.
        withEmpty("news");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more).performClick();
        shown(main);
        // Back on news, which asks for its list, and off again before the answer.
        main.findViewById(R.id.tab_news).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.tab_more).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Once the late empty answer has settled, the more screen must still be the one shown.
        settle();
        assertTrue(shown(main) instanceof MoreFragment);
    }

    @Test
    public void theFullListOpensTheTappedArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment news = shown(main);
        waitFor(() -> text(news, R.id.bannerHeader).length() > 0);
        news.getView().findViewById(R.id.viewShowMore).performClick();
        Fragment list = shown(main);
        assertTrue(list instanceof NewsListFragment);
        RecyclerView rows = list.getView().findViewById(R.id.rc_new_news_list);
        // The full list holds all five articles, where the grid holds four.
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        row(rows, 2).performClick();
        Fragment article = shown(main);
        waitFor(() -> text(article, R.id.tvHeader).length() > 0);
        assertEquals("Branches open on Sunday", text(article, R.id.tvHeader));
    }

    @Test
    public void theFeedbackPromptNeedsARatingAndSendsTheText() {
        loginAs("somchai01", "Passw0rd!");
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The launch count is set to 5 so the prompt shows on this start.
        prefs.putInt("PREF_APP_LAUNCH_COUNT", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shown(main);
        CustomFeedbackDialog feedback = dialog(CustomFeedbackDialog.class);
        assertTrue(feedback.isShowing());

        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("Easy to pay");
        // Without a rating the send is refused with a toast, and the dialog stays open.
        feedback.findViewById(R.id.btnSend).performClick();
        assertTrue(feedback.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

        ((RatingBar) feedback.findViewById(R.id.rating_1)).setRating(4);
        feedback.findViewById(R.id.btnSend).performClick();
        waitFor(() -> !feedback.isShowing());
        Map<String, String> sent = server.received("feedback").get(0);
        // The rating is sent as a float string, so 4 becomes "4.0".
        assertEquals("4.0", sent.get("rating"));
        assertEquals("Easy to pay", sent.get("text"));
        assertEquals("1001", sent.get("member_id"));
        // Sending stores that feedback was given and shows a message dialog.
        assertTrue(prefs.getBoolean("PREF_APP_FEEDBACK_GIVEN", false));
        assertTrue(dialog(CustomDialogMessage.class).isShowing());

        // Given once, it is not asked again.
        ShadowDialog.reset();
        shown(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertNull(dialog(CustomFeedbackDialog.class));
    }
}

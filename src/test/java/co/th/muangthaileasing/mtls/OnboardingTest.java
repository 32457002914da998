/*
 * Robolectric tests walk the app's two intro pagers. The first test clicks next through the four
 * onboarding pages of IntroActivity and checks that the click on the last page stores the shown
 * flag, finishes the activity and starts LoginActivity. It then clears the flag and checks that
 * the cross button does the same from a fresh IntroActivity. The second test opens the More tab of
 * MainActivity, taps the intro entry, builds IntroProfileActivity from the started intent and
 * checks that it has four pages and that back finishes it.
 */
package co.th.muangthaileasing.mtls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import co.th.muangthaileasing.mtls.feature.intro.view.IntroActivity;
import co.th.muangthaileasing.mtls.feature.introprofile.view.IntroProfileActivity;
import co.th.muangthaileasing.mtls.feature.login.view.LoginActivity;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import preferences.AppPreferences;

/** Onboarding pages and the profile intro the More tab opens. */
public class OnboardingTest extends ServerTestCase {

    @Test
    public void nextThroughFourPagesThenLoginAndSkipDoesTheSame() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Each click moves the pager by one page, so after the clicks for pages 1, 2 and 3 it sits
        // on index 3, the last page, and the activity must not finish on any of them.
        for (int page = 1; page < 4; page++) {
            intro.findViewById(R.id.tv_next).performClick();
            assertEquals(page, pager.getCurrentItem());
            assertFalse(intro.isFinishing());
        }
        // Reads the title from the pager's last attached child; with the pager on index 3 that
        // view is expected to hold the fourth page.
        assertEquals(intro.getString(R.string.tv_title_on_boarding_4),
                ((TextView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.tv_title)).getText().toString());
        // On the last page next no longer moves the pager; it sets the flag, finishes and starts
        // login.
        intro.findViewById(R.id.tv_next).performClick();
        assertTrue(prefs.getBoolean("PREF_APP_ONBOARDING_SHOWN", false));
        assertTrue(intro.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // Cleared so that the flag check after the cross click can only pass if the cross button
        // stores the flag itself.
        prefs.putBoolean("PREF_APP_ONBOARDING_SHOWN", false);
        IntroActivity skipped = Robolectric.buildActivity(IntroActivity.class).setup().get();
        skipped.findViewById(R.id.tv_to_cross).performClick();
        assertTrue(prefs.getBoolean("PREF_APP_ONBOARDING_SHOWN", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreTabOpensProfileIntro() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more).performClick();
        // Runs the work the tab click queued on the main looper, so view_intro can be found before
        // it is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.view_intro).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroProfileActivity.class.getName(), next.getComponent().getClassName());

        // Built with the started intent so the activity sees the same extras the app passed.
        Activity profileIntro = Robolectric.buildActivity(IntroProfileActivity.class, next).setup().get();
        assertEquals(4, ((ViewPager) profileIntro.findViewById(R.id.view_pager)).getAdapter().getCount());
        profileIntro.findViewById(R.id.btn_back).performClick();
        assertTrue(profileIntro.isFinishing());
    }
}

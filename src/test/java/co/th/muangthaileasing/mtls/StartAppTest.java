/*
 * Checks what happens at launch. The application has already started once for this test, so the
 * launch count and the first audit event are checked first. splashNext builds the splash screen,
 * moves the main looper one second forward for its timer and returns the intent it started, which
 * depends on the onboarding flag. show prints the intro screen's visible texts and renders its
 * decor view into a 480 by 800 PNG, which needs the native graphics mode set on the class.
 */
package co.th.muangthaileasing.mtls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import co.th.muangthaileasing.mtls.feature.intro.view.IntroActivity;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.splash.view.SplashActivity;
import preferences.AppPreferences;

/**
 * The start: the application's onCreate, the launcher and the screen it opens. The README's start
 * command runs this class; it prints the screen reached and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends ServerTestCase {

    @Test
    public void launcherOpensOnboardingFirstAndMainAfter() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Robolectric makes a fresh application for each test, and that application has started
        // once, so the count is expected to be 1.
        assertEquals(1, prefs.getInt("PREF_APP_LAUNCH_COUNT", 0));
        // The audit request is answered off the main thread, so the test polls until the stub
        // server has recorded at least one.
        waitFor(() -> server.received("audit").size() > 0);
        assertEquals("EVENT_APP_OPEN", server.received("audit").get(0).get("event"));

        // With the onboarding flag unset, the splash screen is expected to open the intro.
        Intent next = splashNext();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        show(screen);

        // With the flag set, a new splash screen is expected to open the main screen instead.
        prefs.putBoolean("PREF_APP_ONBOARDING_SHOWN", true);
        assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void leavingTheLastScreenLocksTheProfile() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The flag is set after setup, so the pause and stop below, and not the start, must clear
        // it.
        prefs.putBoolean("PREF_APP_IS_PROFILE_UNLOCKED", true);
        splash.pause().stop();
        assertFalse(prefs.getBoolean("PREF_APP_IS_PROFILE_UNLOCKED", true));
    }

    /** Starts the launcher, lets its timer pass and answers the screen it opened. */
    private static Intent splashNext() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // idleFor advances the looper clock and runs whatever was posted to run within one second;
        // a longer splash delay would leave the screen unfinished and fail the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /** Prints the screen's name and visible texts and writes a picture of it. */
    private static void show(Activity screen) throws Exception {
        // Runs pending posts first, so the texts read below are the ones the screen has set.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + texts);

        // No real window sizes the decor view here, so it is measured and laid out at exactly the
        // bitmap's 480 by 800.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible, whether invisible or gone, is skipped along with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each non-empty text is appended on its own indented line after the screen name in the
        // printed output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

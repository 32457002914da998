/*
 * Robolectric tests for MyFirebaseMessagingService, built and called directly. A new token is
 * written to PREF_PUSH_NOTI at once and a later server answer sets PREF_PUSH_NOTI_ENABLED. A data
 * message with no title posts nothing. One with a title posts a notification and stores its type
 * and foreign id in AppPreferences. The notification's tap intent starts SplashActivity, which
 * after a second starts MainActivity. That screen then selects the product tab and shows
 * ProductDetailsFragment, so the path carries the message's type through splash and main.
 */
package co.th.muangthaileasing.mtls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.productdetails.views.ProductDetailsFragment;
import co.th.muangthaileasing.mtls.feature.splash.view.SplashActivity;
import co.th.muangthaileasing.mtls.utils.MyFirebaseMessagingService;
import preferences.AppPreferences;

/** Push: a new token is stored and synced; a data message posts a notification that opens the app at its type. */
public class PushTest extends ServerTestCase {

    @Test
    public void newTokenIsStoredAndSynced() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The login comes before onNewToken, so the token arrives while a user is signed in.
        loginAs("somchai01", "Passw0rd!");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-9");
        // Asserted without waiting: the token is written before onNewToken returns, while the
        // enabled status only comes with the server answer.
        assertEquals("token-9", prefs.getString("PREF_PUSH_NOTI", ""));
        // The server answers the status it stored for the token: 2, as sent when none was stored.
        waitFor(() -> prefs.getInt("PREF_PUSH_NOTI_ENABLED", 0) == 2);
    }

    @Test
    public void dataMessagePostsNotificationThatOpensItsType() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com")
                .addData("body", "New loan offer").addData("type", "product").addData("foreign_id", "201").build());
        // With no title nothing is posted; this is checked before the second message so the single
        // notification counted below belongs to the titled one.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").addData("title", "Offer")
                .addData("body", "New loan offer").addData("type", "product").addData("foreign_id", "201").build());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Offer", notification.extras.getString(Notification.EXTRA_TITLE));
        // The foreign_id arrives as the string "201" and is stored as the int 201.
        assertEquals("product", prefs.getString("NOTIFICATION_TYPE", ""));
        assertEquals(201, prefs.getInt("NOTIFICATION_FOREIGN_ID", 0));

        // Reads the intent wrapped in the notification's PendingIntent, which is what a tap would
        // start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // Set before the splash is built; with it set, the test expects the splash to go straight
        // to MainActivity.
        prefs.putBoolean("PREF_APP_ONBOARDING_SHOWN", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // Advances the main looper's clock by one second, running the delayed tasks due in that
        // time; the splash starts the next screen only then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Built from the splash's intent, so the main screen gets whatever the splash passed on
        // from the notification.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The product tab opens and shows the product the message named.
        assertTrue(screen.findViewById(R.id.tab_product).isSelected());
        // The details fragment sits directly in layout_content_main instead of inside the products
        // tab.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.layout_content_main) instanceof ProductDetailsFragment);
    }
}

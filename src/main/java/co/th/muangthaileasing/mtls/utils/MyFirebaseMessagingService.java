/*
 * Firebase messaging service that saves each new push token, registers it through AccountService,
 * and turns incoming messages into system notifications. A message with a data payload and a
 * message with a notification payload each produce a notification, so a message carrying both
 * shows two. Tapping a notification opens SplashActivity. The message's type and foreign id go to
 * AppPreferences instead of the intent, so only the values from the last notification shown remain
 * there.
 */
package co.th.muangthaileasing.mtls.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.feature.splash.view.SplashActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

import preferences.AppPreferences;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // The token is saved first, because syncPushToken reads it from preferences instead of
        // taking it as an argument.
        AppPreferences.getInstance(this).putString("PREF_PUSH_NOTI", token);

        int enabled = AppPreferences.getInstance(this).getInt("PREF_PUSH_NOTI_ENABLED", 0);

        // With no stored status (0), it registers with enabled 2; otherwise it resends the stored
        // value, so a stored 1 sends 1.
        if (enabled == 0) {
            // The application context is passed so that a first getInstance call stores it. No
            // activity is passed, and the result is ignored.
            AccountService.getInstance(getApplicationContext()).syncPushToken( null, 2, new AccountService.PushSyncListener() {
                @Override
                public void didSyncPushNotification(boolean success) {

                }
            });
        } else {
            AccountService.getInstance(getApplicationContext()).syncPushToken(null, enabled, new AccountService.PushSyncListener() {
                @Override
                public void didSyncPushNotification(boolean success) {

                }
            });
        }
    }

    private void showNotification(String title, String text, String type, int foreignId) {
        try {
            // The channel id is the app_name string, matching the channel created below.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    getApplicationContext(),
                    getString(R.string.app_name));

            Intent launchIntent = new Intent(getApplicationContext(), SplashActivity.class);
            // Clear-top together with single-top reuses a SplashActivity already in the task
            // instead of starting another on top.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


            try{
                // These keys are written as soon as the notification is built, so a later
                // notification overwrites them even if this one is tapped afterwards.
                AppPreferences.getInstance(getApplicationContext()).putString("NOTIFICATION_TYPE", type);
                AppPreferences.getInstance(getApplicationContext()).putInt("NOTIFICATION_FOREIGN_ID", foreignId);
            }catch(Exception ignore) {
            }

            // Every notification uses request code 0 with FLAG_CANCEL_CURRENT, so building a new
            // one cancels the PendingIntent held by the previous notification.
            PendingIntent launch = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.setBigContentTitle(title);
            bigStyle.bigText(text);

            builder.setContentIntent(launch);
            builder.setSmallIcon(R.drawable.ic_login);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setColor(Color.WHITE);
            builder.setAutoCancel(true);
            builder.setStyle(bigStyle);

            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Notification channels exist from API 26 (O) onward; creating a channel again with
            // the same id does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(getString(R.string.app_name),
                        getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }

            // A fresh id per call keeps earlier notifications visible, unless two ids collide.
            notificationManager.notify(generateNotificationId(), builder.build());
        } catch (Exception ignored) {
        }
    }

    /**
     * Takes the last five digits of the epoch milliseconds: 1700000012345 gives "12345", which
     * becomes 12345. Ids therefore fall between 0 and 99999 and repeat every 100 seconds, and a
     * leading zero drops, so "01234" gives 1234.
     */
    public int generateNotificationId() {
        Date date = new Date();

        String str = String.valueOf(date.getTime());
        str = str.substring(str.length() - 5);

        return Integer.parseInt(str);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        try{
            // The data payload must have title and body keys; if either is missing, toString
            // throws and the outer catch drops the message.
            if (message.getData().size() > 0) {
                String type = "";
                int foreignId = 0;

                // If type is missing, both defaults stay; if foreign_id is missing or not an
                // integer, the parsed type is kept and the id stays 0.
                try {
                    type = message.getData().get("type").toString();
                    foreignId = Integer.parseInt(message.getData().get("foreign_id").toString());
                } catch(Exception ex) {
                }

                showNotification(message.getData().get("title").toString(), message.getData().get("body").toString(), type, foreignId);
            }

            if (message.getNotification() != null) {
                // The notification payload is shown with type "" and id 0, which overwrite any
                // values the data branch just stored.
                showNotification(message.getNotification().getTitle(), message.getNotification().getBody(), "", 0);
            }

        } catch (Exception ignored) {
        }
    }
}

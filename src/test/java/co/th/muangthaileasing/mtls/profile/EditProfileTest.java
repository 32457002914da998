/*
 * Drives the edit-profile screen from the profile header through validation, saving and an avatar
 * upload, all on one screen instance. Each step builds on the field values left by the step before
 * it, so the order matters. A bad email and a short password are refused locally. A bad phone
 * number is refused by the server. A full save is then checked in stored preferences and by a
 * second login. confirm links each tap of the confirm button to the text of the dialog that
 * follows.
 */
package co.th.muangthaileasing.mtls.profile;

import static co.th.muangthaileasing.mtls.profile.ProfileTest.openProfile;
import static co.th.muangthaileasing.mtls.profile.ProfileTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.ServerTestCase;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.profileedit.views.EditProfileFragment;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;
import preferences.AppPreferences;

/** Job 3: editing the profile and uploading an avatar. */
public class EditProfileTest extends ServerTestCase {

    @Test
    public void editChecksSavesProfileAndUploadsAvatar() throws Exception {
        loginAs("somchai01", "Passw0rd!");
        MainActivity main = openProfile();
        main.findViewById(R.id.layout_header).findViewById(R.id.imv_nav_right).performClick();
        // The header icon swaps the fragment asynchronously, so the shown fragment is polled
        // instead of being read at once.
        waitFor(() -> shown(main) instanceof EditProfileFragment);
        View edit = shown(main).getView();
        assertEquals("somchai01", text(edit, R.id.tvUserName));
        assertEquals("somchai@mail.test", text(edit, R.id.tvEmail));
        assertEquals(main.getString(R.string.tv_male), text(edit, R.id.tv_gender));

        // A bad email, then a short password, are refused on the screen.
        ((TextView) edit.findViewById(R.id.tvEmail)).setText("somchai@");
        // The invalid email is rejected before any request, so the dialog text is the app's
        // invalid-email string resource.
        assertEquals(main.getString(R.string.tv_email_invalid), confirm(edit));
        ((TextView) edit.findViewById(R.id.tvEmail)).setText("somchai.j@mail.test");
        ((TextView) edit.findViewById(R.id.tvPassword)).setText("short");
        // With the email corrected, the five-character password fails next, and the dialog shows
        // the register_enter_password resource.
        assertEquals(main.getString(R.string.register_enter_password), confirm(edit));

        // A wrong phone number is refused by the server, with its message.
        ((TextView) edit.findViewById(R.id.tvPassword)).setText("NewPassw0rd");
        ((TextView) edit.findViewById(R.id.tvPhone)).setText("08123");
        // This text is the server's own message rather than a string resource, so it is compared
        // as a literal.
        assertEquals("The phone number needs 10 digits.", confirm(edit));

        ((TextView) edit.findViewById(R.id.tvPhone)).setText("0812345678");
        edit.findViewById(R.id.btn_choose_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's month is zero-based: updateDate(1990, 2, 5) means 5 March 1990, which
        // the screen writes without padding as "5-3-1990".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker fills the birthday field through a callback, so the test waits for it before
        // confirming and the date is included in the save.
        waitFor(() -> text(edit, R.id.tv_birth_day).equals("5-3-1990"));
        assertEquals(main.getString(R.string.tv_updated_successfully), confirm(edit));
        // The user stored under the account key must reflect the save, not just the server.
        User stored = AppPreferences.get(main).getUser("PREF_APP_USER_ACCOUNT");
        assertEquals("somchai.j@mail.test", stored.email);
        assertEquals("5-3-1990", stored.birthdate);
        // The new password gave a new session, kept with the user.
        assertTrue(stored.isLoggedIn(main));
        // A fresh login with the new password succeeds and returns the phone number set in this
        // save, which proves both changes reached the server.
        assertEquals("0812345678", loginAs("somchai01", "NewPassw0rd").phone);

        // Avatar from the gallery: uploaded, then shown in place of the default picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.imageView).performClick();
        // The avatar tap opens a dialog, and its negative button leads to a chooser intent started
        // for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File png = File.createTempFile("avatar", ".png");
        // A real 64x64 PNG is written so the picked file holds decodable image data, and its file
        // Uri comes back as the chooser's result.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ImageView avatar = edit.findViewById(R.id.imageView);
        waitFor(() -> {
            // Glide keeps its current request as a tag on the ImageView. The wait ends once that
            // request exists and has completed.
            Request request = (Request) avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            return request != null && request.isComplete();
        });
        // Once loaded, the drawable must no longer come from the default avatar resource.
        assertNotEquals(R.drawable.ic_avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /** Taps confirm and answers the text of the dialog it leads to. */
    private static String confirm(View edit) {
        // The dialog that was showing before the tap is remembered, so the wait can tell a new
        // dialog from a stale one.
        Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.btn_confirm).performClick();
        // CustomLoader is itself a Dialog. Skipping it makes the wait stop only at the result
        // dialog, whether that comes from local checks or the server.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof CustomLoader));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        // The dialog is dismissed so the next confirm starts with no dialog open.
        dialog.dismiss();
        return message;
    }

    /**
     * Casts whatever view has this id under the given root to TextView and returns its current
     * text.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

/*
 * Shows the signed-in user's profile, read from saved preferences, lets the user change gender,
 * birth date and avatar, and sends the edits to the server. onViewCreated binds the views, wires
 * the click handlers, and then fills the fields through updateUI. The confirm button checks the
 * email and password, then sends a form built from the stored user and the fields; on success, the
 * returned user replaces the stored one. Tapping the avatar starts a gallery pick or a camera
 * capture. onActivityResult receives the image, camera photos are shrunk, turned upright and
 * JPEG-encoded, and uploadAvatar sends the image and reloads the avatar.
 */
package co.th.muangthaileasing.mtls.feature.profileedit.views;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.profileedit.presenter.EditProfilePresenterImpl;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.RoundedConnerImageView;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import preferences.AppPreferences;
import util.AppUtils;
import helpers.DeviceSecurity;
import helpers.PasswordHasher;
import helpers.SslKeyStore;

import cz.msebera.android.httpclient.Header;

public class EditProfileFragment extends BaseChildFragment<EditProfilePresenterImpl> implements EditProfileView{

    /**
     * Filled by updateUI from the stored user and read back by updateProfile when it builds the
     * request.
     */
    private TextView mTvBirthday, mTvGender,mTvName, mTvPhone, mTvEmail, mTvUsername, mTvPassword;
    private LinearLayout mLayoutNav;
    private RoundedConnerImageView mIvAvatar;
    private Button mBtnConfirm;
    /**
     * Index of the gender picked in the dialog: 0 is the first (male) entry and 1 is female. It
     * starts at 0 and updateUI never sets it, so the dialog preselects male until the user picks.
     */
    private int mPositionChooseGender;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_edit_profile;
    }

    @Override
    protected EditProfilePresenterImpl getPresenter() {
        // Builds a new presenter that holds this fragment as its view.
        return new EditProfilePresenterImpl(this);
    }

    @Override
    public EditProfileFragment getActivityContext() {
        return EditProfileFragment.this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext.setStyle(MainActivity.Style.BLUE);
        showNavigation(false);
        setNavTitle(R.string.tv_personal_information);

        // The lookups run after super.onViewCreated, so getView() is available, and before
        // addListener and updateUI, which both use these fields.
        mLayoutNav = (LinearLayout)getView().findViewById(R.id.layout_header);
        mTvGender = (TextView)getView().findViewById(R.id.tv_gender);
        mTvBirthday = (TextView)getView().findViewById(R.id.tv_birth_day);
        mTvName = (TextView)getView().findViewById(R.id.tvName);
        mTvPhone = (TextView)getView().findViewById(R.id.tvPhone);
        mTvEmail = (TextView)getView().findViewById(R.id.tvEmail);
        mIvAvatar = (RoundedConnerImageView)getView().findViewById(R.id.imageView);
        mBtnConfirm = (Button)getView().findViewById(R.id.btn_confirm);
        mTvUsername = (TextView)getView().findViewById(R.id.tvUserName);
        mTvPassword = (TextView)getView().findViewById(R.id.tvPassword);

        addListener();
        updateUI();
    }

    private void addListener() {
        // The left header icon delegates to the host's back handling.
        mLayoutNav.findViewById(R.id.imv_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.onBackPressed();
            }
        });
        getView().findViewById(R.id.btn_choose_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Options are ordered male then female, so which == 0 means male. The chosen label
                // itself, not a code, goes into mTvGender and is later sent as gender.
                final CharSequence[] gender = {getString(R.string.tv_male), getString(R.string.tv_female)};
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setTitle(getString(R.string.tv_gender));

                alertDialog.setSingleChoiceItems(gender, mPositionChooseGender, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Remembering the index makes the dialog preselect the last choice when it
                        // is reopened.
                        mPositionChooseGender = which;
                        mTvGender.setText(gender[which]);
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        getView().findViewById(R.id.btn_choose_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, not on the stored birthdate.
                final Calendar currentDate = Calendar.getInstance();

                DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Dialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // The picker's month is zero-based, so it is shifted by one. For example,
                        // 5 March 1990 arrives as (1990, 2, 5) and is shown as 5-3-1990, with no
                        // zero padding.
                        mTvBirthday.setText(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);
                    }
                }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
                mDatePicker.show();
            }
        });

        mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askAvatarInputSource();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateProfile();
            }
        });
    }

    /**
     * Offers camera or gallery: the positive button (camera) starts a capture, and the negative
     * button (photo) opens the gallery.
     */
    private void askAvatarInputSource(){
        CustomDialogConfirm sourceDialog = new CustomDialogConfirm(getContext(), getString(R.string.popup_select_source), getString(R.string.popup_select_source_question), getString(R.string.popup_select_camera), getString(R.string.popup_select_photo), new CustomDialogConfirm.OnItemClickListener() {
            @Override
            public void onNegativePressed() {
                try {

                    // If read-storage permission is missing, the read and write permissions are
                    // requested under code PICK_IMAGE and the gallery is not opened on this tap.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PICK_IMAGE);
                    }
                    else {
                        // A chooser over ACTION_GET_CONTENT for any image type; the picked image
                        // comes back to onActivityResult under PICK_IMAGE.
                        Intent gallIntent = new Intent();
                        gallIntent.setType("image/*");
                        gallIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(gallIntent, getString(R.string.popup_select_picture)), PICK_IMAGE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPositivePressed() {
                dispatchTakePictureIntent();
            }
        });
        sourceDialog.show();
        sourceDialog.setIsCancellableByTouch(true);
    }

    private Uri imageToUploadUriCamera;
    /**
     * Request codes that onActivityResult uses to tell gallery results from camera results.
     */
    public static final int PICK_IMAGE = 1;
    public static final int PICK_CAMERA = 2;

    /**
     * Absolute path of the last temp file made by createImageFile. onActivityResult reads it for
     * PICK_CAMERA, so it must be set before the camera returns.
     */
    String currentPhotoPath;

    /**
     * Creates an empty .jpg in the app's external Pictures directory, named with a JPEG_ prefix, a
     * second-resolution timestamp and a random part added by createTempFile, so two captures in
     * the same second get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Does nothing if no activity can handle image capture. Otherwise the camera writes the full
     * image into the temp file instead of returning a thumbnail.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(getContext(), "Error creating file", Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // A FileProvider content URI lets the camera app write into app-private storage;
                // the authority must match the provider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(FacebookSdk.getApplicationContext(),
                        "co.th.muangthaileasing.mtls.fileProvider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, PICK_CAMERA);
            }
        }
    }

    /**
     * Maps EXIF orientation to a clockwise rotation in degrees. Any other value, including flipped
     * or transposed orientations, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Decodes the image at path down to about MAX_SIZE pixels. It first reads only the dimensions,
     * then finds the smallest integer scale s with pixels/s² at or below MAX_SIZE. It decodes with
     * inSampleSize s-1, so the bitmap stays larger than the target, then resizes to the target
     * area while keeping the aspect ratio. Returns null on an I/O error.
     */
    private Bitmap getBitmap(String path) {

        Uri uri = Uri.fromFile(new File(path));

        InputStream in = null;
        try {

            // manipulate image, reduce memory
            in = getContext().getContentResolver().openInputStream(uri);

            //Decode image size only
            BitmapFactory.Options o = new BitmapFactory.Options();
            // A bounds-only decode returns no bitmap but uses up the stream, so the stream is
            // closed here and reopened before the real decode.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            int scale = 1;

            //scale to ensure real w x h
            int pixelCount = o.outWidth * o.outHeight;

            int MAX_SIZE = 1200000;
            // For example, a 4000x3000 photo has 12,000,000 pixels. Scale 1 gives 12M, 2 gives 3M
            // and 3 gives about 1.33M, all above 1.2M; 4 gives 0.75M, so the loop stops at 4.
            while (pixelCount * (1 / Math.pow(scale, 2)) > MAX_SIZE) {
                scale++;
            }

            in = getContext().getContentResolver().openInputStream(uri);

            Bitmap b;

            // A scale of 1 means the image is already within MAX_SIZE, so it is decoded as it is,
            // without resizing.
            if (scale > 1) {
                scale--;

                // scale to max possible inSampleSize that still yields an image larger than target
                o = new BitmapFactory.Options();
                o.inSampleSize = scale;
                b = BitmapFactory.decodeStream(in, null, o);

                // resize to desired dimensions
                int height = b.getHeight();
                int width = b.getWidth();

                // This solves width·height = MAX_SIZE at the same aspect ratio. For a 4:3 bitmap,
                // y = sqrt(1200000 / 1.333) ≈ 948.7 and x ≈ 1264.9, which truncate to 1264x948,
                // about 1.198M pixels.
                double y = Math.sqrt(MAX_SIZE / (((double) width) / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
                // The intermediate bitmap is recycled right away to free its memory before the
                // scaled copy is returned.
                b.recycle();
                b = scaledBitmap;
                System.gc();

            } else {
                b = BitmapFactory.decodeStream(in);
            }

            in.close();
            return b;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns a new bitmap rotated about the origin. createBitmap sizes the output to fit the
     * rotated bounds, so 90 or 270 degrees swaps width and height.
     */
    private static Bitmap getBitmapRotatedByDegree(Bitmap bm, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * If the EXIF data can't be read, the error is printed and 0 is returned. A missing
     * orientation tag defaults to ORIENTATION_NORMAL, which also maps to 0.
     */
    private static int getImageRotation(File imageFile) {
        ExifInterface exif = null;
        int exifRotation = 0;
        try {
            exif = new ExifInterface(imageFile.getPath());
            exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif == null)
            return 0;
        else
            return exifToDegrees(exifRotation);
    }

    /**
     * Reads a camera photo through getBitmap, which scales it to about MAX_SIZE pixels so a
     * camera's full size doesn't run out of memory, turns it upright using its EXIF orientation,
     * and encodes it as JPEG at quality 70.
     */
    public byte[] getStreamByteFromImage(File fileCamera) {

        // Rotation is read from the file, not from the bitmap, because BitmapFactory decoding
        // drops the EXIF orientation.
        Bitmap bitmap = getBitmap(fileCamera.getPath());

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int rotation = getImageRotation(fileCamera);

        // When no rotation is needed, compressing the decoded bitmap directly avoids an extra
        // copy.
        if(rotation != 0) {

            Bitmap bmRotated = getBitmapRotatedByDegree(bitmap, rotation);

            bmRotated.compress(Bitmap.CompressFormat.JPEG, 70, stream);

        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        }

        return stream.toByteArray();
    }

    /**
     * Stops at the first failed check and shows a message popup. The email is checked only when it
     * is non-empty, so a blank email passes. The password text is always checked with
     * PasswordHasher.isValid, even when blank.
     */
    private void updateProfile() {

        if(mTvEmail.getText().toString().length() > 0 && !AppUtils.isValidEmail(mTvEmail.getText().toString())) {
            CustomDialogMessage popup = new CustomDialogMessage(getContext());
            popup.show();
            popup.setMessageContent(getString(R.string.tv_email_invalid));
            return;
        }

        if(!new PasswordHasher().isValid(mTvPassword.getText().toString())) {
            CustomDialogMessage popup = new CustomDialogMessage(getContext());
            popup.show();
            popup.setMessageContent(getString(R.string.register_enter_password));
            return;
        }

        // memberid and idcard come from the stored user, not from the screen; prefixing "" turns
        // either value into text.
        User user = AppPreferences.get(mContext).getUser("PREF_APP_USER_ACCOUNT");
        HashMap<String, String> payload = new HashMap<>();
        payload.put("memberid", "" + user.memberid);
        payload.put("idcard", "" + user.idcard);
        payload.put("firstname", mTvName.getText().toString());
        payload.put("device", "ANDROID");
        payload.put("email", mTvEmail.getText().toString());
        payload.put("phone", mTvPhone.getText().toString());
        // Gender is sent as the displayed, localized label. Birthdate is sent as d-M-yyyy if it
        // was picked here, otherwise as the stored text.
        payload.put("gender", mTvGender.getText().toString());
        payload.put("birthdate", mTvBirthday.getText().toString());
        // The password key is added only when the field has text, so an empty field leaves it out
        // of the request.
        if(mTvPassword.getText().toString().length() > 0) {
            payload.put("password", mTvPassword.getText().toString());
        }

        // The loader shows on start and hides on both completion and failure. The getActivity()
        // null checks cover the fragment having left its activity before a callback runs.
        ApiClient.getInstance().sendRequest(getActivity(), getContext(), "https://www.lender-portal.example/webservice/api/putUserProfile", payload, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
                if(getActivity() != null)
                    ((MainActivity)getActivity()).loader(true);
            }

            @Override
            public void onComplete(ResponseResult response) {
                if(getActivity() != null)
                    ((MainActivity)getActivity()).loader(false);
                // An errorCode of 0 means success. The returned user replaces the stored one, and
                // its session is saved only when the password field has text, the same condition
                // used to send a password.
                if (response.responseCode.errorCode == 0) {
                    if (response.responseData.user != null) {

                        if (mTvPassword.getText().toString().length() > 0) {
                            AppPreferences.get(mContext).putString("PREF_APP_USER_ACCOUNT_SESSION", response.responseData.user.session);
                        }

                        AppPreferences.get(mContext).putUser("PREF_APP_USER_ACCOUNT", response.responseData.user);
                    }

                    // The OK button returns to the previous screen; the cancel button keeps the
                    // user on this one.
                    CustomDialogConfirm dialog = new CustomDialogConfirm(getContext(), getString(R.string.tv_success), getString(R.string.tv_updated_successfully), getString(R.string.tv_ok), getString(R.string.tv_cancel), new CustomDialogConfirm.OnItemClickListener() {
                        @Override
                        public void onNegativePressed() {

                        }

                        @Override
                        public void onPositivePressed() {
                            getActivity().onBackPressed();
                        }
                    });

                    dialog.show();

                } else {
                    CustomDialogMessage popup = new CustomDialogMessage(getContext());
                    popup.show();
                    // A non-zero error code shows the server's own error message.
                    popup.setMessageContent(response.responseCode.errorMessage);
                }
            }

            @Override
            public void onFailure(String message) {
                if(getActivity() != null)
                    ((MainActivity)getActivity()).loader(false);
                CustomDialogMessage popup = new CustomDialogMessage(getContext());
                popup.show();
                popup.setMessageContent(message);
            }
        });
    }

    /**
     * Each text field gets the stored value, or an empty string when that value is null.
     */
    private void updateUI() {

        User user = AppPreferences.get(mContext).getUser("PREF_APP_USER_ACCOUNT");

        String username = user.username;

        if(username != null) {
            mTvUsername.setText(username);
        } else {
            mTvUsername.setText("");
        }

        String gender = user.gender;

        // Male is shown for a null gender, "M", "Male" or the localized male label; any other
        // value shows female.
        if(gender == null || gender.equals("M") || user.gender.equals("Male") || user.gender.equals(getString(R.string.tv_male))) {
            mTvGender.setText(getString(R.string.tv_male));
        } else {
            mTvGender.setText(getString(R.string.tv_female));
        }

         String birthdate = user.birthdate;

        if(birthdate != null) {
            mTvBirthday.setText(birthdate);
        } else {
            mTvBirthday.setText("");
        }

        String firstname = user.firstname;

        if(firstname != null) {
            mTvName.setText(firstname);
        } else {
            mTvName.setText("");
        }

        String phone = user.phone;

        if(phone != null) {
            mTvPhone.setText(phone);
        } else {
            mTvPhone.setText("");
        }

        String email = user.email;

        if(email != null) {
            mTvEmail.setText(email);
        } else {
            mTvEmail.setText("");
        }
        // Memory and disk caching are off, so a newly uploaded image at the same URL is fetched
        // again instead of a cached copy being shown.
        Glide.with(mContext).load(ApiClient.serverUrl("https://www.lender-portal.example/assets/data/avatars/" + user.memberid + ".png"))
                .skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .placeholder(R.drawable.ic_avatar_default)
                .into(mIvAvatar);
    }

    /**
     * Sends a multipart form with memberid, idcard, device and a userfile part, taken from either
     * the gallery stream or the camera's JPEG bytes. Each caller in onActivityResult passes one of
     * the two and null for the other.
     */
    private void uploadAvatar(InputStream fileImage, final byte[] byteImage) {

        User user = AppPreferences.get(mContext).getUser("PREF_APP_USER_ACCOUNT");
        RequestParams params = new RequestParams();

        params.add("memberid", "" + user.memberid);
        params.add("idcard", "" + user.idcard);
        params.put("device", "ANDROID");

        if(fileImage != null)
            params.put("userfile", fileImage, "image.jpg");

        if(byteImage != null)
            params.put("userfile", new ByteArrayInputStream(byteImage), "image.png");

        AsyncHttpClient client = new AsyncHttpClient();
        // The client uses basic auth with a device connect token, language and device-ID headers,
        // and an SSL socket factory built from the raw mtls resource. If building that factory
        // throws, the exception is dropped and the client keeps its default.
        client.setBasicAuth("MTLS_CONNECT", DeviceSecurity.getConnectToken(getContext()));
        client.addHeader("Language", Locale.getDefault().getLanguage());
        client.addHeader("UUID", AppUtils.getDeviceId(getContext()));
        try {
            client.setSSLSocketFactory(new SslKeyStore(AppUtils.loadRawResource(getContext(), R.raw.mtls)));
        } catch (Exception ignored) {}

        client.post(ApiClient.serverUrl("https://www.lender-portal.example/webservice/api/putProfileImage"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if(getActivity() != null)
                    ((MainActivity)getActivity()).loader(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                Log.e("MTLS", new String(response, StandardCharsets.UTF_8));
                // The body is logged, then parsed from UTF-8 JSON into a ResponseResult.
                ResponseResult responseResult = new Gson().fromJson(new String(response, StandardCharsets.UTF_8), ResponseResult.class);

                // On success, the avatar is reloaded from the same per-member URL with caching
                // off, so the new image appears.
                if(responseResult.responseCode.errorCode == 0) {
                    User user = AppPreferences.get(mContext).getUser("PREF_APP_USER_ACCOUNT");
                    Glide.with(mContext).load(ApiClient.serverUrl("https://www.lender-portal.example/assets/data/avatars/" + user.memberid + ".png"))
                            .skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.ic_avatar_default)
                            .into(mIvAvatar);

                } else {
                    CustomDialogMessage popup = new CustomDialogMessage(getContext());
                    popup.show();
                    popup.setMessageContent(responseResult.responseCode.errorMessage);
                }
                // The loader is hidden after either branch, once any popup has been shown.
                if(getActivity() != null)
                    ((MainActivity)getActivity()).loader(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                if(getActivity() != null)
                    ((MainActivity)getActivity()).loader(false);
                CustomDialogMessage popup = new CustomDialogMessage(getContext());
                popup.show();
                // Shows the throwable's localized message, for network errors and non-success HTTP
                // statuses alike.
                popup.setMessageContent(e.getLocalizedMessage());
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Gallery result. The content stream is handed on for upload; an error opening it is
        // shown as for the camera.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK){
            if (data != null) {
                //the image URI
                try {
                    // The opened content stream is passed straight to uploadAvatar, which sends it
                    // as the userfile part.
                    InputStream inputStream = getContext().getContentResolver().openInputStream(data.getData());
                    uploadAvatar(inputStream, null);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Error while reading Image", Toast.LENGTH_LONG).show();
                }
            }
        }

        // A camera result carries no image data; the photo is read from currentPhotoPath, which
        // dispatchTakePictureIntent set. Any exception while reading, rotating or encoding becomes
        // a toast.
        if (requestCode == PICK_CAMERA && resultCode == Activity.RESULT_OK){
           try {

                final byte[] result = getStreamByteFromImage(new File(currentPhotoPath));
                uploadAvatar(null, result);
            } catch (Exception e) {
                Toast.makeText(getContext(), "Error while capturing Image", Toast.LENGTH_LONG).show();
            }
        }
    }
}

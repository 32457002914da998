// Stands in for BiometricManager of a biometric helper library (package biometric), which is not served here; it hands on to androidx.biometric.
package biometric;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Checks the device with androidx.biometric and shows its BiometricPrompt, reporting each outcome
 * to the BiometricCallback. androidx.biometric passes no help messages on, so onAuthenticationHelp
 * is never called.
 */
public class BiometricManager {
    private final FragmentActivity mActivity;
    private final BiometricPrompt.PromptInfo mPromptInfo;
    private BiometricPrompt mBiometricPrompt;

    private BiometricManager(Builder builder) {
        mActivity = builder.mActivity;
        mPromptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(builder.mTitle)
                .setSubtitle(builder.mSubtitle)
                .setDescription(builder.mDescription)
                .setNegativeButtonText(builder.mNegativeButtonText)
                .build();
    }

    public void authenticate(final BiometricCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onSdkVersionNotSupported();
            return;
        }
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Manifest.permission.USE_BIOMETRIC : Manifest.permission.USE_FINGERPRINT;
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            callback.onBiometricAuthenticationPermissionNotGranted();
            return;
        }
        int status = androidx.biometric.BiometricManager.from(mActivity)
                .canAuthenticate(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK);
        switch (status) {
            case androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS:
                break;
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                callback.onBiometricAuthenticationNotSupported();
                return;
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                callback.onBiometricAuthenticationNotAvailable();
                return;
            default:
                callback.onBiometricAuthenticationInternalError("canAuthenticate returned " + status);
                return;
        }
        mBiometricPrompt = new BiometricPrompt(mActivity, ContextCompat.getMainExecutor(mActivity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        // The negative button and the user backing out count as a cancel.
                        if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                                || errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                            callback.onAuthenticationCancelled();
                        } else {
                            callback.onAuthenticationError(errorCode, errString);
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        callback.onAuthenticationSuccessful();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                });
        mBiometricPrompt.authenticate(mPromptInfo);
    }

    /**
     * Closes the prompt if one was shown; safe to call more than once.
     */
    public void cancelAuthentication() {
        if (mBiometricPrompt != null) mBiometricPrompt.cancelAuthentication();
    }

    public static class Builder {
        private final FragmentActivity mActivity;
        private String mTitle;
        private String mSubtitle;
        private String mDescription;
        private String mNegativeButtonText;

        public Builder(FragmentActivity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            mSubtitle = subtitle;
            return this;
        }

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            mNegativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}

/*
 * Shows a full-screen terms dialog that the user cannot cancel and can only leave by tapping
 * Approve or Decline. Either tap sends the choice to a consent web service, closes the dialog and
 * then tells the listener. onCreate builds the window and looks up the views, so setMessageContent
 * can only be used after the dialog has been shown. The request carries the device id plus the
 * stored user's name and member id when signed in, or an empty name and member id "0" otherwise,
 * and its response is ignored.
 */
package co.th.muangthaileasing.mtls.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.utils.ApiClient;

import java.util.HashMap;

import preferences.AppPreferences;
import util.AppUtils;

public class CustomTermsDialog extends Dialog {
    /**
     * Called after either button closes the dialog; when null, the close is simply not reported.
     * It can be replaced later through setOnItemClickListener.
     */
    private OnItemClickListener mOnItemClickListener;
    private TextView mTvtitle,mTvContent;
    private Context mContext;

    public CustomTermsDialog(Context context, OnItemClickListener listener) {
        super(context);
        mContext = context;
        mOnItemClickListener = listener;
    }

    /**
     * Both buttons run the same order: send the choice, dismiss, then notify. The request does not
     * block, so the dialog is gone and the listener has run before any server reply arrives.
     */
    private void addListener() {
        findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decline sends "0"; Approve below sends "1".
                submitConsentStatus("0");
                dismiss();
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onDialogClose();
                }
            }
        });

        findViewById(R.id.btnApprove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitConsentStatus("1");
                dismiss();
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onDialogClose();
                }
            }
        });
    }

    private void initComponents() {
        mTvContent = findViewById(R.id.tv_content);
    }

    /**
     * The user is read from preferences under the key PREF_APP_USER_ACCOUNT. Both branches send
     * the same device id, and the empty callbacks mean the server's answer or failure has no
     * effect on the dialog.
     */
    private void submitConsentStatus(String consent){
        User user = AppPreferences.getInstance(mContext).getUser("PREF_APP_USER_ACCOUNT");
        HashMap<String,String> params = new HashMap<>();
        String memberID;
        if (user.isLoggedIn(mContext)){
            params.put("uuid",AppUtils.getDeviceId(getContext()));
            params.put("username",user.username);
            // Appending "" turns the numeric member id into the text the form parameters need.
            memberID = user.memberid+"";
        }
        else{
            params.put("uuid",AppUtils.getDeviceId(getContext()));
            params.put("username","");
            memberID = "0";
        }
        params.put("member_id",memberID);
        params.put("accept",consent);
        Log.e("APP",params.toString());
        ApiClient.getInstance().sendRequest(null,getContext(), "https://www.service.example/webservice/api/putConsentStatus", params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errorResponse) {

            }

            @Override
            public void onComplete(ResponseResult result) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_terms);
        // Blocks the back key and outside taps, which leaves the two buttons as the only way out.
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // MATCH_PARENT in both directions makes the dialog fill the screen; the bg_dialog
            // drawable set below supplies its background.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
            window.setAttributes(params);
            window.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_dialog));
        }
        // Both lookups use findViewById, which only finds these views after setContentView above.
        initComponents();
        addListener();
        setCancelable(false);
    }

    /**
     * Throws a NullPointerException if called before the dialog has been shown, because mTvContent
     * is assigned only in onCreate.
     */
    public void setMessageContent(String message) {
        mTvContent.setText(message);
        mTvContent.setGravity(Gravity.CENTER);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onDialogClose();
    }
}

/*
 * Collects a star rating and optional text, then posts them to a feedback endpoint. Skip closes
 * the dialog and calls onDialogClose. Send checks that a rating was given, builds the request
 * parameters and sends them through ApiClient. When the request completes or fails, the dialog
 * closes and onDialogSubmitted is called either way, so the caller cannot tell the two outcomes
 * apart.
 */
package co.th.muangthaileasing.mtls.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.utils.AccountService;
import co.th.muangthaileasing.mtls.utils.ApiClient;

import hyogeun.github.com.colorratingbarlib.ColorRatingBar;

import java.util.HashMap;

import preferences.AppPreferences;
import util.AppUtils;

public class CustomFeedbackDialog extends Dialog  {

    private Context mContext;
    /**
     * Supplies the activity handed to ApiClient, so it should still be attached when Send is
     * pressed.
     */
    private Fragment mFragment;

    /**
     * Set by the constructor and replaceable through the setter; every call site checks it for
     * null.
     */
    private OnItemClickListener mOnItemClickListener;

    private ColorRatingBar rating;
    private EditText etFeedback;

    public interface OnItemClickListener {
        void onDialogClose();
        void onDialogSubmitted();
    }

    public CustomFeedbackDialog(Context context, Fragment fragment, OnItemClickListener onItemClickListener) {
        super(context);
        mContext = context;
        mFragment = fragment;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
            window.setAttributes(lp);
            window.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_dialog));
        }

        initComponents();
        addListener();

        setCancelable(false);
    }

    private void initComponents() {
        // The rating bar stays at 0 until the user picks a value, and 0 blocks submission.
        rating = (ColorRatingBar) findViewById(R.id.rating_1);
        etFeedback = (EditText) findViewById(R.id.etFeedback);
    }

    private void addListener() {
        findViewById(R.id.btnSkip).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // Dismisses before notifying the listener, the same order the request
                    // callbacks use.
                    if (mOnItemClickListener != null) mOnItemClickListener.onDialogClose();
                }
            }
        );

        findViewById(R.id.btnSend).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitFeedback();
                }
            }
        );
    }

    private void submitFeedback() {
        // The endpoint is fixed; the parameters go in the map below.
        String thisUrl = "https://www.loan-service.example/webservice/api/feedback";

        HashMap<String, Object> params = new HashMap<>();
        try {
            float rateValue = rating.getRating();
            // With no rating picked the value is 0, so a toast is shown and nothing is sent.
            if (rateValue == 0) {
                Toast.makeText(mContext, "กรุณาให้คะแนนความพึงพอใจ", Toast.LENGTH_LONG).show();
                return;
            }

            String feedback = etFeedback.getText().toString();
            // The user is read from app preferences under a fixed key. If none is stored, the
            // member_id line throws and the catch below stops filling params.
            User user = AppPreferences.getInstance(mContext).getUser("PREF_APP_USER_ACCOUNT");

            params.put("uuid", AppUtils.getDeviceId(mContext));
            params.put("device", "ANDROID");
            params.put("model", AccountService.getInstance(mContext).getDeviceName());
            params.put("member_id",user.memberid+"");
            // The rating is sent as text; for example, 4 stars gives "4.0".
            params.put("rating", rateValue+"");
            params.put("text", feedback);
            // The version values are fixed strings rather than read from the installed package.
            params.put("version_code", "237");
            params.put("version_name", "2.3.7");
        }catch (Exception ex){}
        // The request is sent even if an exception above left params incomplete. Only a zero
        // rating returns early.
        ApiClient.getInstance().sendRequest(
                mFragment.getActivity(),
                getContext(),
                thisUrl,
                params,
                new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {}
                    @Override
                    public void onComplete(ResponseResult response) {
                        // Completion and failure take the same path: close the dialog, then report
                        // it as submitted.
                        dismiss();
                        if (mOnItemClickListener != null) mOnItemClickListener.onDialogSubmitted();
                    }
                    @Override
                    public void onFailure(String error) {
                        dismiss();
                        if (mOnItemClickListener != null) mOnItemClickListener.onDialogSubmitted();
                    }
                }
        );
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}

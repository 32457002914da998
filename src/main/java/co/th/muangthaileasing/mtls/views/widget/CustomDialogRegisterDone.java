/*
 * Shows a full-screen, non-cancellable registration-complete dialog. Its one button only reports
 * to OnItemClickListener and does not close the dialog itself, so the listener has to call
 * dismiss(). Without a listener the dialog cannot be closed.
 */
package co.th.muangthaileasing.mtls.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.th.muangthaileasing.mtls.R;

public class CustomDialogRegisterDone extends Dialog {

    /**
     * Context passed in by the caller; it is used only to read the status bar color.
     */
    private Context mContext;

    private TextView mTvAgree;
    private TextView mTvMessage;

    /**
     * Optional; when null, taps on the button do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick();
    }

    public CustomDialogRegisterDone(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_done);
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.colorDialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.colorDialog));
            }
        }

        initComponents();
        addListener();
    }

    private void initComponents() {
        mTvAgree = findViewById(R.id.tv_agreed);
        // The message text is shown in the view with id tv_title.
        mTvMessage = findViewById(R.id.tv_title);
    }

    private void addListener() {
        mTvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies; closing the dialog is the listener's job.
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Writes straight into the view, so it works only after show() has run onCreate; before that,
     * mTvMessage is still null.
     */
    public void setMessage(String message) {
        mTvMessage.setText(message);
    }
}

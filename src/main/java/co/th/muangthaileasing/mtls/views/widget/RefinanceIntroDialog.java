package co.th.muangthaileasing.mtls.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import co.th.muangthaileasing.mtls.R;

/**
 * First refinance dialog: tells what refinancing is and lets the user close it or go on. Each
 * button dismisses the dialog before telling the listener.
 */
public class RefinanceIntroDialog extends Dialog {

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /** The layout shown; the terms dialog shows its own with the same two buttons. */
    protected int mLayoutId = R.layout.dialog_refinance_intro;

    public interface OnItemClickListener {
        void onDialogClose();
        void onDialogContinue();
    }

    /**
     * The fragment is the screen that opens the dialog; the dialog itself does not use it.
     */
    public RefinanceIntroDialog(Context context, Fragment fragment, OnItemClickListener onItemClickListener) {
        super(context);
        mContext = context;
        // May be null; the buttons then only dismiss the dialog.
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mLayoutId is read here, not in the constructor, so a subclass that sets it in its own
        // constructor gets its own layout.
        setContentView(mLayoutId);
        // Back and outside taps don't close it; the user must pick close or continue.
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            // Full screen, with colorDialog drawn behind the layout.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.colorDialog);
            // The status bar colour needs the flag and API 21; older devices keep their own status
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(mContext.getResources().getColor(R.color.colorDialog));
            }
        }

        // The layout must hold btn_close and btn_continue, or these calls throw.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the listener may open the next dialog.
                dismiss();
                if (mOnItemClickListener != null) mOnItemClickListener.onDialogClose();
            }
        });

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnItemClickListener != null) mOnItemClickListener.onDialogContinue();
            }
        });
    }
}

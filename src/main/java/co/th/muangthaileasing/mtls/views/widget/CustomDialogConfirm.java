/*
 * Shows a full-screen confirmation dialog with a title, a message, a positive button and an
 * optional negative button. Texts and the listener come from the long constructor or from the
 * setters. They must be in place before the first show(), because onCreate copies them into the
 * views once through initComponents. Each button closes the dialog and then reports through
 * OnItemClickListener. A tap on the background closes it silently, and only when that has been
 * enabled.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.th.muangthaileasing.mtls.R;

public class CustomDialogConfirm extends Dialog {

    /**
     * Context passed in by the caller; it is used only to read the status bar color.
     */
    private Context mContext;

    /* Layout */
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mButtonNegative;
    private Button mButtonPositive;
    private View mSeperator;

    /**
     * Full-screen root layout; a tap on it outside the buttons counts as a background tap.
     */
    private RelativeLayout rlMain;

    /* Define Variable */
    private String mTitleText;
    private String mContentText;
    private String mBtnPositiveText;
    private String mBtnNegativeText;

    /**
     * Defaults to false, so background taps do nothing; setCancelable(false) also blocks the back
     * key.
     */
    private boolean isCancellableByTouch = false;

    /**
     * Stored only; after the dialog has been created, later calls no longer change the shown text.
     */
    public void setTitleText(String titleText) {
        mTitleText = titleText;
    }
    public void setContentText(String contentText) {
        mContentText = contentText;
    }
    public void setBtnPositiveText(String btnPositiveText) {
        mBtnPositiveText = btnPositiveText;
    }
    public void setBtnNegativeText(String btnNegativeText) {
        mBtnNegativeText = btnNegativeText;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * A null listener is allowed; the buttons then only close the dialog.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setIsCancellableByTouch(boolean isCancellableByTouch) {
        this.isCancellableByTouch = isCancellableByTouch;
    }

    /**
     * A button press calls exactly one of these, after the dialog has been dismissed.
     */
    public interface OnItemClickListener {
        void onPositivePressed();
        void onNegativePressed();
    }

    /* Constructor */
    public CustomDialogConfirm(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Sets every text and the listener in one call; passing null for btnNegativeText gives a
     * single-button dialog.
     */
    public CustomDialogConfirm(Context context, String titleText, String contentText, String btnPositiveText, String btnNegativeText, OnItemClickListener onItemClickListener) {
        super(context);
        mContext = context;

        mTitleText = titleText;
        mContentText = contentText;
        mBtnPositiveText = btnPositiveText;
        mBtnNegativeText = btnNegativeText;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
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
                // Without this flag, setStatusBarColor on the next line has no visible effect.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.colorDialog));
            }
        }

        /* Init Layout */
        mSeperator = findViewById(R.id.separator_button);
        mButtonNegative = (Button) findViewById(R.id.negative_button);
        mButtonPositive = (Button) findViewById(R.id.positive_button);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);

        /* Define Global Variable */
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);

        initComponents();

        /* Op Touch Event */
        rlMain.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A background tap closes the dialog without calling either listener method.
                    if (isCancellableByTouch)
                        dismiss();
                }
            }
        );

        /* Op Negative Event */
        mButtonNegative.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the listener runs while the dialog is already closing.
                    dismiss();
                    if (mOnItemClickListener != null) mOnItemClickListener.onNegativePressed();
                }
            }
        );

        /* Op Positive Event */
        mButtonPositive.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnItemClickListener != null) mOnItemClickListener.onPositivePressed();
                }
            }
        );
    }

    /**
     * Runs once from onCreate, after the views are bound.
     */
    private void initComponents() {
        mTvTitle.setText(mTitleText);
        mTvContent.setText(mContentText);

        mButtonNegative.setText(mBtnNegativeText);
        mButtonPositive.setText(mBtnPositiveText);

        // Only null hides the button: an empty string leaves a visible, blank negative button. The
        // separator goes with it, so the positive button stands alone.
        if (mBtnNegativeText == null) {
            mButtonNegative.setVisibility(View.GONE);
            mSeperator.setVisibility(View.GONE);
        }
    }
}

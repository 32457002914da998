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

/**
 * Full-screen message dialog with one button that closes it. The message may be set before or
 * after show().
 */
public class CustomDialogMessage extends Dialog {

    private Context mContext;

    private final int mLayoutId;

    private String mMessage;

    private TextView mTvContent;
    private TextView mTvAgreed;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onDialogClose();
    }

    public CustomDialogMessage(Context context) {
        this(context, R.layout.dialog_message);
    }

    /**
     * For a layout of the same parts: tv_content and the tv_agreed button.
     */
    protected CustomDialogMessage(Context context, int layoutId) {
        super(context);
        mContext = context;
        mLayoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Kept for onCreate when called before show(); after show() the text changes at once.
     */
    public void setMessageContent(String message) {
        mMessage = message;
        if (mTvContent != null) mTvContent.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);
        // Back and outside taps don't close it; from the screen only the tv_agreed button
        // dismisses it.
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The window fills the screen, with colorDialog drawn behind the layout.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.colorDialog);
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; both
            // exist from API 21, so older devices keep their own status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(mContext.getResources().getColor(R.color.colorDialog));
            }
        }

        // The layout must hold both ids, or the setText and setOnClickListener calls below throw.
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvAgreed = (TextView) findViewById(R.id.tv_agreed);
        // Shows a message set before show(); a null message leaves the text empty.
        mTvContent.setText(mMessage);

        mTvAgreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the listener may open another dialog or leave the screen.
                dismiss();
                if (mOnItemClickListener != null) mOnItemClickListener.onDialogClose();
            }
        });
    }
}

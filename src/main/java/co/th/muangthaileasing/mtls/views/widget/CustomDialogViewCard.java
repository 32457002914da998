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
 * Full-screen dialog of the member card (a placeholder picture) with a message and one button;
 * the button closes it and then tells the listener, if one is set.
 */
public class CustomDialogViewCard extends Dialog {

    private Context mContext;

    private String mMessage;

    private TextView mTvContent;
    private TextView mTvAgreed;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick();
    }

    public CustomDialogViewCard(Context context) {
        super(context);
        mContext = context;
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Works before or after show().
     */
    public void setMessageContent(String message) {
        mMessage = message;
        if (mTvContent != null) mTvContent.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_card);
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.colorDialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(mContext.getResources().getColor(R.color.colorDialog));
            }
        }

        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvAgreed = (TextView) findViewById(R.id.tv_agreed);
        // With no message set, the layout's own text stays.
        if (mMessage != null) mTvContent.setText(mMessage);

        mTvAgreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnItemClickListener != null) mOnItemClickListener.onClick();
            }
        });
    }
}

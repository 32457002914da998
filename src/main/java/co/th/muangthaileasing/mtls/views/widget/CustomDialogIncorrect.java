/*
 * Shows a full-screen, non-cancellable message dialog with a title and a single button that closes
 * it. Both texts are stored by the setters and copied into the views in onCreate, so they must be
 * set before the first show().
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

public class CustomDialogIncorrect extends Dialog {

    private Context mContext;

    private String mTitle;
    private String mTitleButton;

    private TextView mTvTitle;
    private TextView mTvAgreed;

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument lands
     * here and only stores the text for tv_title; the window title is left unchanged.
     */
    public void setTitle(String title) {
        mTitle = title;
    }
    public void setTitleButton(String titleButton) {
        mTitleButton = titleButton;
    }

    public CustomDialogIncorrect(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_incorrect);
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

    private void addListener() {
        // The only way out, since setCancelable(false) blocks back and outside taps.
        mTvAgreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initComponents() {
        mTvAgreed = (TextView) findViewById(R.id.tv_agreed);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        // A title or button text left null shows as empty text.
        mTvTitle.setText(mTitle);
        mTvAgreed.setText(mTitleButton);
    }
}

/*
 * Shows a full-screen, non-cancellable terms dialog whose accept button works only after the terms
 * have been scrolled to the end. onCreate styles the window, then initComponents binds the views
 * and loads the terms as HTML from the raw resource named "index". addListener then wires the
 * scroll and layout checks, so it must run after initComponents has bound both views. Once armed,
 * a tap on accept starts RegisterActivity and closes the dialog.
 */
package co.th.muangthaileasing.mtls.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.feature.register.view.RegisterActivity;

import java.io.InputStream;

public class CustomDialogCondition extends Dialog {

    /**
     * Context passed in by the caller; it supplies resources and starts RegisterActivity.
     */
    private Context mContext;

    /**
     * Stays gray with no click listener until the terms reach the bottom; then it turns red and
     * becomes clickable.
     */
    private TextView mTvAcceptTerm;

    /**
     * Scrolled container of the terms; its first child's height sets where the bottom is.
     */
    private NestedScrollView mNestedScrollView;

    public CustomDialogCondition(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_condition_register);
        // Back and outside taps cannot close the dialog, so accept is the only way out.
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
                // Tints the status bar to match the dialog background so the full-screen window
                // has no differently colored strip.
                getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.colorDialog));
            }
        }

        initComponents();
        addListener();
    }

    private void initComponents() {
        mNestedScrollView = findViewById(R.id.scrollView);
        mTvAcceptTerm = findViewById(R.id.tv_accept_terms);

        // Starts in the not-yet-armed state: gray background and no click listener.
        mTvAcceptTerm.setText(mContext.getResources().getString(R.string.tv_accept_terms));
        mTvAcceptTerm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_bottom_gray));

        conditions = (TextView) findViewById(R.id.conditions);
        try {
            Resources res = mContext.getResources();
            // Looks up the raw resource by name at runtime; the terms file is expected at
            // res/raw/index.
            int resourceId = res.getIdentifier("index", "raw", mContext.getPackageName());
            InputStream is = mContext.getResources().openRawResource(resourceId);
            // Reads the whole stream into one buffer sized by available(), then decodes it with
            // the platform default charset.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            String text = new String(buffer);
            // From API 24 the flag-taking fromHtml is used; older releases only have the
            // single-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                this.conditions.setText(Html.fromHtml(text,Html.FROM_HTML_MODE_COMPACT));
            else
                this.conditions.setText(Html.fromHtml(text));
        } catch (Exception e) {

        }
    }

    private void addListener() {

        // Declared as a variable so the layout listener below can call the same bottom check
        // directly.
        final NestedScrollView.OnScrollChangeListener onScroll = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Holds once scrollY reaches the last scrollable pixel (child height minus viewport
                // height), or at once for terms that fit. Stopping one pixel short never enables
                // accept.
                if (scrollY >= (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight())) {
                    /* Scroll to Bottom */
                    /* Set Background Accept Term */
                    mTvAcceptTerm.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_bottom_red));

                    /* Operation Click Event */
                    mTvAcceptTerm.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The activity is started from the dialog's context before the
                                // dialog is dismissed.
                                mContext.startActivity(new Intent(mContext, RegisterActivity.class));
                                dismiss();
                            }
                        }
                    );
                }

            }
        };
        // The listener stays registered, so the bottom check runs again on every layout pass.
        mNestedScrollView.setOnScrollChangeListener(onScroll);
        // Terms that fit the screen never scroll, so each layout checks the bottom too.
        mNestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes the current scroll offset, so terms that already fit are accepted at
                // scroll 0.
                onScroll.onScrollChange(mNestedScrollView, 0, mNestedScrollView.getScrollY(), 0, 0);
            }
        });
    }

    /**
     * Assigned in initComponents; it holds the rendered HTML terms.
     */
    private TextView conditions;
}

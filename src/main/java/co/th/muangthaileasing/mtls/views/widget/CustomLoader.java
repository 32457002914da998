package co.th.muangthaileasing.mtls.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import co.th.muangthaileasing.mtls.R;

/**
 * Progress dialog shown while a request runs: a spinner on a transparent window that back and
 * outside taps don't close. Callers use show(), dismiss() and isShowing() from Dialog.
 */
public class CustomLoader extends Dialog {

    public CustomLoader(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loader);
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            // Only the spinner in the layout is seen over the screen behind.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}

package co.th.muangthaileasing.mtls.views.widget;

import android.content.Context;

import androidx.fragment.app.Fragment;

import co.th.muangthaileasing.mtls.R;

/**
 * Refinance terms dialog: the user declines (close) or accepts (continue) the terms. It works as
 * the intro dialog does, with the terms' own layout.
 */
public class RefinanceTerms1Dialog extends RefinanceIntroDialog {

    /**
     * The fragment is the screen that opens the dialog (null from an activity); the dialog does not
     * use it.
     */
    public RefinanceTerms1Dialog(Context context, Fragment fragment, OnItemClickListener onItemClickListener) {
        super(context, fragment, onItemClickListener);
        // Set after super() and before show(), which is early enough because the base class reads
        // it in onCreate.
        mLayoutId = R.layout.dialog_refinance_terms1;
    }
}

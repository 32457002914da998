package co.th.muangthaileasing.mtls.views.widget;

import android.content.Context;

import co.th.muangthaileasing.mtls.R;

/**
 * The full-screen message dialog with the member card (a placeholder picture) above the message;
 * the button closes it and then tells the listener, if one is set.
 */
public class CustomDialogViewCard extends CustomDialogMessage {

    public interface OnItemClickListener {
        void onClick();
    }

    public CustomDialogViewCard(Context context) {
        super(context, R.layout.dialog_view_card);
    }

    /**
     * Replaces any listener set with setOnItemClickListener; a null listener here throws only when
     * the button is pressed.
     */
    public void setOnClickListener(final OnItemClickListener onItemClickListener) {
        setOnItemClickListener(new CustomDialogMessage.OnItemClickListener() {
            @Override
            public void onDialogClose() {
                onItemClickListener.onClick();
            }
        });
    }
}

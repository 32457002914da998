package util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes, by watching the visible height of the
 * activity's content view.
 */
public class KeyboardUtils {

    public interface KeyboardListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /**
     * The keyboard counts as shown when it covers more than this share of the root view.
     */
    private static final float KEYBOARD_MIN_SHARE = 0.15f;

    public static void addKeyboardToggleListener(Activity activity, final KeyboardListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // This starts as hidden, so a keyboard already open at the first layout is reported
            // once.
            private boolean mVisible = false;

            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                contentView.getWindowVisibleDisplayFrame(visibleFrame);
                int rootHeight = contentView.getRootView().getHeight();
                // With a root 2000 px high, the limit is 300 px. A visible frame ending at 1600
                // leaves a 400 px gap and counts as shown.
                boolean visible = rootHeight - visibleFrame.bottom > rootHeight * KEYBOARD_MIN_SHARE;
                // Only changes are reported, not every layout pass.
                if (visible != mVisible) {
                    mVisible = visible;
                    // Global layout callbacks run on the main thread, so the listener may touch
                    // views.
                    listener.onToggleSoftKeyboard(visible);
                }
            }
        });
    }
}

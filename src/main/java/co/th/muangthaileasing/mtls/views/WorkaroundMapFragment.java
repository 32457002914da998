package co.th.muangthaileasing.mtls.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * SupportMapFragment that reports touches on the map, so a scroll view around it can stop
 * intercepting them while the map is dragged.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    /**
     * Null until setListener is called; touches then reach the map without a report.
     */
    private OnTouchListener mListener;

    public interface OnTouchListener {
        void onTouch();
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // A transparent layer on top of the map sees each touch first and passes it on.
        if (layout instanceof ViewGroup) {
            ((ViewGroup) layout).addView(new TouchableWrapper(inflater.getContext()),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    private class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // Only the start of a touch and each move are reported, never up or cancel.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && mListener != null) {
                mListener.onTouch();
            }
            // Not consumed here, so the map below still gets the touch.
            return super.dispatchTouchEvent(event);
        }
    }
}

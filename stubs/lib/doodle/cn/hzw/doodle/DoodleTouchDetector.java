// Stand-in for Doodle: feeds the board's touches to a DoodleOnTouchGestureListener.
package cn.hzw.doodle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.hzw.doodle.core.IDoodleTouchDetector;

public class DoodleTouchDetector implements IDoodleTouchDetector {
    private final GestureDetector detector;
    private final DoodleOnTouchGestureListener listener;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
        this.listener = listener;
        // Only a GestureDetector is fed here, so pinches scale nothing in this stub, unlike
        // Doodle's detector, which also handles scaling.
        detector = new GestureDetector(context, listener != null ? listener : new GestureDetector.SimpleOnGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (listener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            listener.onUpOrCancel();
        }
        return true;
    }
}

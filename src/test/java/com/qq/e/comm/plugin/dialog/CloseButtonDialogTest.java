/*
 * Checks CloseButtonDialog built around a 200 x 100 TextView. When wrapped, the view sits in a
 * container whose second child is a close icon. That icon dismisses the dialog and calls onClose
 * once, however often it is used. When unwrapped, the view is the first child of the content, and
 * TouchTracker records touch-up events against it.
 */
package com.qq.e.comm.plugin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.comm.plugin.tracking.TouchTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CloseButtonDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TextView view = new TextView(activity);
    private int closes;

    /**
     * wrapped and middle are passed straight to the dialog, and the dialog shown is then taken
     * from ShadowDialog.
     */
    private Dialog show(boolean wrapped, boolean middle) {
        view.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
        new CloseButtonDialog(activity, view, wrapped, middle, new DialogHost.OnCloseListener() {
            @Override
            public void onClose() {
                closes++;
            }
        }).show();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void closeIconDismissesTheDialogAndCallsOnCloseOnce() {
        Dialog dialog = show(true, false);
        assertTrue(dialog.isShowing());
        ViewGroup container = (ViewGroup) view.getParent();
        ImageView closeIcon = (ImageView) container.getChildAt(1);
        assertNotNull(closeIcon.getDrawable());

        closeIcon.performClick();
        assertFalse(dialog.isShowing());
        // The second click and the explicit dismiss after it must not call onClose again.
        closeIcon.performClick();
        dialog.dismiss();
        // Idling runs the callbacks posted by the dismissal before closes is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closes);
    }

    @Test
    public void touchUpInTheDialogIsRecordedAgainstTheView() {
        Dialog dialog = show(false, false);
        assertEquals(view, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
        // The event has down time 100, event time 160, x 30 and y 40. The tracker keeps the event
        // time, not the down time.
        dialog.dispatchTouchEvent(MotionEvent.obtain(100, 160, MotionEvent.ACTION_UP, 30, 40, 0));
        TouchTracker.Touch touch = TouchTracker.getInstance().getLastTouch(view);
        assertEquals(160, touch.time);
        assertEquals(30, touch.x, 0);
    }
}

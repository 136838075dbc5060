/*
 * Shows that PopupWrapper relays show, hide, isShowing and setShowHideAnimationEnabled to the
 * object it wraps. It also shows that an object lacking those methods turns every call into a
 * silent no-op.
 */
package com.qq.e.comm.plugin.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupWrapperTest {
    @Test
    public void callsReachAnActionBar() {
        ActionBar actionBar = Robolectric.buildActivity(Activity.class).setup().get().getActionBar();
        PopupWrapper popup = new PopupWrapper(actionBar);
        // Animation is turned off so that hide does not depend on an animation before isShowing is
        // read.
        popup.setShowHideAnimationEnabled(false);
        popup.hide();
        assertFalse(actionBar.isShowing());
        assertFalse(popup.isShowing());
        popup.show();
        assertTrue(actionBar.isShowing());
        assertTrue(popup.isShowing());
    }

    @Test
    public void targetWithoutTheMethodsIsLeftAlone() {
        // A String has none of the action bar methods, so these calls must return without
        // throwing.
        PopupWrapper popup = new PopupWrapper("no popup");
        popup.setShowHideAnimationEnabled(true);
        popup.show();
        popup.hide();
        assertFalse(popup.isShowing());
    }
}

/*
 * Checks LLOverlayLoadingView's look. It is clickable, so it takes touches meant for the views
 * beneath. By default it has a half-transparent black background and a ProgressBar as first child,
 * centred by FrameLayout gravity. A second constructor takes a colour string.
 */
package com.alrero.s3eactivity_extention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LLOverlayLoadingViewTest {

    @Test
    public void dimsClickablyWithACentredSpinner() {
        LLOverlayLoadingView overlay = new LLOverlayLoadingView(RuntimeEnvironment.getApplication(), null);
        assertTrue(overlay.isClickable());
        assertEquals(Color.parseColor("#80000000"), ((ColorDrawable) overlay.getBackground()).getColor());
        assertTrue(overlay.getChildAt(0) instanceof ProgressBar);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) overlay.getChildAt(0).getLayoutParams()).gravity);

        // The colour argument sets the background: #ff0000 comes out as opaque red, equal to
        // Color.RED.
        LLOverlayLoadingView red = new LLOverlayLoadingView(RuntimeEnvironment.getApplication(), "#ff0000", null);
        assertEquals(Color.RED, ((ColorDrawable) red.getBackground()).getColor());
    }
}

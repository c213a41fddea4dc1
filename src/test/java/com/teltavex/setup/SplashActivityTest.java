package com.teltavex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** Job 1: the remote settings are stored and version 3, the installed one, goes to the chooser. */
    @Test
    public void sameVersionGoesToTheDeviceChooser() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://apps.example/files/exo-tv.apk", MyUtil.EXO);
        assertTrue(MyUtil.SHOW_EXO_TV);
        assertEquals(DeviceChooserActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}

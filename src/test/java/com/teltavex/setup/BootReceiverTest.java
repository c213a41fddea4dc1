/*
 * Sends a boot broadcast to the app under three setups and checks which activity, if any, the app
 * starts in response.
 */
package com.teltavex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    /**
     * Runs the main looper so the receiver handles the broadcast, then returns the next started
     * activity, or null when none was started.
     */
    private static Intent boot(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Job 10: Kodi is launched after boot only with auto_boot set and Kodi installed. */
    @Test
    public void launchesKodiAfterBootWhenAutoBootIsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyUtil.saveBoolean(app, "auto_boot", true);
        // With auto_boot set but no org.xbmc.kodi package, no launch intent exists, so nothing
        // starts.
        assertNull(boot(app));

        Helpers.installKodi();
        assertEquals("org.xbmc.kodi", boot(app).getComponent().getPackageName());

        MyUtil.saveBoolean(app, "auto_boot", false);
        // Clearing auto_boot stops the launch even though the package stays installed.
        assertNull(boot(app));
    }
}

/*
 * Runs the splash screen against remote settings read from the JSON file that the
 * firebase.database system property names, then checks where it goes next. The default settings
 * lead to the device chooser. Written settings test a missing version, a pause before the settings
 * arrive, and an optional or a forced newer version.
 */
package com.teltavex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.afollestad.materialdialogs.WhichButton;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Saved at construction so that restore can put the original value back after each test.
     */
    private final String database = System.getProperty("firebase.database");

    @After
    public void restore() {
        // splash overwrites the property, and without this step one test's file would carry over
        // into later tests.
        System.setProperty("firebase.database", database);
    }

    private SplashActivity splash(String settings) throws Exception {
        if (settings != null) {
            // Wraps the given value as the file's "settings" object, for example
            // {"settings":{"version":4,"forced":false}}.
            System.setProperty("firebase.database", Helpers.write(folder.newFile(), "{\"settings\":" + settings + "}").getPath());
        }
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs queued main-looper work so the settings result is handled before the caller checks
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String next(SplashActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Job 1: the remote settings are stored and version 3, the installed one, goes to the chooser. */
    @Test
    public void sameVersionGoesToTheDeviceChooser() throws Exception {
        SplashActivity activity = splash(null);
        // With the default settings, these static fields are filled from the remote values.
        assertEquals("http://apps.example/files/exo-tv.apk", MyUtil.EXO);
        assertTrue(MyUtil.SHOW_EXO_TV);
        assertEquals(DeviceChooserActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    /** Settings without a version, or that arrive while the splash is paused, go on to the chooser. */
    @Test
    public void settingsWithoutAVersionOrWhilePausedGoOn() throws Exception {
        // An empty exo and no version still lead to the chooser.
        assertEquals(DeviceChooserActivity.class.getName(), next(splash("{\"exo\":\"\"}")));

        // The screen is paused before the looper runs, so the settings are handled while it is
        // paused.
        ActivityController<SplashActivity> paused = Robolectric.buildActivity(SplashActivity.class).create().start().resume().pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(paused.get()).getNextStartedActivity());
        // Resuming lets the held-back start go ahead.
        assertEquals(DeviceChooserActivity.class.getName(), next(paused.resume().get()));
    }

    /** Job 2: a newer version, not forced, offers Update (the store page) and Continue (the chooser). */
    @Test
    public void aNewerVersionOffersAnUpdate() throws Exception {
        // Version 4 is above the installed 3, so an update dialog shows; Update is its positive
        // button.
        SplashActivity activity = splash("{\"version\":4,\"forced\":false}");
        Helpers.click(WhichButton.POSITIVE);
        assertEquals("market://details?id=com.teltavex.setupApp", shadowOf(activity).getNextStartedActivity().getDataString());

        // A fresh splash is needed because the first dialog has already been answered; Continue is
        // the negative button.
        activity = splash("{\"version\":4,\"forced\":false}");
        Helpers.click(WhichButton.NEGATIVE);
        assertEquals(DeviceChooserActivity.class.getName(), next(activity));
    }

    /** Job 3: a forced update can't be dismissed, and Exit closes without going on. */
    @Test
    public void aForcedUpdateOffersOnlyUpdateOrExit() throws Exception {
        SplashActivity activity = splash("{\"version\":4,\"forced\":true}");
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // On a forced update, the negative button is Exit.
        Helpers.click(WhichButton.NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Builds the tools screen for each test and answers each tool's dialog with a tap on its Yes or No
 * button. The tests check the force close toast, the auto_boot preference, the deletion of the
 * package's data folder and the launch of org.xbmc.kodi. tap and autoBoot are shared with the TV
 * menu test.
 */
package com.teltavex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.checkbox.DialogCheckboxExtKt;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KodiToolsActivityTest {
    /**
     * JUnit creates a new test instance for each method, so each test gets its own screen.
     */
    private final KodiToolsActivity tools = Robolectric.buildActivity(KodiToolsActivity.class).setup().get();

    /** Taps a tool's row (the ad opens and closes first) and answers its dialog, with the checkbox set if asked. */
    static MaterialDialog tap(Activity screen, int row, WhichButton answer, boolean checked) {
        screen.findViewById(row).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The checkbox is set before the answer, so the answer alone decides whether the setting
        // is kept.
        if (checked) DialogCheckboxExtKt.getCheckBoxPrompt(dialog).setChecked(true);
        // Helpers.click acts on the latest dialog, which is the one this tap opened.
        Helpers.click(answer);
        return dialog;
    }

    /** The Auto Boot dialog asks about auto boot, and keeps its checkbox on Yes, not on No. */
    static void autoBoot(Activity screen, int row) {
        // No comes first, with the checkbox set, and auto_boot must stay false; Yes afterwards
        // must turn it on.
        MaterialDialog dialog = tap(screen, row, WhichButton.NEGATIVE, true);
        assertEquals(screen.getString(R.string.auto_boot_kodi),
                ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_text_title)).getText().toString());
        assertFalse(MyUtil.getBoolean(screen, "auto_boot"));
        tap(screen, row, WhichButton.POSITIVE, true);
        assertTrue(MyUtil.getBoolean(screen, "auto_boot"));
    }

    /** Job 9: Force close. */
    @Test
    public void forceCloseClosesKodi() {
        tap(tools, R.id.force_close, WhichButton.POSITIVE, false);
        assertEquals("Closed Kodi Sucessfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoBootIsSavedOnYesOnly() {
        autoBoot(tools, R.id.auto_boot);
    }

    @Test
    public void factoryResetDeletesKodisData() throws Exception {
        // This is the package's folder under external storage; a nested file shows that the whole
        // tree is removed along with its contents.
        File data = new File(Environment.getExternalStorageDirectory(), "android/data/org.xbmc.kodi");
        Helpers.write(new File(data, "files/.kodi/guisettings.xml"), "<settings/>");
        tap(tools, R.id.factoryReset, WhichButton.POSITIVE, false);
        // Deletion finishes asynchronously, so the looper runs until the folder is gone or 20
        // seconds pass.
        Helpers.waitUntil(() -> !data.exists());
    }

    /** Job 8 from the tools: Open Kodi launches it. */
    @Test
    public void openKodiLaunchesKodi() throws Exception {
        // Registers a launcher activity for org.xbmc.kodi so that a launch intent exists.
        Helpers.installKodi();
        tools.findViewById(R.id.open_Kodi).performClick();
        assertEquals("org.xbmc.kodi", shadowOf(tools).getNextStartedActivity().getComponent().getPackageName());
    }
}

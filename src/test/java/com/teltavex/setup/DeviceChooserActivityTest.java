/*
 * Opens the device chooser, checks its storage permission request and which notice shows, then
 * taps each device button and checks the stored device type and the menu that opens.
 */
package com.teltavex.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceChooserActivityTest {
    private static String choose(int button, int deviceType) {
        // A fresh activity is built for each choice, so the next started activity is the one this
        // tap caused.
        DeviceChooserActivity activity = Robolectric.buildActivity(DeviceChooserActivity.class).setup().get();
        activity.findViewById(button).performClick();
        // The choice is read back through MyUtil under KODICONSTANTS.DEVICE_TYPE.
        assertEquals(deviceType, MyUtil.getInteger(activity, KODICONSTANTS.DEVICE_TYPE));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Job 4: storage is asked for, Android 11 and later get not_avl, and each choice is stored and opens its menu. */
    @Test
    public void theChoiceIsStoredAndOpensItsMenu() {
        DeviceChooserActivity activity = Robolectric.buildActivity(DeviceChooserActivity.class).setup().get();
        // The first permission in the last request must be the one for writing external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.not_avl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.avl).getVisibility());

        assertEquals(MenuActivity.class.getName(), choose(R.id.mobiles, KODICONSTANTS.MOBILE));
        assertEquals(TVMenuActivity.class.getName(), choose(R.id.tv, KODICONSTANTS.TV));
    }
}

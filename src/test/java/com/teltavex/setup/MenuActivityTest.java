/*
 * Builds the menu twice, once with MyUtil.SHOW_EXO_TV off and once with it on, and checks that
 * each row's tap starts the expected screen and that the exoTV row shows only when the flag is on.
 */
package com.teltavex.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * Returns the intent that the tap started, taken from the menu's queue of started activities.
     */
    private static Intent tap(MenuActivity menu, int row) {
        menu.findViewById(row).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Job 5: each row opens its screen after the ad; the exoTV row shows only when asked to, and opens the link. */
    @Test
    public void eachRowOpensItsScreen() {
        // The flag is static and takes effect when the menu is built, so it is set before each
        // build.
        MyUtil.SHOW_EXO_TV = false;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.exoTV).getVisibility());
        assertEquals(BuildActivity.class.getName(), tap(menu, R.id.kodiBuilds).getComponent().getClassName());
        assertEquals(KodiToolsActivity.class.getName(), tap(menu, R.id.kodiTools).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), tap(menu, R.id.aboutUs).getComponent().getClassName());

        MyUtil.SHOW_EXO_TV = true;
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.exoTV).getVisibility());
        // The exoTV row opens an intent whose data is MyUtil.EXO.
        assertEquals(MyUtil.EXO, tap(menu, R.id.exoTV).getDataString());
    }
}

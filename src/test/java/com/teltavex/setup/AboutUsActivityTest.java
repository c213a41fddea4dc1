/*
 * Builds the about screen through its full lifecycle and checks that its visible texts include the
 * activity's own description and the "Connect with us" heading.
 */
package com.teltavex.setup;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    /** Job 12: the about page with its description and the "Connect with us" group. */
    @Test
    public void showsTheAboutPage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        List<String> texts = Helpers.texts(about.getWindow().getDecorView());
        // The list of texts becomes the failure message, so a miss shows every visible text.
        assertTrue(texts.toString(), texts.contains(about.getDescription()) && texts.contains("Connect with us"));
    }
}

/*
 * Exercises the builds list screen against the builds server that Helpers.Server runs on a
 * temporary folder. Each test writes builds.json there, builds the screen, and runs the looper
 * until rows or a toast appear. The tests check row order and text, the error path, and the tap
 * that opens the installer.
 */
package com.teltavex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BuildActivityTest {
    /**
     * Three builds: Off is disabled, so only Beta (sort_order 2) and Alpha (sort_order 1) should
     * be listed, with Alpha first.
     */
    static final String BUILDS = "[{\"id\":\"1\",\"name\":\"Beta\",\"url\":\"https://api.builds.example/beta.zip\",\"enable\":true,"
            + "\"size\":200,\"image\":{\"url\":\"/beta.png\"},\"sort_order\":2},"
            + "{\"id\":\"2\",\"name\":\"Off\",\"url\":\"https://api.builds.example/off.zip\",\"enable\":false,"
            + "\"size\":5,\"image\":{\"url\":\"/off.png\"},\"sort_order\":0},"
            + "{\"id\":\"3\",\"name\":\"Alpha\",\"url\":\"https://api.builds.example/alpha.zip\",\"enable\":true,"
            + "\"size\":120,\"image\":{\"url\":\"/alpha.png\"},\"sort_order\":1}]";
    /**
     * Has no image and no size, which the screens are expected to report as a server error.
     */
    static final String BARE = "[{\"id\":\"4\",\"name\":\"Bare\",\"url\":\"https://api.builds.example/bare.zip\",\"enable\":true}]";

    @Rule public Helpers.Server server = new Helpers.Server();

    /**
     * Joins a row's title and size texts with a space, for example "Alpha 120MB" for Alpha's size
     * of 120.
     */
    static String row(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.size)).getText();
    }

    private RecyclerView listed() throws Exception {
        Helpers.write(new File(server.getRoot(), "builds.json"), BUILDS);
        RecyclerView list = Robolectric.buildActivity(BuildActivity.class).setup().get().findViewById(R.id.recycler);
        // The list fills in asynchronously, so the looper is run until both enabled builds have
        // rows.
        Helpers.waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    /** Job 6: the enabled builds, in sort_order, each with its name and size. */
    @Test
    public void listsTheEnabledBuildsInOrder() throws Exception {
        RecyclerView list = listed();
        assertEquals("Alpha 120MB", row(list, 0));
        assertEquals("Beta 200MB", row(list, 1));
    }

    /** No builds file, or a build without its image and size: the error is told and the spinner hides. */
    @Test
    public void aServerErrorIsToldAndTheSpinnerHides() throws Exception {
        // With null no builds.json exists at all, so the request fails; with BARE the file holds
        // an entry that lacks fields.
        for (String builds : new String[] {null, BARE}) {
            if (builds != null) Helpers.write(new File(server.getRoot(), "builds.json"), builds);
            // Clears earlier toasts so that the wait below sees only this round's toast.
            ShadowToast.reset();
            BuildActivity activity = Robolectric.buildActivity(BuildActivity.class).setup().get();
            Helpers.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Network or server error!", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        }
    }

    /** Job 7 begins: tapping a build's image opens the installer with the build's url, once per ad. */
    @Test
    public void tappingABuildOpensTheInstaller() throws Exception {
        RecyclerView list = listed();
        // Keeps the adapter's private interstitial so that its listener can be driven by hand
        // below.
        InterstitialAd ad = ReflectionHelpers.getField(list.getAdapter(), "mInterstitialAd");
        // Child 1 is Beta, so the installer should receive beta.zip's url.
        list.getChildAt(1).findViewById(R.id.image).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuildInstallerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://api.builds.example/beta.zip", next.getStringExtra("url"));

        // The same ad also tells that a tap on it left the app.
        ad.getAdListener().onAdLeftApplication();
        // No second start follows, because this ad's installer has already been opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

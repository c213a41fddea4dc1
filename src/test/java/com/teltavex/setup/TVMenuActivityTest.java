/*
 * Builds the TV menu against the builds server and checks its version text, its build rows and
 * their layout, the error toast for an incomplete build, and its Auto Boot tool.
 */
package com.teltavex.setup;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TVMenuActivityTest {
    @Rule public Helpers.Server server = new Helpers.Server();

    /** Job 11: the version, and the builds in the TV row layout. */
    @Test
    public void showsTheVersionAndTheBuilds() throws Exception {
        // The device type is stored as TV before the screen is built.
        MyUtil.saveInteger(RuntimeEnvironment.getApplication(), KODICONSTANTS.DEVICE_TYPE, KODICONSTANTS.TV);
        Helpers.write(new File(server.getRoot(), "builds.json"), BuildActivityTest.BUILDS);
        TVMenuActivity activity = Robolectric.buildActivity(TVMenuActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_builds);
        // Rows arrive asynchronously; two is the number of enabled builds in BUILDS.
        Helpers.waitUntil(() -> list.getChildCount() == 2);

        assertEquals("Version : V1.3", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        // Beta is expected in the first row here, while the phone list puts Alpha first.
        assertEquals("Beta 200MB", BuildActivityTest.row(list, 0));
        // TV rows size their width to their content.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, list.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void aBuildWithoutItsImageAndSizeIsToldAsAServerError() throws Exception {
        Helpers.write(new File(server.getRoot(), "builds.json"), BuildActivityTest.BARE);
        Robolectric.buildActivity(TVMenuActivity.class).setup();
        Helpers.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Network or server error!", ShadowToast.getTextOfLatestToast());
    }

    /** The TV menu's Auto Boot tool, as the tools screen's. */
    @Test
    public void autoBootIsSavedOnYesOnly() {
        // Reuses the tools test's check with the TV menu's bootKodi row.
        KodiToolsActivityTest.autoBoot(Robolectric.buildActivity(TVMenuActivity.class).setup().get(), R.id.bootKodi);
    }
}

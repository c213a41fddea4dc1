package com.teltavex.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
public class BuildActivityTest {
    static final String BUILDS = "[{\"id\":\"1\",\"name\":\"Beta\",\"url\":\"https://api.builds.example/beta.zip\",\"enable\":true,"
            + "\"size\":200,\"image\":{\"url\":\"/beta.png\"},\"sort_order\":2},"
            + "{\"id\":\"2\",\"name\":\"Off\",\"url\":\"https://api.builds.example/off.zip\",\"enable\":false,"
            + "\"size\":5,\"image\":{\"url\":\"/off.png\"},\"sort_order\":0},"
            + "{\"id\":\"3\",\"name\":\"Alpha\",\"url\":\"https://api.builds.example/alpha.zip\",\"enable\":true,"
            + "\"size\":120,\"image\":{\"url\":\"/alpha.png\"},\"sort_order\":1}]";

    @Rule public Helpers.Server server = new Helpers.Server();

    static String row(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.size)).getText();
    }

    private RecyclerView listed() throws Exception {
        Helpers.write(new File(server.getRoot(), "builds.json"), BUILDS);
        RecyclerView list = Robolectric.buildActivity(BuildActivity.class).setup().get().findViewById(R.id.recycler);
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

    @Test
    public void aServerErrorIsToldAndTheSpinnerHides() throws Exception {
        BuildActivity activity = Robolectric.buildActivity(BuildActivity.class).setup().get();
        Helpers.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Network or server error!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    /** Job 7 begins: tapping a build's image opens the installer with the build's url. */
    @Test
    public void tappingABuildOpensTheInstaller() throws Exception {
        RecyclerView list = listed();
        list.getChildAt(1).findViewById(R.id.image).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuildInstallerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://api.builds.example/beta.zip", next.getStringExtra("url"));
    }
}

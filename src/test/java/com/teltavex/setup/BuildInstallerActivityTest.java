/*
 * Drives the installer screen with a url extra that points at the builds server, and reads its
 * result from two text views once the percentage line starts with "Installation". The tests cover
 * a full install into KODICONSTANTS.location, the failed, offline, no-network and cancelled
 * outcomes, and the Open button with and without the org.xbmc.kodi package.
 */
package com.teltavex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuildInstallerActivityTest {
    @Rule public Helpers.Server server = new Helpers.Server();

    private static BuildInstallerActivity installer(String url) {
        // The installer reads the build's address from the "url" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildInstallerActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(BuildInstallerActivity.class, intent).setup().get();
    }

    private static String text(BuildInstallerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The installer's outcome, once it has one: its percentage line and its status. */
    private static String outcome(BuildInstallerActivity activity) throws Exception {
        // Polls until a final state is shown, because the install finishes asynchronously.
        Helpers.waitUntil(() -> text(activity, R.id.percentage).startsWith("Installation"));
        return text(activity, R.id.percentage) + ": " + text(activity, R.id.statusTv);
    }

    /** Job 7: the build is downloaded, Kodi's folder wiped and the zip extracted there. */
    @Test
    public void installsTheDownloadedBuild() throws Exception {
        // Entries come in name and text pairs: a file with text and an empty folder entry, so that
        // both files and folders are checked.
        Helpers.zip(new File(server.getRoot(), "build.zip"), "addons/skin.xml", "<skin/>", "userdata/", "");
        // This file is written before the install to show that the target folder is emptied first.
        File old = Helpers.write(new File(KODICONSTANTS.location, "old.txt"), "old");
        BuildInstallerActivity activity = installer("https://api.builds.example/build.zip");

        assertTrue(outcome(activity).startsWith("Installation Completed"));
        assertEquals("<skin/>", Helpers.read(new File(KODICONSTANTS.location, "addons/skin.xml")));
        assertTrue(new File(KODICONSTANTS.location, "userdata").isDirectory());
        assertFalse(old.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.openKodiButton).getVisibility());
    }

    @Test
    public void failuresAreToldApart() throws Exception {
        // The file is served fine but is not a zip, so the download succeeds and the failure is
        // reported while the status still shows the patching step.
        Helpers.write(new File(server.getRoot(), "text.zip"), "no zip");
        assertEquals("Installation Failed: Patching your kodi with new Build. Installation may take a while...",
                outcome(installer("https://api.builds.example/text.zip")));
        // gone.zip is not on the server, which answers 404.
        assertTrue(outcome(installer("https://api.builds.example/gone.zip")).contains("this build is offline"));

        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same missing url is reported as no connection rather than as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(outcome(installer("https://api.builds.example/gone.zip")).contains("not connected to internet"));
    }

    @Test
    public void theCloseButtonCancelsTheDownload() throws Exception {
        // Port 0 binds a free port, and the socket never answers, so the download hangs until the
        // close button cancels it.
        try (ServerSocket silent = new ServerSocket(0)) {
            BuildInstallerActivity activity = installer("http://localhost:" + silent.getLocalPort() + "/build.zip");
            // android.R.id.home is the action bar's up button, which serves as the screen's close
            // button.
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertEquals("Installation Cancelled: Download cancelled by user", outcome(activity));
        }
    }

    /** Job 8: Open Kodi launches Kodi when it is installed, else says it is not. */
    @Test
    public void openKodiLaunchesKodiWhenInstalled() throws Exception {
        // none.zip does not exist, and the Open button is tapped without waiting for the outcome.
        BuildInstallerActivity activity = installer("https://api.builds.example/none.zip");
        activity.findViewById(R.id.openKodiButton).performClick();
        assertEquals("Kodi not installed", ShadowToast.getTextOfLatestToast());

        Helpers.installKodi();
        activity.findViewById(R.id.openKodiButton).performClick();
        assertEquals("org.xbmc.kodi", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}

/*
 * Extracts a small zip that has one entry climbing out of the target folder, and checks that files
 * and folders land under out while the climbing entry lands nowhere above it.
 */
package com.teltavex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnzipUtilTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** Job 13: files and folders are extracted in the background; an entry that leaves the folder is skipped. */
    @Test
    public void extractsInsideTheFolderOnly() throws Exception {
        // "../evil.txt" would resolve to the temporary folder's root, one level above out.
        File zip = Helpers.zip(folder.newFile("a.zip"), "../evil.txt", "evil", "top.txt", "top", "sub/", "", "sub/b.txt", "b");
        File out = new File(folder.getRoot(), "out");
        new UnzipUtil().startUnzipper(RuntimeEnvironment.getApplication(), zip.getPath(), out.getPath());

        // sub/b.txt is the last entry and holds one byte, so the wait ends once it is written.
        Helpers.waitUntil(() -> new File(out, "sub/b.txt").length() == 1);
        assertEquals("top", Helpers.read(new File(out, "top.txt")));
        assertFalse(new File(folder.getRoot(), "evil.txt").exists());
    }
}

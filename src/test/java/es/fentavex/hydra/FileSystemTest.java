/*
 * Checks FileSystem's static helpers once HydraActivity has started. It covers asset listings by
 * kind and depth, the app's directory paths and their trailing slash, and the support directory's
 * move to external storage once write permission is granted. It also covers bitmap loading from
 * both assets and disk.
 */
package es.fentavex.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;

/**
 * The test assets are hydra/notes.txt and hydra/img/dot.png (3x2). Robolectric's asset listing
 * also names nested files with their sub-path (hydra lists img/dot.png), so listings are checked
 * for what they hold and leave out, not for their whole contents.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSystemTest {
    private Activity activity;

    @Before
    public void startApp() {
        // setup runs onCreate, which gives FileSystem its context; without it the static calls
        // below would have none.
        activity = Robolectric.buildActivity(HydraActivity.class).setup().get();
    }

    @Test
    public void listsFilesOrDirectoriesFlatOrRecursively() {
        // The second flag asks for recursion and the third for files instead of directories. So
        // ("", false, false) lists only top-level directories, where hydra appears but the nested
        // img does not, while ("", true, false) adds img.
        Collection<String> rootDirectories = FileSystem.getContentsInAssetsDirectory("", false, false);
        assertTrue(rootDirectories.contains("hydra"));
        assertFalse(rootDirectories.contains("img"));
        assertTrue(FileSystem.getContentsInAssetsDirectory("", true, false).containsAll(java.util.Arrays.asList("hydra", "img")));
        assertEquals(Collections.singletonList("img"), FileSystem.getContentsInAssetsDirectory("hydra", false, false));

        Collection<String> flatFiles = FileSystem.getContentsInAssetsDirectory("hydra", false, true);
        assertTrue(flatFiles.contains("notes.txt"));
        assertFalse(flatFiles.contains("img"));
        assertFalse(flatFiles.contains("dot.png"));
        // The recursive file listing names dot.png by its bare name and still leaves out the
        // directory img.
        Collection<String> allFiles = FileSystem.getContentsInAssetsDirectory("hydra", true, true);
        assertTrue(allFiles.contains("notes.txt"));
        assertTrue(allFiles.contains("dot.png"));
        assertFalse(allFiles.contains("img"));
    }

    @Test
    public void directoriesEndInASlashAndSupportMovesToTheSdCardWithWritePermission() {
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath() + "/", FileSystem.homeDirectory());
        assertEquals(activity.getExternalCacheDir().getAbsolutePath() + "/", FileSystem.cacheDirectory());
        // The temporary directory is the cache directory itself, not a subfolder.
        assertEquals(FileSystem.cacheDirectory(), FileSystem.tmpDirectory());

        String support = FileSystem.applicationSupportDirectory();
        assertEquals(FileSystem.homeDirectory() + "support/", support);
        // The getter creates the folder, not just the path.
        assertTrue(new File(support).isDirectory());

        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Read again after the grant, because the permission is checked on each call; the answer
        // moves to a per-package folder under external storage.
        support = FileSystem.applicationSupportDirectory();
        assertEquals(Environment.getExternalStorageDirectory() + "/fentavex/es.fentavex.chefparadise/", support);
        assertTrue(new File(support).isDirectory());
    }

    @Test
    public void bitmapsComeFromAssetsOrFromDisk() throws Exception {
        // An "assets/" prefix reads from the APK's assets; any other path is opened as a file,
        // which the copy below provides for the same 3x2 image.
        Bitmap fromAssets = FileSystem.bitmapFromPath("assets/hydra/img/dot.png");
        assertEquals(3, fromAssets.getWidth());
        assertEquals(2, fromAssets.getHeight());

        File onDisk = new File(activity.getFilesDir(), "dot.png");
        try (InputStream in = activity.getAssets().open("hydra/img/dot.png")) {
            Files.copy(in, onDisk.toPath());
        }
        assertEquals(3, FileSystem.bitmapFromPath(onDisk.getAbsolutePath()).getWidth());
    }
}

package es.fentavex.hydra;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Vector;

public class FileSystem {

    private static final String sAssetResourceRoot = "assets/";

    private static Context sContext = null;

    /**
     * Must run before any other method here, since they all read sContext. It also passes the
     * context's AssetManager to native code.
     */
    public static void setContext(Context context) {
        sContext = context;
        setAssetManager(context.getAssets());
    }

    /**
     * Returns the contents of an assets directory
     * You can set if the content that will be returned will be recursive and if it will list files or directories
     * @return The vector with all contents found
     */
    public static Collection<String> getContentsInAssetsDirectory(String path, boolean recursive, boolean files)  {
        // Only one kind is listed per call: files when files is true, otherwise only directories.
        boolean directories = !files;
        AssetManager mngr = sContext.getAssets();
        Vector<String> result = new Vector<String>();
        try {
            String[] list = mngr.list(path);
            for(int i = 0; i < list.length; ++i) {

                String absolutePath;
                // An empty path means the assets root. Joining there would give a leading slash,
                // such as "/img".
                if (path.isEmpty()) {
                    absolutePath = list[i];
                }
                else {
                    absolutePath = path + "/" + list[i];
                }
                // An entry counts as a directory only if listing it yields at least one child, so
                // an empty directory is classed as a file.
                boolean isDir = mngr.list(absolutePath) != null && mngr.list(absolutePath).length > 0;
                if ((files && !isDir) || (directories && isDir)) {
                    // Entries are added as bare names, without the directory they were found in.
                    result.add(list[i]);
                }
                if(recursive && isDir) {
                    result.addAll(getContentsInAssetsDirectory(absolutePath, recursive, files));
                }
            }
        }  catch (IOException e) {
            // On failure the entries gathered so far are returned and the error goes no further.
            Log.w("FileSystem Error", "Unable to list contents at path: " + path + " " + e);
        }
                                  
        return result;
    }

    public static String homeDirectory()
    {
        // A trailing slash is appended so callers can add file names directly. The same holds for
        // the other directory getters.
        return sContext.getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    public static String tmpDirectory()
    {
        // Temporary files share the external cache directory.
        return cacheDirectory();
    }

    public static String cacheDirectory()
    {
        return sContext.getExternalCacheDir().getAbsolutePath() + "/";
    }

    /**
     * Value of the sd card on the device.
     * @return the external storage directory.
     */
    public static String sdCardRootDirectory()
    {
        return Environment.getExternalStorageDirectory() + "/";
    }

    public static String applicationSupportDirectory()
    {
        String path;
        // Without write permission the folder stays under the app's external files directory.
        // Otherwise it goes under the storage root in fentavex/<package name>.
        if(!InfoController.instance.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            // No permissions. We've to use the simple path
            path = homeDirectory() + "support";
        } else {
            String sdcard_relative_path = "fentavex/"+sContext.getPackageName();
            path = sdCardRootDirectory() + sdcard_relative_path;
        }

        File folder = new File(path);
        if (!folder.exists()) {
            // Missing parent folders are created as well.
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + "/";
    }

    public static Bitmap bitmapFromPath(String path)
    {
        // A path such as "assets/ui/icon.png" is opened from assets as "ui/icon.png". If opening
        // fails, the full path is tried on disk.
        if(path.startsWith(sAssetResourceRoot))
        {
            //extract path
            String subpath = path.substring(sAssetResourceRoot.length());

            AssetManager asset_manager = sContext.getAssets();
            try (InputStream stream = asset_manager.open(subpath)) {
                return BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                //file doesn't exist
            }
        }

        //assume is disk resource if not present in assets
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Receives the asset manager from setContext.
     */
    private native static void setAssetManager(AssetManager mngr);

    public static String resourcesDirectory()
    {
        return "/";
    }
}

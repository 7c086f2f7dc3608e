package com.platform.sdk.twitter.tools;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Finds the image file to share.
 */
public class BTTwitterTools {

    /**
     * An absolute path is taken as it is; a relative one lies in the app's external files folder.
     * Returns null when there is no such file.
     */
    public static File getFileFormSDCard(Activity activity, String path) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(activity.getExternalFilesDir(null), path);
        }
        return file.exists() ? file : null;
    }

    /**
     * Copies the asset to the app's cache folder and returns the copy, or null when it can't be
     * read.
     */
    public static File getAssetsFileFormSDCard(Activity activity, String assetPath) {
        File file = new File(activity.getCacheDir(), new File(assetPath).getName());
        try (InputStream in = activity.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

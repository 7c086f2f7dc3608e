// Stand-in for AndroidX's FileProvider: maps an app file to a content:// Uri under a fixed set of roots, for an authority the manifest declares.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileProvider {

    private static final String ROOT_FILES = "files";
    private static final String ROOT_CACHE = "cache";
    private static final String ROOT_EXTERNAL_FILES = "external_files";

    public FileProvider() {
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }

        // The roots and their names are fixed here, unlike AndroidX, which reads them from the XML
        // paths resource named in the provider's meta-data.
        String[] names = {ROOT_FILES, ROOT_CACHE, ROOT_EXTERNAL_FILES};
        File[] roots = {context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null)};

        // When roots nest, the deepest one that contains the file wins.
        String bestName = null;
        String bestRoot = null;
        for (int i = 0; i < roots.length; i++) {
            String rootPath = canonicalOrNull(roots[i]);
            if (rootPath == null) {
                continue;
            }
            if (contains(rootPath, path) && (bestRoot == null || rootPath.length() > bestRoot.length())) {
                bestName = names[i];
                bestRoot = rootPath;
            }
        }
        if (bestRoot == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }

        String relative;
        if (path.length() == bestRoot.length()) {
            relative = "";
        } else if (bestRoot.endsWith("/")) {
            relative = path.substring(bestRoot.length());
        } else {
            relative = path.substring(bestRoot.length() + 1);
        }
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .encodedPath(Uri.encode(bestName) + '/' + Uri.encode(relative, "/"))
                .build();
    }

    private static String canonicalOrNull(File dir) {
        if (dir == null) {
            return null;
        }
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean contains(String rootPath, String path) {
        if (path.equals(rootPath)) {
            return true;
        }
        String prefix = rootPath.endsWith("/") ? rootPath : rootPath + "/";
        return path.startsWith(prefix);
    }
}

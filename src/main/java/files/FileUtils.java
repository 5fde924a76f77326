package files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Turns a media Uri into a file path that ffmpeg can open. */
public final class FileUtils {

    /**
     * A file Uri or a bare path gives its path; a Uri of the app's own provider (MyProvider) gives
     * the file under the root its first segment names; another content Uri gives the file the
     * media store holds for it, or the Uri itself when the store names no file.
     */
    public static String getPath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // No scheme means the string was a bare path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        // Needs at least two segments: the root name and a file beneath it.
        if ("content".equals(scheme) && uri.getAuthority() != null && uri.getAuthority().endsWith(".MyProvider") && uri.getPathSegments().size() > 1) {
            File root = getProviderRoot(context, uri.getPathSegments().get(0));
            // An unknown root name falls through to the media store query.
            if (root != null) {
                // For "/cache/out/a.mp4" the root "cache" has 5 letters; skipping 5 + 2 slashes
                // leaves "out/a.mp4" under getCacheDir().
                return new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2)).getPath();
            }
        }
        if ("content".equals(scheme)) {
            // try-with-resources closes the cursor on every path and tolerates a null cursor.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // A failing query, e.g. a refused read or a missing DATA column, is ignored and
                // falls through.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception ignored) {
            }
        }
        return uri.toString();
    }

    /** The folder a root of MyProvider (res/xml/provider_paths.xml) names, or null for another name. */
    public static File getProviderRoot(Context context, String name) {
        switch (name) {
            case "external_files":
                // getExternalFilesDir returns null when external storage is unavailable; getPath
                // then treats the root as unknown.
                return context.getExternalFilesDir(null);
            case "files":
                return context.getFilesDir();
            case "cache":
                return context.getCacheDir();
            default:
                return null;
        }
    }

    /** Copies the raw resource res of the context into the file at path. */
    public static void writeToFile(int res, Context context, String path) throws java.io.IOException {
        // Both streams close even on failure; an existing file at path is overwritten.
        try (java.io.InputStream in = context.getResources().openRawResource(res);
             java.io.OutputStream out = new java.io.FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            // read may fill only part of the buffer; only the bytes read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}

package fileutils;

import java.io.File;
import java.io.IOException;

/** Deletes files and folder trees. */
public final class FileCleaner {

    /** Deletes a file, or a folder with all it holds; a missing file is no error. */
    public static void delete(File file) throws IOException {
        // Contents go first, since File.delete fails on a folder that is not empty.
        if (file.isDirectory()) {
            clean(file);
        }
        // The first failed delete stops the walk and leaves the remaining files in place.
        if (file.exists() && !file.delete()) {
            throw new IOException("Unable to delete " + file);
        }
    }

    /** Deletes what a folder holds and keeps the folder; a missing folder is no error. */
    public static void clean(File directory) throws IOException {
        File[] files = directory.listFiles();
        // listFiles returns null for a missing folder, a plain file or an I/O error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file);
        }
    }
}

/*
 * Tests whether a directory accepts new files by creating and closing an empty journal.tmp in it.
 */
package app.util2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageUtils {


    /**
     * Creates journal.tmp in the directory; returns false when that fails.
     */
    public static boolean isDirectoryWritable(final File directory) {
        final String filePrefix = "journal";
        try {
            File randomFile = new File(directory, filePrefix + ".tmp");
            // The probe file stays behind, and an existing journal.tmp is truncated to zero
            // length.
            new FileOutputStream(randomFile).close();
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

}

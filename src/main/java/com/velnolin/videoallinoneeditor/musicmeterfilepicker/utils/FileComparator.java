package com.velnolin.videoallinoneeditor.musicmeterfilepicker.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Handles comparing {@link File}s.
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File o1, File o2) {
        return compareFiles(o1, o2);
    }

    public int compareFiles(File file1, File file2) {
        // Same instance, including both null, is equal; a single null argument is not handled and
        // would throw.
        if (file1 == file2) {
            return 0;
        }
        // Something that is neither directory nor file, such as a missing path, falls through to
        // the name comparison.
        if (file1.isDirectory() && file2.isFile()) {
            // Directories before files
            return -1;
        }
        if (file1.isFile() && file2.isDirectory()) {
            // Files after directories
            return 1;
        }

        // Ignore case when comparing file names
        return file1.getName().compareToIgnoreCase(file2.getName());
    }
}

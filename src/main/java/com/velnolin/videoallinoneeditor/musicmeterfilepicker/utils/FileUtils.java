/*
 * Helpers for moving through folders in the file picker. One lists a folder's entries sorted with
 * folders first, then by name ignoring case. The other steps up to a parent path.
 */
package com.velnolin.videoallinoneeditor.musicmeterfilepicker.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {

    public static List<File> listFilteredFiles(String path, FileFilter fileFilter) {
        File[] files = new File(path).listFiles(fileFilter);
        // listFiles returns null when the path is not a readable directory, so the caller gets an
        // empty list instead.
        if (files == null) {
            return new ArrayList<>();
        } else {
            List<File> fileLists = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                // Any entry whose absolute path contains this text anywhere is left out, including
                // everything below such a folder.
                if (!files[i].getAbsolutePath().contains("WhatsApp Audio")) {
                    fileLists.add(files[i]);
                }
            }

            Collections.sort(fileLists, new FileComparator());
            return fileLists;
        }
    }

    public static String parentPath(String currentPath) {
        // Counts slashes: a path with one or none, such as "/storage", goes up to the root "/".
        if ((currentPath.length() - currentPath.replace("/", "").length()) <= 1) {
            return "/";
        }
        String parentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
        // For example, "/storage/emulated/0" gives "/storage/emulated", which is mapped to
        // "/storage", skipping that level.
        if (parentPath.equals("/storage/emulated")) {
            return "/storage";
        } else {
            return parentPath;
        }
    }
}

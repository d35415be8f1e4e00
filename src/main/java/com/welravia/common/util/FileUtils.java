/*
 * Creates directories and deletes single files or whole directory trees by recursing through
 * java.io.File.
 */
package com.welravia.common.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // True when the path is already a directory or was just created along with any missing
        // parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // go first because File.delete fails on a non-empty directory. Their results are ignored,
        // so the return value reflects only this file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}

/*
 * Copies a URL's content into a local file on the calling thread, creating the parent directory
 * first through FileUtils and logging any failure through FileLogger. The call blocks until the
 * whole body is written, so it has to run off the Android main thread.
 */
package com.welravia.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 文件下载
 */
public class FileDownloader {

    /**
     * Saves the URL's content to the file and returns the file's path, or "" when it fails.
     */
    public String downloadFile(String url, File file) {
        // The result is not checked; if the directory cannot be made, opening the output stream
        // throws and the catch below handles it.
        FileUtils.createDirectory(file.getParent());
        try {
            InputStream in = new URL(url).openStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    // The nested finally blocks close the output and then the input, even when a
                    // read or write throws.
                    out.close();
                }
            } finally {
                in.close();
            }
            return file.getPath();
        } catch (Exception e) {
            FileLogger.error("FileDownloader", url, e);
            // Removes a partly written file so it is not taken for a complete download.
            file.delete();
            return "";
        }
    }
}

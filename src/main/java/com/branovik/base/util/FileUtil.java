package com.branovik.base.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Creates the folders that the file at the given path lies in.
     */
    public static void createFolderFile(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /**
     * Reads the whole stream.
     */
    public static byte[] readByte(InputStream inputStream) throws IOException {
        return inputStream.readAllBytes();
    }
}

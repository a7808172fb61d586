package com.aldatro.lawyer.utils;

import org.apache.commons.io.FileUtils;

import java.io.File;

public class FileSizeUtil {
    /**
     * Size of a file or folder; sizeType 1 B, 2 KB, 3 MB, 4 GB; two decimals.
     */
    public static double getFileOrFilesSize(File file, int sizeType) {
        double size = FileUtils.sizeOf(file) / Math.pow(1024, sizeType - 1);
        return Math.round(size * 100) / 100.0;
    }
}

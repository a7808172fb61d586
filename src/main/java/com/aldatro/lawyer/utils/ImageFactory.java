/*
 * Compresses a bitmap to JPEG and saves it in the app cache under a name taken from the current
 * time.
 */
package com.aldatro.lawyer.utils;

import android.graphics.Bitmap;

import com.aldatro.lawyer.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFactory {
    /**
     * Writes the bitmap as a JPEG of at most about 500 KB into the cache folder.
     */
    public static File compressImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down 90, 80, … 10; a bitmap still over 500 KB at 10 is written anyway.
        while (out.size() > 500 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(MyApplication.getInstances().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        } catch (IOException e) {
            // If the write fails, the error is printed and the file is still returned, possibly
            // empty or missing.
            e.printStackTrace();
        }
        return file;
    }
}

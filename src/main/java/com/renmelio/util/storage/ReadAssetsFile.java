/*
 * Copies a bundled asset into a fixed subfolder of the app's external cache directory and returns
 * the copy's absolute path, reusing an existing copy instead of copying again. The bytes go to a
 * ".tmp" sibling that is renamed to the final name only after the copy completes, so an
 * interrupted copy never sits under the final name. getFirmware runs the same copy on a new thread
 * and discards the path.
 */
package com.renmelio.util.storage;

import android.content.Context;

import com.renmelio.base.MApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadAssetsFile {

    /**
     * Returns null if the folder can't be created, the copy throws or the rename fails; an
     * existing regular file with the asset's name is returned as-is without checking its contents.
     */
    public static String assetFile2Str(Context c, String assetName) {
        InputStream in = null;
        FileOutputStream outputStream = null;
        String path = c.getExternalCacheDir() + File.separator + "DOSS";
        File dirFile = new File(path);
        if (!(dirFile.exists() && dirFile.isDirectory())) {
            // mkdir creates only this last folder level, and failure here ends the call with null.
            boolean creadok = dirFile.mkdir();
            if (!creadok) {
                return null;
            }
        }
        String fileName = path + File.separator + assetName;
        File innerFile = new File(fileName);
        if (innerFile.exists() && !innerFile.isDirectory()) {
            return innerFile.getAbsolutePath();
        }
        File tmpFile = new File(fileName + ".tmp");
        try {
            outputStream = new FileOutputStream(tmpFile);

            in = c.getAssets().open(assetName);
            byte[] buffer = new byte[256];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            in.close();
            // Closing before the rename makes sure all bytes are written before the file appears
            // under its final name.
            return tmpFile.renameTo(innerFile) ? innerFile.getAbsolutePath() : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // These closes cover the exception path, where the closes inside the try were skipped.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Because the copy is cached, a later assetFile2Str call with the same name can return the
     * file written by this thread without copying again.
     */
    public static void getFirmware(final String name) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                assetFile2Str(MApplication.getAppContext(), name);
            }
        };
        new Thread(runnable).start();
    }
}

/*
 * Reports free and total byte counts for the internal data partition and for external storage
 * through StatFs, and lists candidate storage roots either by parsing the output of the shell
 * "mount" command or by asking the Context for per-volume app directories. Each size method
 * multiplies a block count by the block size. The external variants return ERROR (-1) when
 * external storage is not mounted, and getAvailableExternalMemorySize also returns it when the
 * query throws. getSDPath and getLocalPath both give the primary external storage path or null,
 * and getAvailableExternalMemorySize falls back to that path when given none.
 */
package com.renmelio.util.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil {

    /**
     * Sentinel for the external size methods, so callers must check for it before treating a
     * result as a byte count.
     */
    private final static int ERROR = -1;

    /**
     * check if device contains SD card
     */
    public static boolean externalMemoryAvailable() {
        // True only for the mounted read-write state; storage mounted read-only reports a
        // different state and gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * get available internal storage size
     */
    public static long getAvailableInternalMemorySize() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both operands are long, so the product cannot overflow int: 1,000,000 blocks of 4096
        // bytes give 4,096,000,000 bytes.
        return availableBlocks * blockSize;
    }

    /**
     * get total internal memory size
     */
    public static long getTotalInternalMemorySize() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * get available size of the storage holding the given path,
     * or of the SD card when path is null
     *
     * @return -1 if external storage is not available
     */
    public static long getAvailableExternalMemorySize(String path) {
        // Exceptions, such as StatFs rejecting a path it cannot query, are caught and end in
        // ERROR.
        try {
            if (StorageUtil.externalMemoryAvailable()) {
                if (path != null) {
                    File destFile = new File(path);
                    // The directory is created before querying and the mkdir result is ignored.
                    if (!(destFile.exists() && destFile.isDirectory())) {
                        destFile.mkdir();
                    }
                    // Strips that segment so StatFs queries the enclosing path, e.g.
                    // "/storage/emulated/0/APOCO/photo" becomes "/storage/emulated/0".
                    if (path.contains("/APOCO/photo")) {
                        path = path.replace("/APOCO/photo", "").trim();
                    }

                    File file = new File(path);
                    StatFs stat = new StatFs(file.getPath());
                    long blockSize = 0;
                    long availableBlocks = 0;
                    // The long-returning StatFs methods exist from API 18; older devices use the
                    // int versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        blockSize = stat.getBlockSizeLong();
                        availableBlocks = stat.getAvailableBlocksLong();
                    } else {
                        blockSize = stat.getBlockSize();
                        availableBlocks = stat.getAvailableBlocks();
                    }
                    return availableBlocks * blockSize;
                } else {
                    // With no path given, the primary external storage is measured; if that path
                    // is null, control falls through to ERROR.
                    String savePath = getSDPath();
                    if (savePath != null) {
                        File file = new File(savePath);
                        StatFs stat = new StatFs(file.getPath());
                        long blockSize = 0;
                        long availableBlocks = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            blockSize = stat.getBlockSizeLong();
                            availableBlocks = stat.getAvailableBlocksLong();
                        } else {
                            blockSize = stat.getBlockSize();
                            availableBlocks = stat.getAvailableBlocks();
                        }
                        return availableBlocks * blockSize;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ERROR;
    }

    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return ERROR;
        }
    }


    public static String getSDPath() {
        String strPath = null;
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        strPath = sdDir != null ? sdDir.toString() : null;
        return strPath;
    }

    /**
     * Same result as getSDPath.
     */
    public static String getLocalPath() {
        String strPath = null;
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        strPath = sdDir != null ? sdDir.toString() : null;
        return strPath;
    }


    /**
     * get extSD Card Path
     */
    public static List<String> getExtSDCardPath() {
        List<String> list = new ArrayList<String>();
        Process proc = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            // Each output line of "mount" is scanned, and its second space-separated field is
            // taken as the mount point.
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {

                // A line is accepted if it is under /storage/ with exactly this fuse option
                // string, or if it mentions extSdCard; a line matching both adds its path twice.
                if (line.contains("/storage/") && line.contains("fuse rw,nosuid,nodev,noexec,noatime,user_id=1023,group_id=1023,default_permissions,allow_other 0 0")) {
                    // For example, "/dev/fuse /storage/1234-5678 fuse ..." yields
                    // "/storage/1234-5678".
                    String path = line.split(" ")[1];
                    if (new File(path).isDirectory()) {
                        list.add(path);
                    }
                }
                if (line.contains("extSdCard")){
                    String path  = line.split(" ")[1];
                    if (new File(path).isDirectory()) {
                        list.add(path);
                    }
                }

            }
            // On failure, the paths collected so far are still returned, and the process is
            // destroyed in finally either way.
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
        return list;
    }

    public static List<String> getStoragePath(Context mContext) {
        List<String> list = new ArrayList<String>();
        try {
            // Returns one Documents folder per storage volume with the primary volume first, so
            // the list is in volume order.
            File[] files = mContext.getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS);
            if (files != null && files.length > 0) {
                for (File path : files) {
                    // entries are null for storage that is not currently mounted
                    if (path != null) {
                        list.add(path.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}

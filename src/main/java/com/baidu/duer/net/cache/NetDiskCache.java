/*
 * Stores Serializable objects or raw bytes as files in one directory, each named after its key's
 * hashCode. Reads return data only while the file is younger than an age limit, and that limit
 * depends on whether the device is on Wi-Fi. The public save and read methods are synchronized on
 * this instance and go through the inner DiskCacheManager. The manager tracks total bytes, file
 * count and last-use times, and evicts the least recently used file when a new write would exceed
 * the size limit. setCachDir must run before any save or read, because diskCacheManager is null
 * until then, and each call discards the previous manager's totals.
 */
package com.baidu.duer.net.cache;

import android.content.Context;
import android.util.Log;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.config.NetConstant;
import com.baidu.duer.net.utils.CloseUtil;
import com.baidu.duer.net.utils.ExceptionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class NetDiskCache
{
    //wifi未超时时间
    private int CATCHE_TIME_WIFI = NetConstant.CACHE.CATCHE_TIME_WIFI;
    //非wifi未超时时间
    private int CATCHE_TIME_OTHER = NetConstant.CACHE.CATCHE_TIME_OTHER;

    /**
     * The byte ceiling given to each DiskCacheManager; put evicts older files until a new file
     * fits under it.
     */
    private long MAX_SIZE = NetConstant.CACHE.CATCHE_MAX_SIZE;//50MB
    /**
     * With this value the count check in put never fires, because an int count plus one cannot
     * exceed Integer.MAX_VALUE, so only size drives eviction.
     */
    private int MAX_COUNT = Integer.MAX_VALUE;

    private DiskCacheManager diskCacheManager = null;

    /**
     * 设置使用wifi网络情况下的缓存超时时间
     *
     * @param time
     */
    public void setCacheTime_Wifi(int time)
    {
        CATCHE_TIME_WIFI = time;
    }

    /**
     * 设置使用非wifi网络情况下的缓存超时时间
     *
     * @param time
     */
    public void setCacheTime_Other(int time)
    {

        CATCHE_TIME_OTHER = time;
    }

    /**
     * 设置文件缓存路径
     *
     * @param cachDir
     */
    public void setCachDir(File cachDir)
    {
        // Builds a fresh manager each time, which rescans the directory on a background thread.
        diskCacheManager = new DiskCacheManager(cachDir, MAX_SIZE, MAX_COUNT);
    }


    public synchronized void saveObject(Serializable object, String key)
    {
        File file = diskCacheManager.newFile(key);
        // Removing the old file first takes its size and count out of the totals before put adds
        // the new file.
        diskCacheManager.removeFile(file);
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
        } catch (Exception e)
        {
            if (NetTool.getInstance().isDebug()) Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
        } finally
        {
            CloseUtil.close(oos);
            CloseUtil.close(fos);
            // put runs in finally even when writing failed, so a partial or empty file is still
            // counted and timestamped.
            diskCacheManager.put(file);
        }
    }

    public synchronized Serializable readObject(Context context, String key)
    {

        File file = diskCacheManager.newFile(key);

        if (!isExistDataCache(key)) return null;

        // Expired files are deleted and taken out of the totals; age is measured from
        // lastModified, which put resets on every save.
        if (isCacheDataFailure(context, key))
        {
            diskCacheManager.removeFile(file);
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try
        {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e)
        {
            // Covers a file that disappears between the existence check and the open.
            return null;
        } catch (Exception e)
        {
            if (NetTool.getInstance().isDebug()) Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
            // InvalidClassException means the stored class no longer matches the running class, so
            // the entry is deleted and not retried; any other error leaves the file in place.
            if (e instanceof InvalidClassException) diskCacheManager.removeFile(file);
        } finally
        {
            CloseUtil.close(fis);
            CloseUtil.close(ois);
        }
        return null;
    }


    /**
     * 将字节数据存到本地的文件中
     */
    public synchronized void saveBytes(byte[] bytes, String key)
    {
        FileOutputStream fos = null;
        File file = diskCacheManager.newFile(key);
        diskCacheManager.removeFile(file);
        try
        {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();

        } catch (Exception e)
        {
            if (NetTool.getInstance().isDebug()) Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
        } finally
        {
            CloseUtil.close(fos);
            diskCacheManager.put(file);
        }
    }

    /**
     * 从文件中读取字节数据
     */
    public synchronized byte[] readBytes(Context context, String key)
    {

        File file = diskCacheManager.newFile(key);

        if (!isExistDataCache(key)) return null;
        if (isCacheDataFailure(context, key))
        {
            diskCacheManager.removeFile(file);
            return null;
        }

        //      读取缓存
        RandomAccessFile raf = null;
        byte[] bArray = null;
        try
        {
            raf = new RandomAccessFile(file, "r");
            // The array is sized from the file length and filled with a single read call.
            bArray = new byte[(int) raf.length()];

            raf.read(bArray);

            return bArray;

        } catch (Exception e)
        {
            if (NetTool.getInstance().isDebug()) Log.e("NET_NetDiskCache", ExceptionUtil.getExceptionMsg(e));
            // Unlike readObject, any failure here deletes the file.
            diskCacheManager.removeFile(file);
        } finally
        {
            CloseUtil.close(raf);
        }

        return null;
    }

    /**
     * 判断缓存是否存在
     *
     * @param tag
     * @return
     */
    public boolean isExistDataCache(String tag)
    {
        File data = diskCacheManager.newFile(tag);
        return data.exists();
    }

    /**
     * 判断缓存是否已经失效
     *
     * @param
     * @return
     */
    public boolean isCacheDataFailure(Context context, String tag)
    {
        File data = diskCacheManager.newFile(tag);
        if (!data.exists()) return false;
        // Example: a file saved 600000 ms ago, checked on Wi-Fi against a limit of 300000, counts
        // as expired.
        long existTime = System.currentTimeMillis() - data.lastModified();
        boolean failure = false;
        if (NetCacheUtil.isWifi(context))
        {
            failure = existTime > CATCHE_TIME_WIFI ? true : false;
        } else
        {
            failure = existTime > CATCHE_TIME_OTHER ? true : false;
        }
        return failure;
    }

    /**
     * 清除缓存
     */
    public synchronized void clear()
    {
        // The null check lets clear be called before setCachDir.
        if (diskCacheManager != null) diskCacheManager.clear();
    }

    /**
     * 缓存管理
     * 处存储的上限管理
     * 修改过的时间记录
     */
    public class DiskCacheManager
    {

        private final AtomicLong cacheSize;// 当前存储量
        private final AtomicInteger cacheCount;// 当前文件数量
        private final long sizeLimit;// 存储大小限制
        private final int countLimit;// 文件数量限制
        /**
         * A synchronized map still has to be locked by hand while iterating, as removeNext does.
         */
        private final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File cacheDir;

        // 构造函数传入缓存存储目录路径、最大存储空间、最大文件数量
        private DiskCacheManager(File cacheDir, long sizeLimit, int countLimit)
        {
            this.cacheDir = cacheDir; // 构造函数传入缓存存储目录路径
            this.sizeLimit = sizeLimit; // 最大存储空间
            this.countLimit = countLimit;// 最大文件数量
            cacheSize = new AtomicLong();// 当前存储量
            cacheCount = new AtomicInteger();// 当前文件数量
            // The scan runs on its own thread and sets both totals when it finishes, replacing
            // anything put or removeFile recorded in the meantime.
            calculateCacheSizeAndCacheCount(); // 计算存储空间大小和计算文件数量
        }

        /**
         * 计算 cacheSize和cacheCount
         */
        private void calculateCacheSizeAndCacheCount()
        {
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    int size = 0;
                    int count = 0;
                    File[] cachedFiles = cacheDir.listFiles();
                    if (cachedFiles != null)
                    {
                        for (File cachedFile : cachedFiles)
                        {
                            size += calculateSize(cachedFile);
                            count += 1;
                            // Seeds the LRU map with modification times, so files from earlier
                            // runs are evicted oldest first.
                            lastUsageDates.put(cachedFile, cachedFile.lastModified());
                        }
                        cacheSize.set(size);
                        cacheCount.set(count);
                    }
                }
            }).start();
        }

        private long calculateSize(File file)
        {
            return file.length();
        }

        /**
         * 将文件保存到缓存中后，更改它的最后一次修改日期，同时更新记录中的值<br>
         * 同时也要计算文件缓存总大小，当超出设定的最大空间的时候要进行删除处理
         *
         * @param file
         */
        private void put(File file)
        {
            int curCacheCount = cacheCount.get();

            // Evicts oldest files until one more file fits under countLimit; each round lowers
            // both totals.
            while (curCacheCount + 1 > countLimit)
            {
                long freedSize = removeNext();
                cacheSize.addAndGet(-freedSize);
                curCacheCount = cacheCount.addAndGet(-1);
            }
            cacheCount.addAndGet(1);

            long valueSize = calculateSize(file);
            long curCacheSize = cacheSize.get();
            // Example: with a 50 MB limit, 49 MB in use and a 2 MB file, the oldest files are
            // removed until the total plus 2 MB fits. The isEmpty guard ends the loop when nothing
            // is left, so a single file larger than the limit is still kept.
            while (curCacheSize + valueSize > sizeLimit && !lastUsageDates.isEmpty())
            {
                long freedSize = removeNext();
                curCacheSize = cacheSize.addAndGet(-freedSize);
            }
            cacheSize.addAndGet(valueSize);

            Long currentTime = System.currentTimeMillis();
            // Setting lastModified to now also restarts the freshness timer that
            // isCacheDataFailure checks.
            file.setLastModified(currentTime);
            lastUsageDates.put(file, currentTime);
        }

        // 得到缓存数据
        private File get(String key)
        {
            return newFile(key);
        }

        // 根据最后一次使用日期删除最久未使用的文件
        // 删除文件的策略：LRU
        private long removeNext()
        {

            if (lastUsageDates.isEmpty())
            {
                return 0;
            }

            Long oldestUsage = null;
            File mostLongUsedFile = null;
            Set<Map.Entry<File, Long>> entries = lastUsageDates.entrySet();
            // Linear scan for the smallest timestamp, holding the map's lock so concurrent puts
            // cannot change it mid-iteration.
            synchronized (lastUsageDates)
            {
                for (Map.Entry<File, Long> entry : entries)
                {
                    if (mostLongUsedFile == null)
                    {
                        mostLongUsedFile = entry.getKey();
                        oldestUsage = entry.getValue();
                    } else
                    {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < oldestUsage)
                        {
                            oldestUsage = lastValueUsage;
                            mostLongUsedFile = entry.getKey();
                        }
                    }
                }
            }
            // The size is read before deleting, because File.length returns 0 for a file that no
            // longer exists.
            long fileSize = calculateSize(mostLongUsedFile);
            if (mostLongUsedFile.delete())
            {
                lastUsageDates.remove(mostLongUsedFile);
            }
            return fileSize;
        }

        // 根据键名删除文件
        private boolean remove(String key)
        {
            File file = get(key);
            if (file.delete())
            {
                // Only the LRU entry is dropped here; cacheSize and cacheCount are left unchanged.
                lastUsageDates.remove(file);
                return true;
            }
            return false;
        }

        private boolean removeFile(File file)
        {
            if (file.exists())
            {
                long fileSize = calculateSize(file);
                if (file.delete())
                {
                    lastUsageDates.remove(file);
                    cacheSize.addAndGet(-fileSize);
                    cacheCount.addAndGet(-1);
                    return true;
                }
                return false;
            } else
            {
                // A missing file counts as success, so callers can call this before every write
                // without checking first.
                return true;
            }
        }

        // 根据键名装载文件
        private File newFile(String key)
        {
            // The file name is the key's decimal hashCode, for example key "a" gives file "97";
            // keys with equal hashes share one file.
            return new File(cacheDir, key.hashCode() + "");
        }

        // 清空缓存文件
        private void clear()
        {
            lastUsageDates.clear();
            cacheSize.set(0);
            // Deletes every file in the directory, including files the manager never tracked.
            File[] files = cacheDir.listFiles();
            if (files != null)
            {
                for (File f : files)
                {
                    f.delete();
                }
            }
        }
    }
}

/*
 * Provides one shared cache front end that saves and reads serialized objects and strings through
 * a single NetDiskCache, either on the caller's thread or on a four-thread pool. The constructor
 * takes the directory stored in NetConfig, or else the app's external cache dir, or else its
 * internal one. setCachDir can later move the cache under the SD root. Reads made through
 * getSerial are tracked as TaskItem entries in futureList, so a new read with the same tag or URL
 * hash cancels a pending one, and each result is posted back through OkHttpUtils' delivery.
 * cancelAllTask throws the whole pool away and starts a new one.
 */
package com.baidu.duer.net.cache;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.config.NetConfig;
import com.baidu.duer.net.utils.ExceptionUtil;
import com.baidu.duer.net.utils.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 请求数据缓存管理类
 * 请求数据缓存，UI数据缓存...
 */

public class NetCachManager
{
    private NetDiskCache diskCache = null;
    private String dirCachePath = null;//文件缓存目录路径
    private Context mcontext = null;//上下文

    /**
     * Shared by async writes and getSerial reads; cancelAllTask replaces it, so tasks must always
     * be submitted through this field.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Copy-on-write lets cancelTask remove entries while it iterates, and lets worker threads
     * remove finished items at the same time.
     */
    private CopyOnWriteArrayList<TaskItem> futureList;

    /**
     * Stamped into a tracked Message's arg1 on cancellation, so whoever handles that message can
     * tell it was cancelled.
     */
    private static final int TASK_CANCEL_TAG = -100;

    private NetCachManager()
    {
        super();
        mcontext = NetTool.getInstance().getContext();
        diskCache = new NetDiskCache();
        futureList = new CopyOnWriteArrayList<TaskItem>();
        // A directory saved by an earlier setCachDir call wins; null means none was saved or the
        // last attempt failed.
        dirCachePath = NetConfig.getCacheDir();
        if (dirCachePath == null)
        {
            dirCachePath = getDefaultCachDir();
        }
        diskCache.setCachDir(new File(dirCachePath));
    }

    private static NetCachManager instance = null;

    /**
     * Double-checked lazy creation; the first call needs NetTool to hold a Context already,
     * because the constructor reads it.
     */
    public static NetCachManager getInstance()
    {
        if (instance == null)
        {
            synchronized (NetCachManager.class)
            {
                if (instance == null)
                {
                    instance = new NetCachManager();
                }
            }
        }

        return instance;
    }

    private String getDefaultCachDir()
    {

        File externalCacheDir = NetTool.getInstance().getContext().getExternalCacheDir();
        //没有外部存储时用内部缓存目录
        if (externalCacheDir == null) externalCacheDir = NetTool.getInstance().getContext().getCacheDir();

        return externalCacheDir.getPath();
    }


    /**
     * 设置文件缓存路径
     *
     * @param path 传入的是缓存路径在sd卡中的相对路径
     *             例如要使用"/sdcard/test/cache/"作为缓存路径
     *             那么只需要传入"/test/cache/"即可
     */
    public void setCachDir(String path)
    {
        // The trimmed path is appended straight to this root with no separator added; for example
        // "/test/cache/" is reduced to "test/cache" before joining.
        String sdPathString = FileUtils.getSDRootPath();
        //不存在sd卡
        if (sdPathString == null)
        {
            // Storing null makes the next construction fall back to the default directory; the
            // live diskCache keeps its current directory.
            NetConfig.putCacheDir(null);
            return;
        }
        //去除第一个'/'
        if (path.startsWith(File.separator)) path = path.substring(1, path.length());

        //去除最后一个'/'
        if (path.endsWith(File.separator))
            path = path.substring(0, path.length() - 1);

        String usePath = sdPathString + path;

        // Whether the directory already exists or is created here, both the saved setting and the
        // live diskCache switch to it, and the new DiskCacheManager rescans it.
        if (FileUtils.isFileExist(usePath))
        {
            NetConfig.putCacheDir(usePath);
            diskCache.setCachDir(new File(usePath));

        } else if (FileUtils.createSDDir(usePath))
        {
            NetConfig.putCacheDir(usePath);
            diskCache.setCachDir(new File(usePath));
        } else
        {
            NetConfig.putCacheDir(null);
        }
    }

    /**
     * 同步缓存Serializable到文件中
     * 此方法会清楚原有相同tag数据
     *
     * @param tag          tag标记
     * @param serializable 序列化数据
     */
    public void putSerializable(String tag, Serializable serializable)
    {
        // Runs on the caller's thread and waits for any other synchronized NetDiskCache operation
        // that is in progress.
        diskCache.saveObject(serializable, tag);
    }

    /**
     * 异步缓存Object到文件中
     * 此方法会清楚原有相同tag数据
     *
     * @param tag 标记
     * @param obj
     */
    public void asyn_putObject(String tag, Object obj)
    {
        try
        {
            // A non-Serializable obj fails this cast; the exception is logged in debug mode and
            // swallowed, so nothing is queued.
            asyn_putSerializable(tag, (Serializable) obj);
        } catch (Exception e)
        {
            if (NetTool.getInstance().isDebug()) Log.e("Net_CachManager", ExceptionUtil.getExceptionMsg(e));
        }
    }

    /**
     * 异步缓存Serializable到文件中
     * 此方法会清楚原有相同tag数据
     *
     * @param tag    tag标记
     * @param object 序列化数据
     */
    public void asyn_putSerializable(final String tag, final Serializable object)
    {
        // Not recorded in futureList, so cancelTask cannot stop a pending write; only
        // cancelAllTask's shutdownNow discards it.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                diskCache.saveObject(object, tag);
            }
        });
    }

    /**
     * 异步为tag设置String数据到文件中
     *
     * @param tag 标记
     * @param str 缓存数据
     */
    public void asyn_putString(String tag, String str)
    {
        asyn_putSerializable(tag, str);
    }

    /**
     * 为tag设置String数据到文件中     同步
     * 此方法会清楚原有相同tag数据
     *
     * @param tag 标记
     * @param str 缓存数据
     */
    public void putString(String tag, String str)
    {
        putSerializable(tag, str);
    }

    public interface ReadCacheDataCallBack
    {
        void returnCacheData(Object serializable);
    }

    /**
     * 获取缓存Serializable数据
     * 先要判断是否有有此名字的缓存数据
     * 会判断缓存失效时间
     *
     * @param tag       标记
     * @param url       对应的url
     * @param callBack  回调
     */
    public void getSerial(String tag, final String url, final ReadCacheDataCallBack callBack)
    {
        // Drops any pending read whose tag or URL hash matches before the new read is queued.
        cancelTask(tag, url.hashCode());
        final TaskItem item = new TaskItem(tag, url.hashCode());

        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                // The entry is looked up by url; the tag is used only to match for cancellation.
                final Serializable object = diskCache.readObject(mcontext, url);
                // The callback runs through OkHttpUtils' delivery, not on the pool thread; object
                // is null for a miss, an expired entry or a read error.
                OkHttpUtils.getInstance().getDelivery().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callBack != null) callBack.returnCacheData(object);
                    }
                });
                // TaskItem does not override equals, so this removes exactly this item.
                futureList.remove(item);
            }
        };

        Future future = executor.submit(task);
        item.setFuture(future);
        futureList.add(item);

    }


    /**
     * 同步获取缓存String数据
     *
     * @param tag 标记
     * @return 缓存的String数据
     */
    public String getString(String tag)
    {
        // Returns null on a miss or an expired entry; an entry under tag that is not a String
        // throws ClassCastException.
        return (String) diskCache.readObject(mcontext, tag);
    }


    /**
     * 清除所有缓存
     */
    public void clear()
    {
        diskCache.clear();
    }


    /**
     * 取消指定标记的队列中的任务
     *
     * @param tag 标记
     */
    public void cancelTask(String tag)
    {
        // Passing 0 as the hash also cancels any item whose utag is 0, besides those that match
        // the tag.
        cancelTask(tag, 0);
    }


    public void cancelTask(String tag, int utag)
    {

        if (futureList.size() > 0)
        {
            for (TaskItem item : futureList)
            {
                // Either key matching is enough; for example, two getSerial calls with different
                // tags but the same url cancel each other.
                if ((item.utag == utag) || (item.tag.equals(tag)))
                {
                    if (item.message != null) item.message.arg1 = TASK_CANCEL_TAG;

                    // cancel(true) interrupts a running read; a task that has already posted its
                    // result is not recalled.
                    if (item.future != null) item.future.cancel(true);
                    futureList.remove(item);
                }
            }
        }
    }

    public void cancelAllTask()
    {

        try
        {
            // shutdownNow interrupts running tasks and discards queued async writes as well as
            // queued reads.
            if (!executor.isShutdown()) executor.shutdownNow();
            executor = Executors.newFixedThreadPool(4);
            futureList.clear();
        } catch (Exception e)
        {
        }

    }


    /**
     * Inner class that ties a queued read to the keys used to cancel it.
     */
    public class TaskItem
    {
        /**
         * Set to the URL's hashCode by getSerial.
         */
        public int utag = 0;
        public String tag = "";
        public Future future;
        /**
         * Optional; when set, cancelTask stamps TASK_CANCEL_TAG into its arg1.
         */
        public Message message;

        public TaskItem(String tag, int utag)
        {
            this.utag = utag;
            this.tag = tag;
            future = null;
            message = null;
        }

        public void setFuture(Future future)
        {
            this.future = future;
        }


        public void setMessage(Message message)
        {
            this.message = message;
        }

    }

    /**
     * 设置使用wifi网络情况下的缓存超时时间
     *
     * @param time
     */
    public void setCach_Wifi_Time(int time)
    {
        // The value is compared with a file's age in milliseconds in
        // NetDiskCache.isCacheDataFailure.
        diskCache.setCacheTime_Wifi(time);
    }

    /**
     * 设置使用非wifi网络情况下的缓存超时时间
     *
     * @param time
     */
    public void setCach_Other_Time(int time)
    {
        diskCache.setCacheTime_Other(time);
    }
}

package com.baidu.duer.libcore.util;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 保存当前的activity链表；查找某个包下实现了某个接口的类
 */
public class ClassUtil {
    private List<Activity> activityList = new LinkedList<>();

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 结束并删除当前保存的全部activity
     */
    public void removeAllActivity() {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * 查找包名为packageName（含子包）下所有实现了接口inter的类
     *
     * @param inter       接口
     * @param packageName 包名
     * @return 实现了接口inter的类（不含inter本身）
     */
    public static List<Class> getAllClassByInterface(Class inter, String packageName) {
        List<Class> result = new ArrayList<>();
        for (Class clazz : getClasses(packageName)) {
            if (inter.isAssignableFrom(clazz) && !inter.equals(clazz)) {
                result.add(clazz);
            }
        }
        return result;
    }

    /**
     * 从classpath（目录或jar）中取出包名为packageName（含子包）下的所有类
     */
    private static List<Class> getClasses(String packageName) {
        List<String> classNames = new ArrayList<>();
        String path = packageName.replace('.', '/');
        ClassLoader loader = ClassUtil.class.getClassLoader();
        try {
            Enumeration<URL> resources = loader.getResources(path);
            while (resources.hasMoreElements()) {
                URL url = resources.nextElement();
                if ("file".equals(url.getProtocol())) {
                    findClassNamesInDir(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, classNames);
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(path + "/") && name.endsWith(".class")) {
                            classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (IOException e) {
            ConsoleLogger.printException(ClassUtil.class, e);
        }
        List<Class> classes = new ArrayList<>();
        for (String className : classNames) {
            try {
                classes.add(Class.forName(className, false, loader));
            } catch (Throwable e) {
                ConsoleLogger.printException(ClassUtil.class, className, e);
            }
        }
        return classes;
    }

    private static void findClassNamesInDir(File dir, String packageName, List<String> classNames) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                findClassNamesInDir(file, packageName + "." + name, classNames);
            } else if (name.endsWith(".class")) {
                classNames.add(packageName + "." + name.substring(0, name.length() - 6));
            }
        }
    }
}

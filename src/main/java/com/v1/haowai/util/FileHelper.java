/*
 * Measures and deletes the app's data on disk. getDirSize walks a file tree recursively and adds
 * up file lengths. DeleteDirAndFile walks a tree the same way, removing children before their
 * parent directory. Private helpers find the cache, files, shared-preference and database
 * locations from a Context. test adds those sizes to several fixed paths on external storage, and
 * deletFile removes the cache directories and those external-storage paths.
 */
package com.v1.haowai.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.v1.haowai.db.service.HotPointDB;
import com.v1.haowai.db.service.NewMasterDB;

import java.io.File;

public class FileHelper
{
    /**
     * 计算文件夹下的文件大小（带路径）
     * 
     * @param path
     * @return
     */
    public static long getDirSize(String path)
    {
        // An empty or null path returns 0 without touching the file system.
        long size = 0;
        if (!TextUtils.isEmpty(path))
        {
            // 通过路径获取文件夹
            File directory = new File(path);
            size = getDirSize(directory);
        }
        return size;
    }
    
    /**
     * 计算文件夹下的文件大小
     * 
     * @param directory
     * @return
     */
    public static long getDirSize(File directory)
    {
        long size = 0;
        // A null or missing file counts as 0, so callers can add up paths that may not exist.
        if (directory == null || !directory.exists())
        {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return size;
        }
        if (directory.isDirectory())
        {
            // listFiles returns null when the directory cannot be read; that case is treated as an
            // empty directory and adds 0.
            File[] fileList = directory.listFiles();
            // 遍历"某个文件夹下所有文件"
            for (File f : fileList == null ? new File[0] : fileList)
            {
                // 通过递归调用计算文件夹下所有文件
                size = size + getDirSize(f);
            }
        }
        else
        {
            // 当前文件对象不是文件夹对象,直接获取其文件大小
            size = directory.length();
        }
        // 返回文件总大小
        return size;
    }
    
    /**
     * 删除某路径下的文件夹或文件
     * 
     * @param filePath
     */
    public static void DeleteDirFile(String filePath)
    {
        // filePath must not be null, because the File(String) constructor rejects null.
        File file = new File(filePath);
        DeleteDirAndFile(file);
    }
    
    /**
     * 删除文件夹和文件
     * 
     * @param directory
     */
    public static void DeleteDirAndFile(File directory)
    {
        if (directory == null || !directory.exists())
        {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return;
        }
        if (directory.isDirectory())
        {
            // As in getDirSize, a null listing is treated as having no children.
            File[] fileList = directory.listFiles();
            // 遍历"某个文件夹下所有文件"
            for (File f : fileList == null ? new File[0] : fileList)
            {
                // 通过递归调用删除文件夹下所有文件
                DeleteDirAndFile(f);
            }
            // Children are deleted first because File.delete only removes an empty directory. Its
            // false return is ignored, so a directory that still has an undeletable child stays in
            // place.
            directory.delete();
        }
        else
        {
            // 当前文件对象不是文件夹对象,直接删除其文件
            directory.delete();
        }
    }
    
    /**
     * cache目录
     * 
     * @param context
     * @return
     */
    private static long getCacherDir(Context context)
    {
        File cacherDir = context.getCacheDir();
        return getDirSize(cacherDir);
    }
    
    /**
     * 外部cache目录
     * 
     * @param context
     * @return
     */
    private static long getExternalCache(Context context)
    {
        long size = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // Only the single file notesDB.txt in the external cache is measured, not the whole
            // directory.
            File externalCacheDir = new File(context.getExternalCacheDir(), "notesDB.txt");
            size = getDirSize(externalCacheDir);
        }
        return size;
        
    }
    
    /**
     * 数据库
     * 
     * @param context
     * @return
     */
    private static long getDatabase(Context context)
    {
        // The databases path is built under /data/data from the package name instead of being
        // asked of the Context.
        File databaseDir = new File("/data/data/" + context.getPackageName() + "/databases");
        return getDirSize(databaseDir);
        
    }
    
    /**
     * 数据库webView
     * 
     * @param context
     * @return
     */
    private static long getDatabaseWeb(Context context)
    {
        File database1 = new File("/data/data/" + context.getPackageName() + "/database/webview.db");
        getDirSize(database1);
        
        File database2 = new File("/data/data/" + context.getPackageName() + "/database/webviewCache.db");
        return getDirSize(database2);
        
    }
    
    /**
     * SharedPreference目录
     * 
     * @param context
     * @return
     */
    private static long getSharedPreference(Context context)
    {
        File SPDir = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        return getDirSize(SPDir);
    }
    
    /**
     * Files目录
     * 
     * @param context
     * @return
     */
    private static long getFiles(Context context)
    {
        File fileDir = context.getFilesDir();
        
        return getDirSize(fileDir);
        
    }
    
    /**
     * 删除数据库数据
     */
    private static void deletedbdata()
    {
        // Empties the data held by both database singletons through their own deleteAll; no file
        // is deleted here.
        HotPointDB.getInstance().deleteAll();
        NewMasterDB.getInstance().deleteAll();
    }
    
    /**
     * 计算缓存大小
     * 
     * @param context
     * @return
     */
    public static long test(Context context)
    {
        // Each term returns 0 for a missing path, so the total counts only what exists. The
        // external-storage paths below are measured without checking whether storage is mounted.
        long size = 0;
        size = size + getFiles(context);
        size = size + getSharedPreference(context);
        size = size + getDatabase(context);
        size = size + getDatabaseWeb(context);
        size = size + getExternalCache(context);
        size = size + getCacherDir(context);
        // Adding a String to the File returned by getExternalStorageDirectory concatenates its
        // path text.
        size = size + getDirSize(Environment.getExternalStorageDirectory() + "/temp.jpg");
        size = size + getDirSize(Environment.getExternalStorageDirectory() + "/take.jpg");
        size = size + getDirSize(Environment.getExternalStorageDirectory() + "/HaoWai");
        size = size + getDirSize(Environment.getExternalStorageDirectory() + "/" + context.getPackageName());
        return size;
    }
    
    /**
     * 删除缓存
     * 
     * @param context
     */
    public static void deletFile(Context context)
    {
        test(context);
        // 清除内部cache中的数据
        DeleteDirAndFile(context.getCacheDir());
        // External paths are deleted only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // 清除外部cache中的数据
            DeleteDirAndFile(context.getExternalCacheDir());
            // 清除图片缓存
            DeleteDirFile(Environment.getExternalStorageDirectory() + "/HaoWai/Pics");
            DeleteDirFile(Environment.getExternalStorageDirectory() + "/temp.jpg");
            DeleteDirFile(Environment.getExternalStorageDirectory() + "/take.jpg");
            DeleteDirFile(Environment.getExternalStorageDirectory() + "/HaoWai");
            DeleteDirFile(Environment.getExternalStorageDirectory() + "/" + context.getPackageName());
            
        }
        
        test(context);
    }
    
}

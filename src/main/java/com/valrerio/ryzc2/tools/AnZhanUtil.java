/*
 * Downloads a language voice-package zip and unpacks it into an app-private folder, reports
 * whether a language folder has content, and reads speech settings from default shared
 * preferences. Every method depends on the static activity field being set first.
 * downloadFileLanguage dereferences it directly, while the settings getters fall back to their
 * defaults when it is null. The aikitPathInData field is shared state: downloadFileLanguage and
 * isPathDirectoryEmpty both overwrite it, and the download callback reads it only when the
 * transfer ends.
 */
package com.valrerio.ryzc2.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.valrerio.ryzc2.AppActivity;
import com.valrerio.ryzc2.iflyTtsAikit.DataTool;
import com.valrerio.ryzc2.iflyTtsAikit.FileUtils;

import java.io.File;

public class AnZhanUtil {
   /**
    * Resolved against the app's files directory by File(parent, child), so the leading slash keeps
    * the result inside filesDir.
    */
   private static String aikitPathReal = "/xzhd/aikit/";        //语音引擎文件夹
   private static String aikitPathInData = "";      // 语音引擎数据存放目录
   static String getAikitPathInData()
   {
       return aikitPathInData;
   }
   public static AppActivity activity;




    /**
     * Always unpacks into the base aikit folder, not a per-language subfolder, and every language
     * is saved to the same fixed temp file name in external cache.
     */
    public static void downloadFileLanguage(String language)
    {

        System.out.print("-------java---downloadFileLanguage------path:"+language+"\n");

        File file = new File(activity.getFilesDir(), aikitPathReal);
        // The trailing slash is appended because getAbsolutePath drops it, e.g.
        // "<filesDir>/xzhd/aikit/".
        aikitPathInData = file.getAbsolutePath() + "/";//aikit文件存放目录
        boolean isEmpty = FileUtils.isDirectoryEmpty(aikitPathInData);
        if (isEmpty) {
            FileUtils.createDirectory(aikitPathInData);
        }

        String zipUrl= "https://assets.example/client/LandHengHonor/webPC5/RES_XTTS/"+language+".zip";
        String savePathTemp = new File(activity.getExternalCacheDir(), "1_aikitxiaoyan.zip").getAbsolutePath();
        System.out.print("--------aikitPathInData1:"+savePathTemp);

        HttpTool.asyncDownload(zipUrl, savePathTemp, new HttpTool.Callback() {
            @Override
            public void result(String text) {
                // text 为空时说明文件下载失败
                if (null != text) {
                    try {
                        // 解压文件至语音引擎目录下
                        System.out.print("--------开始解压------text:"+text+",aikitPathInData:" + getAikitPathInData());

                        // The target folder is read when the callback fires, so an
                        // isPathDirectoryEmpty call made before the download ends changes where
                        // the zip lands; unzip errors are printed and the caller gets no failure
                        // signal.
                        DataTool.unZip(text, getAikitPathInData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }


    /**
     * Returns the string "1" when "<filesDir>/xzhd/aikit/<languageFolder>/" has content and "0"
     * when FileUtils reports it empty; it also repoints aikitPathInData, e.g. "en" gives
     * ".../xzhd/aikit/en/".
     */
    public static String isPathDirectoryEmpty(String languageFolder)
    {
        File file = new File(activity.getFilesDir(), aikitPathReal + languageFolder + "/");
        aikitPathInData = file.getAbsolutePath() + "/";//aikit文件存放目录
        boolean isEmpty = FileUtils.isDirectoryEmpty(aikitPathInData);
        if (isEmpty) {
            return "0";
        }
        return "1";
    }

        /**
         * 获取默认SharedPreferences（Android 7.0+ 使用设备保护存储）
         */
        public static SharedPreferences getSharedPreferences(Context context) {
            Context directBootContext;
            if (context == null) return null;

            // Device-protected storage lets these settings be read before the user first unlocks
            // the device; older versions use the normal context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                directBootContext = context.createDeviceProtectedStorageContext();
            } else {
                directBootContext = null;
            }
            if (directBootContext == null) directBootContext = context;

            return PreferenceManager.getDefaultSharedPreferences(directBootContext);
        }

        /**
         * Each getter returns its default both when there is no preferences object and when the
         * key was never stored: speed 50, volume 100, pitch 50, scale 1.
         */
        public static int getSpeed()
        {
            SharedPreferences sharedPreferences=getSharedPreferences(activity);
            if (sharedPreferences == null)
            {
                return 50;
            } else {

                return sharedPreferences.getInt("speed", 50);
            }
        }

       public static int getVolume()
       {
           SharedPreferences sharedPreferences=getSharedPreferences(activity);
           if (sharedPreferences == null)
           {
               return 100;
           } else {

               return sharedPreferences.getInt("volume", 100);
           }
       }

    public static int getPitch()
    {
        SharedPreferences sharedPreferences=getSharedPreferences(activity);
        if (sharedPreferences == null)
        {
            return 50;
        } else {

            return sharedPreferences.getInt("pitch", 50);
        }
    }

    public static int getScale()
    {
        SharedPreferences sharedPreferences=getSharedPreferences(activity);
        if (sharedPreferences == null)
        {
            return 1;
        } else {

            return sharedPreferences.getInt("scale", 1);
        }
    }




}

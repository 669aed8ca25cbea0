/*
 * Helpers for plain-text log files. One renames a .txt file in the app's internal log folder and
 * records the new name through DataTool. The other appends a line to a file at any path.
 */
package com.valrerio.ryzc2.tools;

import com.valrerio.ryzc2.AppActivity;
import com.valrerio.ryzc2.iflyTtsAikit.DataTool;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogWriteUploadUtil {


    public static AppActivity app;


    /**
     * Both names are given without the .txt suffix. The "newFileName" key is only saved when
     * renameTo succeeds. A missing old file or a failed rename only prints a console message.
     */
    public static void renameLogFile(String oldFileName,String newFileName) {
        // 获取内部存储器中的 log 文件夹
        File logDirectory = new File(AppActivity.activity.getFilesDir().getPath(), "log");

        // 如果 log 文件夹不存在，则创建它
        if (!logDirectory.exists()) {
            logDirectory.mkdirs();
        }

        // 创建旧文件和新文件对象
        File oldFile = new File(logDirectory, oldFileName + ".txt");
        File newFile = new File(logDirectory, newFileName + ".txt");

        // 判断旧文件是否存在
        if (oldFile.exists()) {
            // 尝试重命名文件
            boolean success = oldFile.renameTo(newFile);
            if (success) {
                // 保存新文件名
                DataTool.saveDataString(AppActivity.activity, "newFileName", newFileName );
                System.out.println("File renamed successfully.");
            } else {
                System.out.println("Failed to rename the file.");
            }
        } else {
            System.out.println("The old file does not exist.");
        }
    }


    public static void writeLogData(String path,String log){
        FileWriter writer = null;
        try{
            // The true flag opens the file in append mode, so each call adds one newline-ended
            // entry. The file is opened and closed on every call. IO errors are printed, not
            // thrown.
            writer = new FileWriter(path, true);
            writer.write(log + "\n");
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 确保文件被关闭
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



}

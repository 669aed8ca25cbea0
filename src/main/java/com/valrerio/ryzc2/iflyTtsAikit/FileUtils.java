/*
 * Copies a folder tree bundled in the app's assets into external storage. createXttsDirAndCopyFile
 * is the entry point: it makes the target directory and copies only if that directory is empty.
 * copyFiles walks the asset tree through AssetManager.list, recursing into folders and calling
 * copyFile for each leaf. The directory helpers log their outcome and never throw, while copy
 * errors propagate as IOException up to the entry point.
 */
package com.valrerio.ryzc2.iflyTtsAikit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";
    /**
     * Streams the asset in 4 KB chunks and overwrites any existing file at destPath. The finally
     * block closes both streams even when a read or write fails, and only logs close errors, so
     * just open, read and write failures reach the caller.
     */
    public static void copyFile(Context context, String assetFileName, String destPath) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = context.getAssets().open(assetFileName);
            outputStream = new FileOutputStream(destPath);

            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            Log.d(TAG, "File copied: " + destPath);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close input stream", e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close output stream", e);
                }
            }
        }
    }

    public static void copyFiles(Context context, String assetDir, String destDir) throws IOException {
        AssetManager assetManager = context.getAssets();
        // Returned names are relative to assetDir, so each is joined back onto the directory path
        // below.
        String[] files = assetManager.list(assetDir);

        // A missing or empty asset folder copies nothing and does not create the destination
        // directory.
        if (files != null && files.length > 0) {
            createDirectory(destDir);

            for (String file : files) {
                String assetFilePath = assetDir + File.separator + file;
                String destFilePath = destDir + File.separator + file;

                String[] subFiles = assetManager.list(assetFilePath);
                // An asset path whose own listing is non-empty is treated as a folder and recursed
                // into; anything else is opened as a file. For example, "xtts/a" listing ["b.dat"]
                // leads to a copy of "xtts/a/b.dat".
                if (subFiles.length > 0) {
                    copyFiles(context, assetFilePath, destFilePath);
                } else {
                    copyFile(context, assetFilePath, destFilePath);
                }
            }
        }
    }

    /**
     * Never throws; if mkdirs fails this is only logged, and later writes into the path fail
     * instead.
     */
    public static void createDirectory(String directoryPath) {
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            boolean success = directory.mkdirs();
            if (success) {
                Log.d(TAG, "Directory created: " + directoryPath);
            } else {
                Log.e(TAG, "Failed to create directory: " + directoryPath);
            }
        } else {
            Log.d(TAG, "Directory already exists: " + directoryPath);
        }
    }


    /**
     * The copy runs only when the xtts directory is missing or empty. Any existing entry skips the
     * whole copy, so a failed copy removes what it left.
     */
    public static void createXttsDirAndCopyFile(Context context) {
        String destDir = getExternalStoragePath() + File.separator+"xtts";
        createDirectory(destDir);
        // isDirectoryEmpty also returns true for a missing path, so the copy is still tried if
        // createDirectory failed.
        if (isDirectoryEmpty(destDir)) {
            try {
                copyFiles(context,"xtts", destDir);

            } catch (IOException e) {
                Log.e(TAG, "文件复制失败" + e.getMessage());
                // Removes destDir itself as well as its contents.
                deleteDirectory(new File(destDir));
            }
        }else{
            Log.d(TAG, "xtts folder is not empty. Skipping the operation.");
        }
    }


    /**
     * Depth-first: children go before their parent because a directory must be empty to delete.
     * Plain files list as null and are deleted directly. Delete results are ignored.
     */
    private static void deleteDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        directory.delete();
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }



    public static boolean hasStoragePermission(Context context) {
        return context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isDirectoryEmpty(String directoryPath) {
        File directory = new File(directoryPath);

        // A missing path or a regular file both count as empty.
        if (!directory.exists() || !directory.isDirectory()) {
            return true;
        }

        File[] files = directory.listFiles();
        // listFiles returns null on an I/O error, and that also counts as empty.
        return files == null || files.length == 0;
    }
}

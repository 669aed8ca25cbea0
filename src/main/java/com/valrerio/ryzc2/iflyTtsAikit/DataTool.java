/*
 * File helpers for speech data. unZip writes every entry of a zip archive out under a folder.
 * saveDataString keeps a string in the preferences store that AnZhanUtil also uses.
 */
package com.valrerio.ryzc2.iflyTtsAikit;

import android.content.Context;

import com.valrerio.ryzc2.tools.AnZhanUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataTool {

    /**
     * Unpacks every entry of the zip under dir, making folders as needed. Entry names are read as
     * UTF-8.
     */
    public static void unZip(String zip, String dir) throws Exception {
        try (ZipInputStream in = ZipStreams.newZipInputStream(new FileInputStream(zip), StandardCharsets.UTF_8)) {
            byte[] buff = new byte[8192];
            ZipEntry entry;
            // read returns -1 at the end of the current entry, not the whole archive, so the inner
            // loop copies exactly one entry per pass.
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made even when the archive lists no directory entry for them.
                file.getParentFile().mkdirs();
                // An existing file at that path is overwritten.
                try (OutputStream os = new FileOutputStream(file)) {
                    int len;
                    while ((len = in.read(buff)) != -1) {
                        os.write(buff, 0, len);
                    }
                }
            }
        }
    }

    /**
     * Stores the value in the same device-protected preferences that AnZhanUtil reads.
     */
    public static void saveDataString(Context context, String key, String value) {
        // apply writes in the background, so the value can be read back at once but may not yet be
        // on disk.
        AnZhanUtil.getSharedPreferences(context).edit().putString(key, value).apply();
    }
}

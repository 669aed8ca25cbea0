/*
 * Hosts the game engine screen and relays between its scripts and the Java side. onCreate
 * publishes the instance through two static fields and starts speech, and the static helpers and
 * callback methods depend on that having run. Everything headed for the game goes through
 * JavaGoJS, which builds one script call from a function name and one string. Config reloads,
 * voice chat results and local logs all either reach the game through that call or use the files
 * folder of this same instance.
 */
package com.valrerio.ryzc2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.valrerio.ryzc2.iflyTtsAikit.TTSManager;
import com.valrerio.ryzc2.tools.AnZhanUtil;
import com.valrerio.ryzc2.tools.HttpTool;
import com.valrerio.ryzc2.tools.LogWriteUploadUtil;
import com.valrerio.ryzc2.tools.PckRyzcJson;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Game screen. The game engine draws the game and runs its scripts; this class is the bridge
 * between them and the Java side (speech, downloads, logs, voice chat).
 */
public class AppActivity extends AppCompatActivity {
    /**
     * Set in onCreate. HttpTool, LogWriteUploadUtil and GvoiceNotify reach the game screen only
     * through this field.
     */
    public static AppActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any static helper below runs, since JsToJavaWriteLocalLog and
        // getAndroidId read it without a null check.
        activity = AppActivity.this;
        AnZhanUtil.activity = AppActivity.this;
        TTSManager.getInstance().init(this);
    }

    /**
     * Calls the game script's JavaGoJS(funName, data). Both values are quoted as script strings,
     * so JSON text passes through unchanged.
     */
    public static void JavaGoJS(String funName, String data) {
        // Example: funName "f1" and data a "quoted" text give JavaGoJS("f1","a \"quoted\" text"),
        // so quotes in the data cannot end the script string early.
        String script = "JavaGoJS(" + JSONObject.quote(funName) + "," + JSONObject.quote(data) + ")";
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    /**
     * Appends one line to files/log/<androidId>.txt, the folder that renameLogFile uses.
     */
    public static void JsToJavaWriteLocalLog(String androidId, String log) {
        // Needs onCreate to have run so that activity is set; the folder is made on the first
        // write and reused afterwards.
        File logDirectory = new File(activity.getFilesDir().getPath(), "log");
        if (!logDirectory.exists()) {
            logDirectory.mkdirs();
        }
        // With androidId "a1b2c3" the line goes to files/log/a1b2c3.txt, and repeated calls append
        // to the same file.
        LogWriteUploadUtil.writeLogData(new File(logDirectory, androidId + ".txt").getPath(), log);
    }

    public static String getAndroidId() {
        // The log file name used by JsToJavaWriteLocalLog comes from this id.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Replaces the config as MainActivity does and hands the text on to the game. Malformed JSON
     * is only printed, and the old config stays.
     */
    public void downloadJsonOver(String json) {
        try {
            // A fresh bean is filled first and only then assigned, so a JSONException skips both
            // the assignment and the call to the game.
            PckRyzcJson bean = new PckRyzcJson();
            bean.fromJson(new JSONObject(json));
            HttpTool.pckRyzcJson = bean;
            // The game gets the raw reply text, not the parsed bean.
            JavaGoJS("downloadJsonOver", json);
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("------AppActivity---downloadJsonOver JSONException="+e+"\n");
        }
    }

    /**
     * Hands the downloaded apk to the system installer through the FileProvider of
     * res/xml/file_paths.xml.
     */
    public void InstallAllApk(String path) {
        Uri uri = FileProvider.getUriForFile(this, "com.valrerio.ryzc2.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK is set on the
        // intent here.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //--------------------------语音SDK回调（GvoiceNotify）-----------------------
    public void OnApplyMessageKeyComplete(int code) {
        // The code is sent as its decimal text, e.g. 7 becomes "7".
        JavaGoJS("OnApplyMessageKeyComplete", "" + code);
    }

    public void OnUploadReccordFileComplete(int code, String filePath, String fileID) {
        // Fields are joined with "|" into one string argument, e.g. 0, "a.dat", "f1" give
        // "0|a.dat|f1".
        JavaGoJS("OnUploadReccordFileComplete", code + "|" + filePath + "|" + fileID);
    }

    public void OnDownloadRecordFileComplete(int code, String filePath, String fileID) {
        JavaGoJS("OnDownloadRecordFileComplete", code + "|" + filePath + "|" + fileID);
    }

    public void OnPlayRecordFilComplete(int code, String filePath) {
        JavaGoJS("OnPlayRecordFilComplete", code + "|" + filePath);
    }

    public void OnSpeechTranslateComplete(int code, String fileID, String result, String targetText, int language) {
        // Five fields in this order, e.g. 3, "f3", "hello", "hola", 4 give "3|f3|hello|hola|4".
        JavaGoJS("OnSpeechTranslateComplete", code + "|" + fileID + "|" + result + "|" + targetText + "|" + language);
    }
}

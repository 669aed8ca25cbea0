/*
 * Exercises AppActivity as the bridge to the game scripts, with a fresh activity and MockWebServer
 * for each test. Output capture starts before the activity is built, and script calls are then
 * checked as text in printed(), in the form the script helper builds. The device id is fixed to
 * a1b2c3, so log file names are known in advance. The tests cover the static references set in
 * onCreate, config reload, apk download and install, local log files and the voice chat callbacks.
 */
package com.valrerio.ryzc2;

import static com.valrerio.ryzc2.TestSupport.capture;
import static com.valrerio.ryzc2.TestSupport.printed;
import static com.valrerio.ryzc2.TestSupport.runTasks;
import static com.valrerio.ryzc2.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.valrerio.ryzc2.gvoice.GvoiceNotify;
import com.valrerio.ryzc2.iflyTtsAikit.TTSManager;
import com.valrerio.ryzc2.tools.AnZhanUtil;
import com.valrerio.ryzc2.tools.HttpTool;
import com.valrerio.ryzc2.tools.LogWriteUploadUtil;
import com.valrerio.ryzc2.tools.PckRyzcJson;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The game screen and what reaches the game's scripts through it. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private final MockWebServer server = new MockWebServer();
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        capture();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // getAndroidId reads the setting at call time, so setting it after setup still names the
        // log files.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String script(String funName, String data) {
        // Example: script("f1", "7") gives evalString: JavaGoJS("f1","7"); data must already carry
        // the escapes JSONObject.quote adds.
        return "evalString: JavaGoJS(\"" + funName + "\",\"" + data + "\")";
    }

    @Test
    public void gameScreenBridgesToTheScripts() {
        assertSame(activity, AppActivity.activity);
        assertSame(activity, AnZhanUtil.activity);
        // m_activity is read by reflection to show TTSManager got this same instance.
        assertSame(activity, ReflectionHelpers.getField(TTSManager.getInstance(), "m_activity"));

        AppActivity.JavaGoJS("f1", "a \"quoted\" text");
        // The expected text has backslashes before the inner quotes, as quoting adds them.
        assertTrue(printed().contains(script("f1", "a \\\"quoted\\\" text")));
    }

    @Test
    public void configReloadReplacesTheConfig() throws Exception {
        HttpTool.urlHeadRun = server.url("/an_ryzc2_16.json").toString();
        String json = "{\"anver\":\"40\",\"logintestai\":\"ai_r\"}";
        server.enqueue(new MockResponse().setBody(json));
        HttpTool.downloadJson();
        // The test waits until the game call shows up in printed output before checking the
        // config.
        waitFor(() -> printed().contains("JavaGoJS(\"downloadJsonOver\""));

        assertEquals("40", HttpTool.pckRyzcJson.anver);
        assertEquals("ai_r", HttpTool.pckRyzcJson.logintestai);
        // Replacing each quote with an escaped one matches how the reply is quoted for the script.
        assertTrue(printed().contains(script("downloadJsonOver", json.replace("\"", "\\\""))));
        String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "log/a1b2c3.txt").toPath()), "UTF-8");
        // The log begins with the request URL, a fixed label and then the reply text.
        assertTrue(log.startsWith(HttpTool.urlHeadRun + "加载over。 httpJsonData：" + json));

        // a malformed reply keeps the config
        PckRyzcJson kept = HttpTool.pckRyzcJson;
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        HttpTool.downloadJson();
        waitFor(() -> printed().contains("downloadJsonOver JSONException"));
        assertSame(kept, HttpTool.pckRyzcJson);
    }

    @Test
    public void appUpdateDownloadsAndInstalls() throws Exception {
        // The first and last bytes are marked, so a truncated or shifted copy fails the array
        // compare.
        byte[] apk = new byte[300000];
        apk[0] = 'P';
        apk[299999] = 'K';
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        runTasks(() -> HttpTool.downLoadApk(server.url("/update.apk").toString()));

        File saved = new File(activity.getFilesDir(), "pck/update.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // The game hears progress 100 once the whole file is saved.
        assertTrue(printed().contains(script("downloadApkprogress", "100")));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // files/pck/update.apk is exposed through the provider under this content URI.
        assertEquals("content://com.valrerio.ryzc2.fileprovider/pck/update.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // a failed download installs nothing
        server.enqueue(new MockResponse().setResponseCode(404));
        runTasks(() -> HttpTool.downLoadApk(server.url("/missing.apk").toString()));
        // After a 404, no install intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void localLogsAreWrittenAndRenamed() throws Exception {
        AppActivity.JsToJavaWriteLocalLog(AppActivity.getAndroidId(), "line one");
        AppActivity.JsToJavaWriteLocalLog(AppActivity.getAndroidId(), "line two");
        File log = new File(activity.getFilesDir(), "log/a1b2c3.txt");
        // Each call appends its text followed by a newline.
        assertEquals("line one\nline two\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));

        LogWriteUploadUtil.renameLogFile("a1b2c3", "player9");
        assertFalse(log.exists());
        assertTrue(new File(activity.getFilesDir(), "log/player9.txt").exists());
        // The rename also stores the new name under "newFileName".
        assertEquals("player9", AnZhanUtil.getSharedPreferences(activity).getString("newFileName", null));

        // a missing old file is not renamed and nothing is stored
        LogWriteUploadUtil.renameLogFile("nobody", "other");
        assertFalse(new File(activity.getFilesDir(), "log/other.txt").exists());
        // The stored name is still the one from the earlier, successful rename.
        assertEquals("player9", AnZhanUtil.getSharedPreferences(activity).getString("newFileName", null));
    }

    @Test
    public void voiceChatResultsReachTheGame() {
        // GvoiceNotify reaches the game through AppActivity.activity, set in setUp, and each event
        // turns into one On…Complete script call.
        GvoiceNotify notify = new GvoiceNotify();
        notify.OnApplyMessageKey(7);
        notify.OnUploadFile(0, "a.dat", "f1");
        notify.OnDownloadFile(1, "b.dat", "f2");
        notify.OnPlayRecordedFile(2, "c.dat");
        notify.OnSpeechTranslate(3, "f3", "hello", "hola", 4);

        String out = printed();
        assertTrue(out.contains(script("OnApplyMessageKeyComplete", "7")));
        assertTrue(out.contains(script("OnUploadReccordFileComplete", "0|a.dat|f1")));
        assertTrue(out.contains(script("OnDownloadRecordFileComplete", "1|b.dat|f2")));
        assertTrue(out.contains(script("OnPlayRecordFilComplete", "2|c.dat")));
        assertTrue(out.contains(script("OnSpeechTranslateComplete", "3|f3|hello|hola|4")));
    }
}

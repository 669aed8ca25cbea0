/*
 * Checks helper and library calls that need no server: the low-end device check, two token
 * builders, URL parameter parsing, the looping audio player, asset copying and the package name.
 * Each test builds its own input. It then asserts on return values or on the state that
 * Robolectric's shadows record.
 */
package com.valrerio.ryzc2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import com.valrerio.center.android.pass_account_sdk_web_java.utils.CommonUtil;
import com.valrerio.ryzc2.agora.apaas.ApaasTokenBuilder;
import com.valrerio.ryzc2.agora.signal.SignalingToken;
import com.valrerio.ryzc2.iflyTtsAikit.FileUtils;
import com.valrerio.ryzc2.tools.AudioPlayer;
import com.valrerio.ryzc2.tools.HttpTool;
import com.valrerio.ryzc2.webv.PlatformAndroid;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The library calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Fixed inputs for the token builders; buildAppToken accepts APP_ID but returns "" for
     * "not-an-app-id".
     */
    private static final String APP_ID = "970ca35de60c44645bbae8a215061b33";
    private static final String CERTIFICATE = "5cfd2fd1755d40ecb72977518be15d3b";

    @Test
    public void deviceWithPlentyOfMemoryIsNotLowEnd() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8 × 1024 × 1024 × 1024 = 8589934592 bytes of total memory.
        memory.totalMem = 8L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertFalse(HttpTool.isLowEndDevice(context));
    }

    @Test
    public void signalingTokenHashesAccountAppAndExpiry() throws Exception {
        // The expected value is "1:", the app id, the expiry 1700000000 and 32 hex characters, so
        // any change to the hashed input changes it.
        assertEquals("1:app1:1700000000:c7f4c0faea63f4462047f651c7c1cce6",
                SignalingToken.getToken("app1", "cert1", "acc1", 1700000000));
    }

    @Test
    public void apaasTokensAreBuiltForValidIdsOnly() {
        ApaasTokenBuilder builder = new ApaasTokenBuilder();
        // Tokens from valid ids start with "007"; an invalid app id gives an empty string.
        assertTrue(builder.buildAppToken(APP_ID, CERTIFICATE, 600).startsWith("007"));
        assertTrue(builder.buildRoomUserToken(APP_ID, CERTIFICATE, "room1", "user1", (short) 2, 600).startsWith("007"));
        assertTrue(builder.buildUserToken(APP_ID, CERTIFICATE, "user1", 600).startsWith("007"));
        assertEquals("", builder.buildAppToken("not-an-app-id", CERTIFICATE, 600));
    }

    @Test
    public void urlParamsAreDecoded() {
        // "ticket=a=b" splits at the first '=', so its value is "a=b"; "flag" has no '=' and is
        // dropped, which leaves 3 entries. "%E4%BD%A0+1" decodes with '+' read as a space.
        Map<String, String> params = CommonUtil.parseUrlParams("account=p%40x.com&ticket=a=b&flag&name=%E4%BD%A0+1");
        assertEquals(3, params.size());
        assertEquals("p@x.com", params.get("account"));
        assertEquals("a=b", params.get("ticket"));
        assertEquals("你 1", params.get("name"));
        assertTrue(CommonUtil.parseUrlParams("").isEmpty());
        // Both empty and null input give an empty map rather than throwing.
        assertTrue(CommonUtil.parseUrlParams(null).isEmpty());
    }

    @Test
    public void audioPlayerLoopsPlaysPausesAndStops() {
        Context context = RuntimeEnvironment.getApplication();
        int track = 0x7f990001;
        // Media info is registered for exactly this resource URI, so the player for track can be
        // prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.valrerio.ryzc2/" + track),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlayer.initAudio(context, track);
        // The private static field is read by reflection to inspect the player's state.
        MediaPlayer player = ReflectionHelpers.getStaticField(AudioPlayer.class, "mediaPlayer");
        assertTrue(player.isLooping());
        AudioPlayer.playAudio();
        // A second playAudio while the player is started leaves it started.
        AudioPlayer.playAudio();
        assertEquals(State.STARTED, shadowOf(player).getState());
        AudioPlayer.pauseAudio();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        AudioPlayer.stopAudio();
        // END is the state a MediaPlayer reaches once released.
        assertEquals(State.END, shadowOf(player).getState());

        // an id with no media makes no player, and the rest does nothing
        AudioPlayer.initAudio(context, track + 1);
        assertNull(ReflectionHelpers.getStaticField(AudioPlayer.class, "mediaPlayer"));
        AudioPlayer.playAudio();
        AudioPlayer.pauseAudio();
        AudioPlayer.stopAudio();
    }

    @Test
    public void fileUtilsCopiesAssetsAndTellsEmptyFolders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getFilesDir(), "copies");
        // A missing folder counts as empty, and so does a plain file, as checked further down.
        assertTrue(FileUtils.isDirectoryEmpty(folder.getPath()));
        assertTrue(folder.mkdirs());
        assertTrue(FileUtils.isDirectoryEmpty(folder.getPath()));
        File copy = new File(folder, "copy.mp3");
        // The asset is copied byte for byte and compared with the source file in src/main/assets.
        FileUtils.copyFile(context, "zhandoubeijyin.mp3", copy.getPath());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/zhandoubeijyin.mp3")),
                Files.readAllBytes(copy.toPath()));
        assertFalse(FileUtils.isDirectoryEmpty(folder.getPath()));
        assertTrue(FileUtils.isDirectoryEmpty(copy.getPath()));

        // the app ships no xtts assets: the folder is made and stays empty
        FileUtils.createXttsDirAndCopyFile(context);
        File xtts = new File(Environment.getExternalStorageDirectory(), "xtts");
        assertTrue(xtts.isDirectory());
        assertEquals(0, xtts.list().length);
    }

    @Test
    public void packageNameIsTheApps() {
        assertEquals("com.valrerio.ryzc2", PlatformAndroid.getPackageName(RuntimeEnvironment.getApplication()));
    }
}

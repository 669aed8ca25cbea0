/*
 * Drives MainActivity from launch through config, permissions, the spoken guide and the sign-in,
 * against a MockWebServer that answers the config request. start() queues one reply, clears
 * pckRyzcJson, builds the activity and waits until the config is either applied or rejected. setUp
 * also points HttpTool at the server, gives every media source a 1000 ms length so guide sounds
 * can play, and starts output capture. With a screen-reader service enabled, the guide screens
 * appear instead of the sign-in dialog.
 */
package com.valrerio.ryzc2;

import static com.valrerio.ryzc2.TestSupport.capture;
import static com.valrerio.ryzc2.TestSupport.opened;
import static com.valrerio.ryzc2.TestSupport.printed;
import static com.valrerio.ryzc2.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.EditText;

import com.valrerio.ryzc2.tools.HttpTool;
import com.valrerio.ryzc2.tools.PckRyzcJson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Start and config, the spoken guide, and the sign-in without a screen reader. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        HttpTool.urlHeadRun = server.url("/an_ryzc2_16.json").toString();
        // HttpTool's fields are static and outlive each test, so they are reset here.
        HttpTool.pckRyzcJson = null;
        // Without media info for a source, the guide screens' players could not be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        capture();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts MainActivity with the config the server answers, and waits until it has been handled. */
    private MainActivity start(String config) throws Exception {
        server.enqueue(new MockResponse().setBody(config));
        // Reset on every start, so the wait below sees only the outcome of this reply even when a
        // test starts several times.
        HttpTool.pckRyzcJson = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // The config is asked for with a numeric t query added to the path.
        assertTrue(request.getPath().matches("/an_ryzc2_16.json\\?t=\\d+"));
        // A malformed reply never sets pckRyzcJson, so the printed JSONException also ends the
        // wait.
        waitFor(() -> HttpTool.pckRyzcJson != null || printed().contains("JSONException"));
        return activity;
    }

    private static String login(String url) {
        return "{\"logintesturl\":\"" + url + "\",\"logintestai\":\"ai_x\"}";
    }

    private static void enableSpokenFeedbackService() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // The service asks for touch exploration, and the settings activity name is later expected
        // in HttpTool.http_curdp.
        info.flags = AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE;
        // This name is set through a private field by reflection.
        ReflectionHelpers.setField(info, "mSettingsActivityName", "com.reader.Settings");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void servedConfigIsAppliedAndOpensTheSignIn() throws Exception {
        // The config sets only three keys, so every other field keeps its default.
        MainActivity activity = start("{\"logintesturl\":\"http://acct-test.example:18000/x\",\"logintestai\":\"ai_t\",\"anver\":\"30\"}");

        PckRyzcJson config = HttpTool.pckRyzcJson;
        assertEquals("30", config.anver);
        assertEquals("ai_t", config.logintestai);
        assertEquals("hw.relay.example", config.ip4); // a key missing from the config keeps its default
        assertEquals("15", config.iosver);
        assertEquals("0", HttpTool.istouch1);
        // activity_main11 (an empty frame), and the sign-in over it
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertNull(activity.findViewById(R.id.button4));
        assertEquals("Sign in (test, ai_t)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // one permission request at a time: the microphone follows the answer to the Bluetooth one
        String[] bluetooth = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, bluetooth[0]);
        // A zero-filled array grants every permission, since PERMISSION_GRANTED is 0; only then is
        // the microphone requested.
        activity.onRequestPermissionsResult(1001, bluetooth, new int[bluetooth.length]);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void belowAndroid12WithLocationGrantedBluetoothIsAskedToTurnOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to R (API 30) for the code path below Android 12, and restored in
        // finally so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        MainActivity activity;
        try {
            activity = start(login("https://elsewhere.example/a"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        List<String> asked = new ArrayList<>();
        // All intents started for a result are drained, since the enable request need not be the
        // first.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            asked.add(next.intent.getAction());
        }
        assertTrue(asked.contains(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void malformedConfigLeavesTheScreen() throws Exception {
        // "{not json" cannot be parsed, so no config is set, no layout is loaded, no dialog
        // appears and the activity keeps running.
        MainActivity activity = start("{not json");

        assertNull(HttpTool.pckRyzcJson);
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachFieldOfRNamesTheResourceAtItsId() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int shipped = 0;
        // Each R field is looked up by name, and style fields swap '_' for '.', e.g. a_b is looked
        // up as a.b.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
                int id = resources.getIdentifier(name, type.getSimpleName(), "com.valrerio.ryzc2");
                // An id of 0 means the resource is not shipped, so that field is skipped.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), id);
                    assertEquals(name, resources.getResourceEntryName(id));
                    shipped++;
                }
            }
        }
        // Exactly 16 of R's fields name shipped resources.
        assertEquals(16, shipped);
    }

    @Test
    public void spokenGuideLeadsToTheLogin() throws Exception {
        enableSpokenFeedbackService();
        MainActivity main = start(login("http://acct-test.example:18000/x"));

        // With the screen reader, istouch1 turns to "1" and the guide replaces the sign-in.
        assertEquals("1", HttpTool.istouch1);
        assertEquals("com.reader.Settings", HttpTool.http_curdp);
        assertEquals(main.getString(R.string.guidename1), text(main, R.id.button4));
        assertEquals(main.getString(R.string.confirm), text(main, R.id.button3));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(printed().contains("getSettingsActivityName=com.reader.Settings"));

        MediaPlayer player = ReflectionHelpers.getField(main, "mediaPlayer");
        // The guide sound is playing until confirm is pressed.
        assertTrue(player.isPlaying());
        main.findViewById(R.id.button3).performClick();
        assertFalse(player.isPlaying());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // Confirm stops the sound, opens MainActivity2 and finishes this screen.
        assertTrue(main.isFinishing());

        MainActivity2 second = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        assertEquals(second.getString(R.string.guidename2), text(second, R.id.button4));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
        second.findViewById(R.id.button3).performClick();
        next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity3.class.getName(), next.getComponent().getClassName());

        MainActivity3 third = Robolectric.buildActivity(MainActivity3.class, next).setup().get();
        assertEquals(third.getString(R.string.guidename3), text(third, R.id.button4));
        third.findViewById(R.id.button3).performClick();
        assertEquals(MainLoginWebViewActivity.class.getName(),
                shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideScreensLeftByBackReleaseTheirSound() {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity2.class, MainActivity3.class)) {
            // Built without an intent, straight to the resumed state.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
            assertTrue(player.isPlaying());
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            // END shows the player was released when the screen was left by back.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void signInPicksTheEnvironmentAndOpensTheGame() throws Exception {
        // Each case is a login URL and the dialog title: the host picks test, prod_cn or prod, and
        // the title also shows logintestai.
        String[][] cases = {
                {"http://acct-test.example:18000/a", "Sign in (test, ai_x)"},
                {"https://acct-cn.example:18000/a", "Sign in (prod_cn, ai_x)"},
                {"https://acct-intl.example:18000/a", "Sign in (prod, ai_x)"}};
        AlertDialog dialog = null;
        MainActivity activity = null;
        for (String[] c : cases) {
            activity = start(login(c[0]));
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], shadowOf(dialog).getTitle().toString());
        }

        // an empty account signs nobody in
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper.
        ShadowLooper.idleMainLooper();
        assertNull(opened(activity));

        // The statics are cleared so the values checked below come from this sign-in.
        HttpTool.account = "";
        HttpTool.ticket = "";
        activity = start(login("https://acct-intl.example:18000/a"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("player1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("player1", HttpTool.account);
        assertTrue(HttpTool.ticket.length() > 0);
        assertEquals(AppActivity.class.getName(), opened(activity));
        assertTrue(activity.isFinishing());

        // a host that matches none opens no sign-in
        activity = start(login("https://elsewhere.example/a"));
        // The latest dialog is still the earlier one, so no sign-in was created for this host.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}

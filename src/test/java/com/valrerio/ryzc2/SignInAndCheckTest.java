/*
 * Robolectric tests of the sign-in dialog that opens after the guide, the screen-reader check
 * screen, and that screen's media-volume watcher. login() writes the static HttpTool.pckRyzcJson
 * config before building the sign-in activity, because the dialog is already up once setup()
 * returns. The outcomes are read from static HttpTool fields, from output captured by
 * TestSupport.capture(), and from the intents that TestSupport.opened() drains. The last activity
 * and dialog built in the loop are the ones the rest of the first test works on.
 */
package com.valrerio.ryzc2;

import static com.valrerio.ryzc2.TestSupport.capture;
import static com.valrerio.ryzc2.TestSupport.opened;
import static com.valrerio.ryzc2.TestSupport.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.EditText;

import com.valrerio.ryzc2.tools.HttpTool;
import com.valrerio.ryzc2.tools.PckRyzcJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The sign-in after the guide, and the screen-reader check. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndCheckTest {

    /**
     * Builds a fresh PckRyzcJson on each call, so no URL or ai value carries over from an earlier
     * call; both are set before setup(), which runs onCreate, starts and resumes the screen.
     */
    private static MainLoginWebViewActivity login(String url) {
        HttpTool.pckRyzcJson = new PckRyzcJson();
        HttpTool.pckRyzcJson.logintesturl = url;
        HttpTool.pckRyzcJson.logintestai = "ai_w";
        return Robolectric.buildActivity(MainLoginWebViewActivity.class).setup().get();
    }

    @Test
    public void signInAfterTheGuidePicksTheEnvironmentAndOpensTheCheck() throws Exception {
        // Each row pairs a sign-in URL with the dialog title expected for it; the ", ai_w" part of
        // every title comes from logintestai set in login(), and the rows differ only in scheme
        // and host.
        String[][] cases = {
                {"http://passport-test.example:18000/p", "Sign in (test, ai_w)"},
                {"https://passport-cn.example:18000/p", "Sign in (prod_cn, ai_w)"},
                {"https://passport-intl.example:18000/p", "Sign in (prod, ai_w)"}};
        // Keeps the activity from the last row only, the prod one, because that activity owns the
        // latest dialog used after the loop.
        MainLoginWebViewActivity activity = null;
        // Capture starts before any screen runs, so the ticket check below sees everything printed
        // during sign-in.
        capture();
        for (String[] c : cases) {
            activity = login(c[0]);
            // The latest dialog after each build belongs to the activity just built, so each title
            // is checked against its own row.
            assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
        // The dialog's custom view is cast straight to EditText, so the test expects the account
        // field to be that whole view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("player2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the HttpTool fields are set and
        // the next screen is started before the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals("player2", HttpTool.account);
        // The success link carries the typed account and the generated ticket, for example
        // account=player2 followed by &ticket= and the ticket.
        assertEquals("ryzcwebview://success?account=player2&ticket=" + HttpTool.ticket, HttpTool.webview);
        assertTrue(HttpTool.ticket.length() > 0);
        // The ticket is checked against all the output printed since capture(), so any log line
        // that contains it fails the test.
        assertFalse(printed().contains(HttpTool.ticket)); // the ticket stays out of the log
        // opened() drains every intent this activity started and gives back the first that names a
        // component.
        assertEquals(TalkBackCheckActivity.class.getName(), opened(activity));
        assertTrue(activity.isFinishing());

        // the acct- hosts of the first sign-in are not this screen's: no sign-in opens
        login("http://acct-test.example:18000/x");
        // Checks object identity: a new sign-in dialog would become the latest one, so the same
        // object proves that none was shown for the acct- host.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void screenReaderCheckOpensTheGame() throws Exception {
        // A fresh check screen with touch exploration off: it waits for the button instead of
        // opening anything on its own.
        TalkBackCheckActivity activity = Robolectric.buildActivity(TalkBackCheckActivity.class).setup().get();
        Button button = activity.findViewById(R.id.button4);
        assertEquals(activity.getString(R.string.guidename4), button.getText().toString());
        // The click is expected to open the game screen and finish the check screen at once.
        button.performClick();
        assertEquals(AppActivity.class.getName(), opened(activity));
        assertTrue(activity.isFinishing());

        // touch exploration turning off
        AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Touch exploration is on when the screen is created, so the screen stays open and starts
        // nothing yet.
        shadowOf(am).setTouchExplorationEnabled(true);
        activity = Robolectric.buildActivity(TalkBackCheckActivity.class).setup().get();
        assertNull(opened(activity));
        shadowOf(am).setTouchExplorationEnabled(false);
        // The change reaches the screen through a callback on the main looper; idling runs it, and
        // turning exploration off then opens the game.
        ShadowLooper.idleMainLooper();
        assertEquals(AppActivity.class.getName(), opened(activity));

        // a check screen left by back no longer follows touch exploration
        shadowOf(am).setTouchExplorationEnabled(true);
        // The controller is kept so that the lifecycle can be driven through to destroy after back
        // is pressed.
        ActivityController<TalkBackCheckActivity> left = Robolectric.buildActivity(TalkBackCheckActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(am).setTouchExplorationEnabled(false);
        ShadowLooper.idleMainLooper();
        // Turning exploration off after the screen was destroyed must start nothing, so the
        // screen's listener must not outlive it.
        assertNull(opened(left.get()));
    }

    @Test
    public void mutedMediaVolumeIsSetToHalf() throws Exception {
        // The controller is kept so the screen can be destroyed later, which ends the volume
        // watching.
        ActivityController<TalkBackCheckActivity> controller = Robolectric.buildActivity(TalkBackCheckActivity.class).setup();
        TalkBackCheckActivity activity = controller.get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The expected restored volume is max / 2 with integer division; for example a maximum of
        // 15 gives 7.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // After each volume change the test notifies Settings.System.CONTENT_URI itself, because
        // that notification is what the screen reacts to.
        activity.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        // A non-zero volume such as 3 is left alone, and no toast is shown.
        assertNull(ShadowToast.getLatestToast());

        // Volume 0 counts as muted and triggers the reset to half and the toast.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("媒体音量已自动调整为50%", ShadowToast.getTextOfLatestToast());

        // once the screen is gone, the volume is no longer watched
        controller.pause().stop().destroy();
        // Muting again after destroy; with no watcher left, nothing resets the volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Only the toast from the first mute was shown; a second toast would mean the watcher
        // still ran after destroy.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

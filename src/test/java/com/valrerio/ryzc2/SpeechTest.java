/*
 * Robolectric tests of the speech settings in AnZhanUtil and of TextToSpeak, both with the
 * platform TextToSpeech engine ("system") and with the offline voices ("xf"). The settings come
 * from AnZhanUtil's static activity: with none set, the getters give defaults, so each test clears
 * it first, and store() works only after a screen has been built. The system-engine tests fake the
 * installed engines through the package manager shadow and call each engine's init callback by
 * hand, so every step of the engine fallback happens when the test says. The offline tests run on
 * other threads and are observed through printed output and TestSupport.waitFor.
 */
package com.valrerio.ryzc2;

import static com.valrerio.ryzc2.TestSupport.capture;
import static com.valrerio.ryzc2.TestSupport.printed;
import static com.valrerio.ryzc2.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import com.valrerio.ryzc2.iflyTtsAikit.TextToSpeak;
import com.valrerio.ryzc2.tools.AnZhanUtil;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** The speech settings, the system engine and the offline voices. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * The application context, used both to install the fake engines and to build each
     * TextToSpeak.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // With no activity, the getters fall back to defaults, and the first test depends on that;
        // capture() must run before any test reads printed().
        AnZhanUtil.activity = null;
        capture();
    }

    /**
     * Writes through the preferences of AnZhanUtil.activity, so an activity must be built first;
     * commit() is synchronous, so the next getter already sees the value.
     */
    private static void store(String key, int value) {
        AnZhanUtil.getSharedPreferences(AnZhanUtil.activity).edit().putInt(key, value).commit();
    }

    @Test
    public void speechSettingsFallBackToDefaults() {
        // The defaults with no activity are speed 50, volume 100, pitch 50 and scale 1.
        assertEquals(50, AnZhanUtil.getSpeed());
        assertEquals(100, AnZhanUtil.getVolume());
        assertEquals(50, AnZhanUtil.getPitch());
        assertEquals(1, AnZhanUtil.getScale());

        // Built before store() is called, since store() needs AnZhanUtil.activity.
        Robolectric.buildActivity(AppActivity.class).setup();
        store("speed", 70);
        store("scale", 3);
        assertEquals(70, AnZhanUtil.getSpeed());
        assertEquals(3, AnZhanUtil.getScale());
        // Volume and pitch were never stored, so they keep their defaults.
        assertEquals(100, AnZhanUtil.getVolume());
        assertEquals(50, AnZhanUtil.getPitch());
        // the settings live in device-protected storage
        assertEquals(70, android.preference.PreferenceManager.getDefaultSharedPreferences(
                context.createDeviceProtectedStorageContext()).getInt("speed", 0));
    }

    /**
     * Reads the engine package that the framework TextToSpeech was built with, from its private
     * field.
     */
    private static String engine(TextToSpeech tts) {
        return ReflectionHelpers.getField(tts, "mRequestedEngine");
    }

    /**
     * Reads the framework's parameter bundle of the last engine, where setSpeechRate and setPitch
     * store their value times 100 as an int.
     */
    private static int param(String key) {
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        return params.getInt(key);
    }

    /**
     * Sets the default engine in Settings.Secure, then registers each name as an activity that
     * answers ACTION_CHECK_TTS_DATA, so the framework lists it as an installed engine.
     */
    private void installEngines(String defaultEngine, String... names) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, defaultEngine);
        for (String name : names) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = name;
            info.activityInfo.name = name + ".Check";
            info.nonLocalizedLabel = name;
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), info);
        }
    }

    @Test
    public void systemEngineFallsBackAndSpeaks() {
        // com.b.tts is the default and is tried first; com.a.tts is the only other engine, so it
        // is tried next.
        installEngines("com.b.tts", "com.a.tts", "com.b.tts");
        TextToSpeak speak = new TextToSpeak(context, "system");
        // The constructor creates its first engine at once, before any init callback has run.
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("com.b.tts", engine(first));

        // the default engine refuses the language: the next one is tried, and it accepts
        shadowOf(first).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // No language has been made available yet, so the default engine turns down the default
        // locale; it is shut down and a second engine is built.
        TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(first).isShutdown());
        assertEquals("com.a.tts", engine(second));
        // Making the default locale available before the second init lets that engine accept it
        // and stay running.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        shadowOf(second).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertFalse(shadowOf(second).isShutdown());
        assertEquals(Locale.getDefault(), shadowOf(second).getCurrentLanguage());

        // Built so that store() below has an activity to write through.
        Robolectric.buildActivity(AppActivity.class).setup();
        store("speed", 25);
        store("pitch", 25);
        // Speed and pitch of 25 both come out as 50, that is 0.5 times normal.
        speak.speakText("hello", "system", 11);
        assertEquals("hello", shadowOf(second).getLastSpokenText());
        assertEquals(50, param(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertEquals(50, param(TextToSpeech.Engine.KEY_PARAM_RATE));
        store("speed", 75);
        speak.speakText("again", "system", 12);
        // Only speed changed between the two calls, and the rate goes from 50 to 337, so the
        // settings are read again on each speak.
        assertEquals(337, param(TextToSpeech.Engine.KEY_PARAM_RATE));

        // onDone gets utterance id "1", yet the test expects the completion report to carry 12,
        // the id given to the last speakText.
        shadowOf(second).getUtteranceProgressListener().onDone("1");
        assertTrue(printed().contains("JavaGoJS(\"onSpeakCompleted\",\"12\")"));
        // Stopping also reports the id of the last speakText.
        speak.stop();
        assertTrue(shadowOf(second).isStopped());
        assertTrue(printed().contains("JavaGoJS(\"Android_StopSpeaking\",\"12\")"));
    }

    @Test
    public void lastSystemEngineTakesUsEnglishAndANewDefaultEngineIsFollowed() {
        // One engine only, and it is also the default, so there is nothing to fall back to.
        installEngines("com.a.tts", "com.a.tts");
        TextToSpeak speak = new TextToSpeak(context, "system");
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // no engine takes the language: the last one is kept, in US English
        shadowOf(last).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // No language was made available, so the last engine is kept and set to Locale.US rather
        // than shut down.
        assertFalse(shadowOf(last).isShutdown());
        assertEquals(Locale.US, shadowOf(last).getCurrentLanguage());
        speak.speakText("hello", "system", 1);
        assertEquals("hello", shadowOf(last).getLastSpokenText());

        // the player picks another default engine in the settings
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, "com.c.tts");
        // The test sends the change notification for TTS_DEFAULT_SYNTH itself; a new engine for
        // com.c.tts is built, and speech goes to it even though its init callback is never called
        // here.
        context.getContentResolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.TTS_DEFAULT_SYNTH), null);
        TextToSpeech chosen = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("com.c.tts", engine(chosen));
        speak.speakText("again", "system", 2);
        assertEquals("again", shadowOf(chosen).getLastSpokenText());
    }

    /**
     * Matches the engine's printed line up to its line end, so a text matches only whole and not
     * as the start of a longer text.
     */
    private static void waitForSpoken(String text) throws InterruptedException {
        waitFor(() -> printed().contains(",text=" + text + "\n"));
    }

    @Test
    public void offlineVoicesSpeakAndQueue() throws Exception {
        // The "xf" voices go through the offline engine, which prints each utterance and reports
        // its start and completion from its own thread.
        TextToSpeak speak = new TextToSpeak(context, "xf");
        speak.speakText("hi", "john", 7);
        // Voicer john gets lang=2, and the unknown voicer below gets lang=1; speed, pitch and
        // volume are the defaults because no activity is set.
        assertTrue(printed().contains("voicer=john,lang=2,speed=50,pitch=50,volume=100,text=hi"));
        // The offline engine needs 20 ms per character, so "hi" completes after about 40 ms.
        waitFor(() -> printed().contains("JavaGoJS(\"onSpeakCompleted\",\"7\")"));
        speak.speakText("ok", "nobody", 8);
        assertTrue(printed().contains("voicer=nobody,lang=1,"));

        // while speaking, appendSpeak queues at the back and insertSpeak at the front;
        // onError speaks the next queued text
        speak.speakText("a sentence that takes a while to be spoken by the engine", "john", 9);
        // The 55-character sentence keeps the engine busy for about 1.1 s, so this text is queued
        // and not spoken yet.
        speak.appendSpeak("second");
        speak.insertSpeak("first, a text long enough to be still speaking when the next comes");
        // onError moves on to the next queued text, and the text put in by insertSpeak comes out
        // ahead of "second".
        speak.onError("9");
        waitForSpoken("first, a text long enough to be still speaking when the next comes");
        speak.onError("10");
        waitForSpoken("second");
        // The completion report carries 9, the id of the speakText that started this run of queued
        // texts.
        waitFor(() -> printed().contains("JavaGoJS(\"onSpeakCompleted\",\"9\")"));
        // not speaking: insertSpeak and a short appendSpeak speak at once
        BooleanSupplier idle = () -> !(Boolean) ReflectionHelpers.callInstanceMethod(speak, "isSpeaking");
        speak.insertSpeak("inserted");
        waitForSpoken("inserted");
        waitFor(idle);
        speak.appendSpeak("appended");
        waitForSpoken("appended");
        waitFor(idle);

        // not speaking: a long text is split, its first piece spoken and the rest queued
        StringBuilder text = new StringBuilder("opening piece");
        // The text grows by 11 characters per append, starting from 13 ("opening piece"); after 90
        // appends it is 1003 characters long, just over 1000, with pieces split by the full-width
        // comma.
        while (text.length() <= 1000) {
            text.append("，more words");
        }
        speak.appendSpeak(text.toString());
        waitForSpoken("opening piece");
        // onError moves on to the next queued piece, which is the first "more words".
        speak.onError("12");
        waitForSpoken("more words");
    }
}

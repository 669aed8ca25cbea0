/*
 * Drives an offline speech engine behind the ITextToSpeak calls and tracks whether it is speaking.
 * speak1 records the voicer and language, marks speaking and hands the text to the engine with a
 * fresh utterance id. The engine reports progress back to this object, which updates mSpeaking and
 * passes each event on to the listener set through setOnUtteranceProgressListener. After destroy
 * the engine is gone and every call does nothing.
 */
package com.valrerio.ryzc2.iflyTtsAikit;

import android.content.Context;
import android.speech.tts.UtteranceProgressListener;

import com.iflytek.aikit.core.OfflineTtsEngine;

/**
 * Wraps the offline speech engine, shaped like TextToSpeakSystem. Progress callbacks go to the
 * registered listener.
 */
public class TextToSpeakAikit extends UtteranceProgressListener implements ITextToSpeak {
    /**
     * Becomes null in destroy; each method checks it first.
     */
    private OfflineTtsEngine mEngine;
    private UtteranceProgressListener mUtteranceProgressListener;
    private int mId = 0;
    // True from the start of an utterance until it is done, stopped or fails.
    private volatile boolean mSpeaking = false;
    // speak without a voicer uses the last one that speak1 was given.
    private String mVoicer = "xiaoyan";
    private int mLang = 1;

    public TextToSpeakAikit(Context service, String name) {
        System.out.print("----TextToSpeakAikit---init -----name:"+name+"\n");
        mEngine = new OfflineTtsEngine(service, name);
        // Registering this object sends the engine's onStart, onDone and onError to the overrides
        // below.
        mEngine.setOnUtteranceProgressListener(this);
    }

    /**
     * Utterance ids are "0", "1", "2"…, unique within this instance.
     */
    private String getId() {
        return String.valueOf(mId++);
    }

    @Override
    public boolean speak(String text, int speed, int pitch, int volume, int scale) {
        // Example: after speak1(text, 2, "v", …), a later speak uses language 2 and voicer "v";
        // scale is accepted but not passed to the engine.
        return speak1(text, mLang, mVoicer, speed, pitch, volume, scale);
    }

    @Override
    public boolean speak1(String text, int lang, String voicer, int speed, int pitch, int volume, int scale) {
        if (mEngine == null) return false;
        mVoicer = voicer;
        mLang = lang;
        // Set before the engine is called, so isSpeaking is true even before onStart arrives.
        mSpeaking = true;
        mEngine.speak(getId(), text, voicer, lang, speed, pitch, volume);
        return true;
    }

    @Override
    public boolean appendSpeak(String text, int speed, int pitch, int volume, int scale) {
        // Appending is not supported: nothing is spoken and the result is always false.
        return false;
    }

    @Override
    public void stop() {
        if (mEngine == null) return;
        mEngine.stop();
        // Cleared here directly rather than waiting for a callback.
        mSpeaking = false;
    }

    @Override
    public void destroy() {
        // Afterwards mEngine is null, so later calls do nothing and return false.
        stop();
        // The check lets destroy be called twice without touching a released engine.
        if (mEngine != null) {
            mEngine.release();
            mEngine = null;
        }
    }

    @Override
    public boolean isSpeaking() {
        // mSpeaking is volatile, so a value written by a callback on another thread is seen here.
        return mSpeaking;
    }

    @Override
    public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        mUtteranceProgressListener = listener;
    }

    @Override
    public void onStart(String utteranceId) {
        mSpeaking = true;
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onStart(utteranceId);
        }
    }

    @Override
    public void onDone(String utteranceId) {
        mSpeaking = false;
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onDone(utteranceId);
        }
    }

    @Override
    public void onError(String utteranceId) {
        mSpeaking = false;
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onError(utteranceId);
        }
    }
}

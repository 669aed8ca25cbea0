/*
 * Common contract for speech engines, so callers can swap implementations; speak1 also takes a
 * language code and voice name, and progress is reported through an UtteranceProgressListener.
 */
package com.valrerio.ryzc2.iflyTtsAikit;

import android.speech.tts.UtteranceProgressListener;

public interface ITextToSpeak {
	boolean speak(String text, int speed, int pitch, int volume, int scale);

	boolean speak1(String text,int lang, String voicer, int speed,int pitch, int volume, int scale);
	boolean appendSpeak(String text, int speed, int pitch, int volume, int scale);
	void stop();
	void destroy();
	boolean isSpeaking();
	void setOnUtteranceProgressListener(
			UtteranceProgressListener listener);
}

/*
 * Fronts a speech engine chosen by name. Settings come from AnZhanUtil, and completion and stop
 * events go to the JavaScript side through AppActivity.JavaGoJS. It registers itself as the
 * engine's progress listener, so engine callbacks arrive in onDone and onError here. insertSpeak
 * and appendSpeak fill a list of pending text; apart from the first piece appendSpeak speaks at
 * once, the list is drained one item at a time only in onError. The ttsid stored by speakText is
 * the id reported on completion and stop.
 */
package com.valrerio.ryzc2.iflyTtsAikit;

import android.content.Context;
import android.speech.tts.UtteranceProgressListener;

import com.valrerio.ryzc2.AppActivity;
import com.valrerio.ryzc2.systemTts.TextToSpeakSystem;
import com.valrerio.ryzc2.tools.AnZhanUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class TextToSpeak extends UtteranceProgressListener {

	private final Context mService; 
	private ITextToSpeak mTTS;
	private int _ttsid;
	private ArrayList<String> mSpeakBuf = new ArrayList<String>();

	public TextToSpeak(Context service,String name) {
		mService = service;
		// Only the exact name "system" selects the system engine; any other name selects the other
		// engine, and a null name throws.
		if (name.equals("system")) {
			mTTS = new TextToSpeakSystem(service,name);
		} else {
			mTTS = new TextToSpeakAikit(service,name);
		}
		
		mTTS.setOnUtteranceProgressListener(this);
	}

	private boolean isSpeaking() {

		return mTTS.isSpeaking();

	}
	/**
	 * Queues text while speaking, and puts it at the front so it is taken first; when idle it is
	 * spoken at once.
	 */
	public void insertSpeak(String text) {
		if(!this.isSpeaking()) {
			this.speak(text);
			return;
		}
		// Index 0 puts this text ahead of everything already queued.
		mSpeakBuf.add(0, text);
		
	}

	public void speak(String text) {
		mTTS.speak(text, AnZhanUtil.getSpeed(), AnZhanUtil.getPitch(), AnZhanUtil.getVolume(), AnZhanUtil.getScale());
	}

	public void appendSpeak(String text) {
		if(!this.isSpeaking()) {
			// Text over 1000 characters is split on Chinese and Western commas, full stops,
			// question and exclamation marks, and newlines, which are dropped. The first piece is
			// spoken now and the rest are queued behind any existing items.
			if(text.length() > 1000) {
				String strlst[] = text.split("[，。？,.?！!\n]");
				mSpeakBuf.addAll(Arrays.asList(strlst));
				String next = mSpeakBuf.remove(0);
				this.speak(next);
			} else {
				this.speak(text);
			}
			return;
		}
		if(text.length() > 1000) {
			// While busy, the split pattern leaves out exclamation marks and newlines, so those
			// stay inside the queued pieces.
			String strlst[] = text.split("[，。？,.?]");
			mSpeakBuf.addAll(Arrays.asList(strlst));
		}else {
			mSpeakBuf.add( text );
		}
	}

	public void stop() {
		// The queue is cleared before stopping, so no pending piece is spoken afterwards.
		mSpeakBuf.clear();
		mTTS.stop();
		AppActivity.JavaGoJS("Android_StopSpeaking", "" + _ttsid);
	}

	public void shutdown() {
		mSpeakBuf.clear();
		mTTS.destroy();
	}
	
	public void speakText(String text, String voicer,int ttsid) {
       	// Stored before speaking so that onDone and stop report this id.
       	_ttsid = ttsid;
		int speed = AnZhanUtil.getSpeed();
		int volume = AnZhanUtil.getVolume();
		int pitch = AnZhanUtil.getPitch();
		int scale = AnZhanUtil.getScale();
		// the two digits before each voice name give its language code
		int id = "01xiaoyan01xiaofeng01chongchong01xiaofang01xiaoyuan02catherine02john03mariane05xiaolin05zhongcun06keshu08abha09christiance12xiaomei15anna16kim23felisa48rania48mohamed".indexOf(voicer);
		int lang =1;
		// indexOf finds the first occurrence of the name, and the two characters before it are
		// parsed. For example, "john" comes right after "02", so lang becomes 2. A name that is
		// absent gives -1 and leaves lang at 1.
		if(id>0) lang = Integer.parseInt("01xiaoyan01xiaofeng01chongchong01xiaofang01xiaoyuan02catherine02john03mariane05xiaolin05zhongcun06keshu08abha09christiance12xiaomei15anna16kim23felisa48rania48mohamed".substring(id-2,id));
		System.out.println("--------TextToSpeakSystem   text="+text+",voicer="+voicer+",ttsid="+ttsid+",lan:"+lang+",speed:"+speed+",volume:"+volume+"\n");

		mTTS.speak1(text,lang,voicer,speed,pitch,volume,scale);

	}

	@Override
	public void onDone(String utteranceId) {
		System.out.print("--------onDone--------utteranceId:"+utteranceId+",this._ttsid:"+this._ttsid+"\n");
		// Reports the stored ttsid, not the engine's utteranceId.
		AppActivity.JavaGoJS("onSpeakCompleted", "" + _ttsid);
	}

	@Override
	public void onError(String utteranceId) {
		
		if(this.mSpeakBuf.isEmpty() ) {
			return;
		}
		// Takes the oldest queued item at index 0; with an empty queue nothing is spoken.
		String next = this.mSpeakBuf.remove( 0 );
		this.speak(next);
		
	}

	@Override
	public void onStart(String utteranceId) {
	}
	
}

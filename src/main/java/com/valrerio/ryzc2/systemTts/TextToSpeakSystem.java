/*
 * Adapts Android's TextToSpeech to ITextToSpeak. It picks an engine package, sets a language once
 * the engine initialises, and forwards progress events to one outside listener. At construction it
 * lists the installed engines with the system default sorted first and starts the first one. Any
 * engine whose language setup fails is shut down and replaced by the next. A ContentObserver on
 * the system default-engine setting rebuilds the engine when that setting changes. mTTS stays null
 * when no default engine is set and again after shutdown, and the speak, stop and isSpeaking
 * methods check for that.
 */
package com.valrerio.ryzc2.systemTts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.valrerio.ryzc2.iflyTtsAikit.ITextToSpeak;

import java.util.List;
import java.util.Locale;

public class TextToSpeakSystem extends UtteranceProgressListener implements ITextToSpeak {
    private static final String TAG = "TextToSpeakSystem";
    private final Context mContext;
    private TextToSpeech mTTS;

    /**
     * Used as a queue: enginesListFirst removes each engine it returns, so the fallback walk never
     * retries an engine.
     */
    private List<ResolveInfo> engines;
    private final ContentResolver mResolver;
    private UtteranceProgressListener mUtteranceProgressListener;
    /**
     * Post-incremented by getId, giving utterance ids "0", "1", "2" and so on.
     */
    private int mId = 0;
    private ContentObserver mContentObserver;
    public TextToSpeakSystem(Context service, String engineName) {
        mContext = service;
        mContentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // The setting is re-read when the change arrives; a null or empty value leaves the
                // current engine in place.
                String defaultSynth = Settings.Secure.getString(mResolver, Settings.Secure.TTS_DEFAULT_SYNTH);
                System.out.print("----mContentObserver44 selfChange:"+selfChange+",engine:"+defaultSynth+"\n");
                if (TextUtils.isEmpty(defaultSynth)) return;
               
                if(mTTS!=null) {
                   // Calls the engine's own shutdown, not this class's shutdown, so the observer
                   // stays registered for later changes.
                   mTTS.shutdown();
                }
                
                // Uses the new default package directly and does not rebuild the engines list, so
                // a language failure falls back to whatever entries are left.
                init(defaultSynth);

                super.onChange(selfChange);
               
            }
        };
        // Assigned after the observer is built, but before it is registered on the next lines, so
        // onChange always sees a set resolver.
        mResolver = service.getContentResolver();
        Uri defaultSynth = Settings.Secure.getUriFor(Settings.Secure.TTS_DEFAULT_SYNTH);
        mResolver.registerContentObserver(defaultSynth, false, mContentObserver);
        String engine = Settings.Secure.getString(mResolver, Settings.Secure.TTS_DEFAULT_SYNTH);
        System.out.print("----TextToSpeakSystem11---onInit1 -----voicer:"+engineName+",defaultSynth:"+defaultSynth+",engine:"+engine+"\n");
        // With no default engine set, nothing starts, and mTTS stays null until the observer sees
        // a value.
        if(engine!=null) {

            getEngineList(service,engine);

            PackageManager packageManager = service.getPackageManager();

            ResolveInfo resolveInfo = enginesListFirst();
            System.out.print("----TextToSpeakSystem22---onInit -----packageName:"+resolveInfo.activityInfo.packageName+",engineName:"+resolveInfo.loadLabel(packageManager).toString()+"\n");

            // Because of the sort, this is the default engine whenever its package appears in the
            // query result.
            init(resolveInfo.activityInfo.packageName);

        }else{
            System.out.print("----TextToSpeakSystem11---onInit2 -----voicer:"+engineName+",defaultSynth:"+defaultSynth+",engine:"+engine+"\n");
        }
        
    }
    private ResolveInfo enginesListFirst() {
        if(engines.size()>0) {
            return engines.remove(0);
        }
        return null;
    }
    private void getEngineList(Context service, String def) {

        PackageManager packageManager = service.getPackageManager();


        Intent ttsIntent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Finds engines through activities that handle the TTS data-check action; MATCH_ALL
        // includes every matching component.
        engines = packageManager.queryIntentActivities(ttsIntent, PackageManager.MATCH_ALL);
        // The default package sorts before every other entry, and all others compare equal.
        // List.sort is stable, so their order is kept; for example [a, def, b] becomes [def, a,
        // b].
        engines.sort((o1, o2) -> {
            String packageName1 = o1.activityInfo.packageName;
            String packageName2 = o2.activityInfo.packageName;

            // 将目标包名排在最前面
            if (packageName1.equals(def)) {
                return -1;
            } else if (packageName2.equals(def)) {
                return 1;
            } else {
                return 0;
            }
        });

        for (ResolveInfo engine : engines) {
            String packageName = engine.activityInfo.packageName;
            String engineName = engine.loadLabel(packageManager).toString();
            System.out.print("----TextToSpeakSystem33---engineName -----packageName:"+packageName+",engineName:"+engineName+"\n");
        }

    }
    private String getId() {
        // The old value is returned, so the first id is "0" and each call gives a new one.
        return String.valueOf(mId++);
    }
    /**
     * onInit arrives asynchronously and reads the mTTS field as it stands at that moment.
     */
    private void init(String enginePackageName) {
        System.out.print("------ voicer55: ----"+enginePackageName+"\n");

        mTTS = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                System.out.print("----TextToSpeakSystem---onInit -----status:"+status+"\n\n\n");
                int result = -1;
                if (status == TextToSpeech.SUCCESS) {
                    String language_default = Locale.getDefault().getLanguage();
                    System.out.print("------lan:" + language_default + ",country:" + Locale.getDefault().getCountry() + "\n\n\n");

                    // A Persian device locale is given an Arabic voice; any other locale tries the
                    // device default as is.
                    if (language_default.equals("fa")) {

                        result = mTTS.setLanguage(new Locale("ar", "AR"));
                    } else {
                        result = mTTS.setLanguage(Locale.getDefault());
                    }

                    // Negative results are LANG_MISSING_DATA (-1) and LANG_NOT_SUPPORTED (-2). While
                    // an engine is left, the instance is shut down and init is repeated with the next
                    // one; the last engine is kept and set to US English.
                    if (result < 0) {
                        System.out.print("result:" + result + ",-----设置失败: " + (result == TextToSpeech.LANG_NOT_SUPPORTED ? "不支持" : "缺少数据" ) + "---寻找第二个语音库以此类推----\n");
                        // Shutdown happens only when another engine remains, so the last instance
                        // stays alive for the US English setting below.
                        if(mTTS!=null && engines.size()>0) {
                            mTTS.shutdown();
                        }
                        ResolveInfo resolveInfo = enginesListFirst();
                        if(resolveInfo!=null) {

                            // The recursive init creates a new TextToSpeech and replaces mTTS; the
                            // new instance gets its own onInit.
                            init(resolveInfo.activityInfo.packageName);
                        }else{
                            // The result of this setLanguage call is not checked.
                            mTTS.setLanguage(Locale.US);
                        }

                    } else {
                        // After a successful set, some languages are set again with a fixed
                        // country: "in" or "id" to id-ID, "pt" to pt-BR, and "fa" to ar-AR again.
                        // The log then prints this second result.
                        if(language_default.equals("fa")){
                            result = mTTS.setLanguage(new Locale("ar","AR"));
                        }else if (language_default.equals("in") || language_default.equals("id")) {
                            result = mTTS.setLanguage(new Locale("id","ID"));
                        } else if (language_default.equals("pt")) {
                            result = mTTS.setLanguage(new Locale("pt","BR"));
                        }
                        //语音库的语言设置成功
                        System.out.print("result:"+result+",系统 TTS 语言设置成功\n\n");
                    }

                } else {
                    // A failed initialisation status only logs; unlike a language failure, it does
                    // not try the next engine.
                    System.out.print("----TextToSpeakSystem999 ---Initialization failed---检查(文字转语音设置，确实不支持西班牙语)  --status:"+status+",def:"+Locale.getDefault().getLanguage()+"\n");
                }




            }
        }, enginePackageName);
        // Set right after construction, before onInit arrives, on the instance just created; each
        // replacement instance gets its own call here.
        mTTS.setOnUtteranceProgressListener(this);
        mTTS.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).build());
    }

    @Override
    public void destroy() {
        // Stops current speech, then releases the engine and unregisters the observer.
        stop();
        shutdown();
    }

    @Override
    public boolean isSpeaking() {

        // mTTS is null before an engine starts and after shutdown.
        if (mTTS == null) {return false;}

        return mTTS.isSpeaking();
    }

    @Override
    public void onDone(String utteranceId) {
        // With no listener set, engine progress events are dropped.
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onDone(utteranceId);
        }
    }

    @Override
    public void onError(String utteranceId) {
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onError(utteranceId);
        }
    }

    @Override
    public void onStart(String utteranceId) {
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onStart(utteranceId);
        }
    }

    @Override
    public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        mUtteranceProgressListener = listener;
    }

    public void shutdown() {
        
    	// Returns early while mTTS is null, so in that state the observer stays registered.
    	if (mTTS == null) return;

        
        try{
            // Once unregistered, later default-engine changes no longer rebuild the engine.
            mResolver.unregisterContentObserver(mContentObserver);
        }catch (Exception e) {
            e.printStackTrace();
        }
        mTTS.shutdown();
        mTTS = null;
    }

    public boolean speak(String text) {
        if (mTTS == null) return false;
        // QUEUE_FLUSH drops the current and pending utterances before this text. Each call gets a
        // fresh utterance id, and a SUCCESS status maps to true.
        return mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), getId()) == TextToSpeech.SUCCESS;
    }

    @Override
    public boolean speak1(String text, int lang, String voicer, int speed,  int pitch,  int volume, int scale) {
        if (mTTS == null) return false;

        // The 0–100 style value is divided by 50, so 50 gives normal pitch 1.0 and 100 gives 2.0.
        mTTS.setPitch((float)pitch/50);

        // Below 50 the rate is linear (25 gives 0.5). From 50 up it is cubic: 75 gives 1.5³ =
        // 3.375, and 100 gives 2³ = 8.0.
        mTTS.setSpeechRate((float) (speed<50?speed*1.0/50:Math.pow(speed*1.0/50,3)));

        // lang, voicer, volume and scale are not used here; the engine's current language and
        // voice apply.
        return speak(text);

    }

    @Override
    public void stop() {
        if (mTTS == null) return;

        mTTS.stop();
    }

    @Override
    public boolean speak(String text, int speed, int pitch, int volume, int scale) {
        if (mTTS == null) return false;

        // Same pitch and rate mapping as speak1; volume and scale are not used.
        mTTS.setPitch((float)pitch/50);

        mTTS.setSpeechRate((float) (speed<50?speed*1.0/50:Math.pow(speed*1.0/50,3)));

        return speak(text);

    }

    @Override
    public boolean appendSpeak(String text, int speed, int pitch, int volume, int scale) {
        // Always returns false without speaking the text.
        return false;
    }

    
}

// Stand-in for the offline speech engine (its SDK is not here): takes one utterance at a time and, on its own
// thread, reports start, then done after a time that grows with the text. It makes no sound.
package com.iflytek.aikit.core;

import android.content.Context;
import android.speech.tts.UtteranceProgressListener;

public class OfflineTtsEngine {
    private UtteranceProgressListener listener;
    private Thread current;

    public OfflineTtsEngine(Context context, String name) {
    }

    public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        this.listener = listener;
    }

    /** A new utterance cuts off the one still speaking; that one reports nothing more. */
    public synchronized void speak(String id, String text, String voicer, int lang, int speed, int pitch, int volume) {
        System.out.println("------OfflineTtsEngine---speak id=" + id + ",voicer=" + voicer + ",lang=" + lang
                + ",speed=" + speed + ",pitch=" + pitch + ",volume=" + volume + ",text=" + text);
        stop();
        final UtteranceProgressListener l = listener;
        current = new Thread(() -> {
            l.onStart(id);
            try {
                Thread.sleep(20L * text.length());
            } catch (InterruptedException e) {
                return;
            }
            if (!Thread.currentThread().isInterrupted()) {
                l.onDone(id);
            }
        });
        current.start();
    }

    public synchronized void stop() {
        if (current != null) {
            current.interrupt();
            current = null;
        }
    }

    public void release() {
        stop();
        listener = null;
    }
}

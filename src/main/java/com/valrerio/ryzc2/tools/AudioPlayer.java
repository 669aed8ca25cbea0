/*
 * Keeps one process-wide looping MediaPlayer: initAudio must run first, playAudio and pauseAudio
 * toggle it, and stopAudio releases it, so a new initAudio is needed before playing again.
 */
package com.valrerio.ryzc2.tools;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
    private static MediaPlayer mediaPlayer;
    /**
     * Tracked alongside the player so repeated play or pause calls do nothing.
     */
    private static boolean isPlaying = false;

    public static void initAudio(Context context, int audioResId) {
        // 停止并释放已存在的MediaPlayer实例
        stopAudio();

        mediaPlayer = MediaPlayer.create(context, audioResId);

        // MediaPlayer.create returns null when the resource cannot be loaded, which turns every
        // other method into a no-op.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true); // 设置循环播放
        }
    }

    public static void playAudio() {
        if (mediaPlayer != null && !isPlaying) {
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    public static void pauseAudio() {
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.pause();
            isPlaying = false;
        }
    }

    public static void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }
    }
}

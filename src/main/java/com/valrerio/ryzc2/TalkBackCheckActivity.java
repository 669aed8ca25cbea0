/*
 * Guidance screen that waits for the user to leave TalkBack, then moves on to AppActivity. A touch
 * exploration listener calls activeFinish when exploration turns off, and button4 calls it on a
 * click. activeFinish removes that listener and starts AppActivity with task flags chosen by
 * Android version. Alongside this, a settings observer raises media volume to half of its maximum
 * whenever it drops to 0, and shows a toast. onDestroy unregisters the observer and the listener,
 * which covers leaving by Back.
 */
package com.valrerio.ryzc2;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 检测说明页面
 */
public class TalkBackCheckActivity extends AppCompatActivity {

    /**
     * String.valueOf on a resource id gives the id's decimal digits, not the resource's text.
     */
    private static String message = String.valueOf(R.string.guidename4);


    private AccessibilityManager am;
    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener;

    private Button button4;
    public static TalkBackCheckActivity activity;

    //监听媒体音量变化
    private ContentObserver volumeObserver = new ContentObserver(new Handler()) {
        // Registered on all of Settings.System with descendants, so it fires on any system setting
        // change; it therefore rereads the volume each time and acts only at 0.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: with a maximum of 15 the new volume is (int)(15*0.5) = 7; FLAG_SHOW_UI
            // shows the system volume panel.
            if (currentVolume == 0) {
                System.out.println( "---------媒体音量变为0的处理------");

                    // 音量变为0时调整为最大音量的一半
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*0.5),AudioManager.FLAG_SHOW_UI);

                // Relies on the static activity field, which onCreate sets before it registers
                // this observer.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TalkBackCheckActivity.this, "媒体音量已自动调整为50%", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }
    };

    //销毁页面
    private void activeFinish() {
        System.out.println( "------TalkBackCheckActivity.activeFinish111------- "+"\n");
        //解除控听
        if (am != null && touchExplorationStateChangeListener != null) {
            // Removing the listener first stops a later "disabled" event from running activeFinish
            // again and starting AppActivity a second time.
            am.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
        }

        //重启

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            //小于等于android9
            System.out.println( "------TalkBackCheckActivity.activeFinish222------- "+"\n");
            //重启
            Intent intent=new Intent(this,
                    AppActivity.class);
            // On Android 9 and lower, NEW_TASK with CLEAR_TASK starts AppActivity in a fresh task
            // and drops every activity already in it; newer versions only clear the activities
            // above an existing AppActivity.
            int flag= Intent.FLAG_ACTIVITY_NEW_TASK|
                    Intent.FLAG_ACTIVITY_CLEAR_TOP|
                    Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.addFlags(flag);
            startActivity(intent);

            finish();
        } else {
            //大于android9
            System.out.println( "------TalkBackCheckActivity.activeFinish33311------- "+"\n");

            Intent intents = new Intent(this, AppActivity.class);
            intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intents);
            finish();
        }
    }


    /**
     * 设置全屏无状态栏
     */
    private void fullScreen(){
        // 设置全屏（隐藏状态栏）
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Same window setup as the login screen: OR keeps existing flags.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        // 允许窗口延伸到屏幕边界之外
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 隐藏下方的导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void  initBtn(){
        button4 = findViewById(R.id.button4);
        button4.setText(R.string.guidename4);

        // 设置 Button 的层次
        button4.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Posting delays the focus request until the button is attached and laid out, so it lands
        // on the button once the screen appears.
        button4.post(new Runnable() {
            @Override
            public void run() {
                button4.requestFocus(); // 请求焦点
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click leaves the screen the same way as turning off touch exploration.
                activeFinish();
            }
        });

    }


    public void checkTouch(){
        am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        // Only the change to disabled is acted on; turning exploration on leaves the screen open.
        touchExplorationStateChangeListener = new AccessibilityManager.TouchExplorationStateChangeListener() {
            @Override
            public void onTouchExplorationStateChanged(boolean enabled) {
                //控听TalkBack所有状态
                System.out.println( "**********监控触摸浏览 enabled:" + enabled+"\n");
                if (!enabled) {
                    //下一个页面
                    activeFinish();

                }
            }
        };
        // Stays registered until activeFinish or onDestroy removes it.
        am.addTouchExplorationStateChangeListener(touchExplorationStateChangeListener);

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏无状态栏
        this.fullScreen();

        // Must come before the observer registration below, because onChange uses this static
        // field.
        activity = this;
        setContentView(R.layout.activity_main4);
        // Runs before initBtn, so am and the listener exist before a click can reach activeFinish.
        checkTouch();
        initBtn();

        //监听音量到0
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by back skips activeFinish: stop watching the volume and touch exploration here.
        getContentResolver().unregisterContentObserver(volumeObserver);
        if (am != null && touchExplorationStateChangeListener != null) {
            am.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("------TalkBackCheckActivity.onResume------- " + "\n");

    }

}

/*
 * Third guide screen, built the same way as MainActivity2: full screen, looping asset audio and a
 * focused guide button. Confirm stops the audio and opens MainLoginWebViewActivity, finishing this
 * screen; onDestroy releases the player when the activity is destroyed.
 */
package com.valrerio.ryzc2;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

public class MainActivity3 extends AppCompatActivity {
    public static MainActivity3 activity;
    private LinearLayout layout_2;
    private MediaPlayer mediaPlayer;
    private Handler handler=new Handler();
    private static long lastClickTime;
    private static final long CLICK_INTERVAL_TIME = 300;
    private boolean isDoubleClicked ;
    private int clickNum =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        fullScreen();

        activity = MainActivity3.this;

        layout_2 = new LinearLayout(this);
        layout_2.setOrientation(LinearLayout.VERTICAL);
        setContentView(R.layout.activity_main3);


        // Created once in onCreate before playSoundAsset fills it; the confirm handler and
        // onDestroy use this same instance.
        mediaPlayer = new MediaPlayer();
        playSoundAsset();
        Button button4 = findViewById(R.id.button4);
        button4.setText(R.string.guidename3);
        button4.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // 通过post方法请求获取焦点
        button4.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the posted message, so focus is requested after the layout above is
                // attached.
                button4.requestFocus();
            }
        });

        Button button3 = findViewById(R.id.button3);
        button3.setText(R.string.confirm);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stopped here at once; onDestroy, after finish(), releases the player.
                stopSoundAsset();

                // 进入网页登录
                final Intent intent = new Intent(MainActivity3.this,MainLoginWebViewActivity.class);
                // CLEAR_TOP with finish() keeps this screen out of the back stack, so Back from
                // the web login does not land here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });

    }

    /**
     * Opens AppActivity, and finishAndRemoveTask ends this screen together with its task rather
     * than just finishing it.
     */
    private void activeFinish(){
        final Intent intent2 = new Intent(MainActivity3.this, AppActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //在处理完 SDK 回调的业务后(登录成功、登录失败等等)，即可关闭注册登录主页页
        startActivity(intent2);
        finishAndRemoveTask();
    }

    /**
     * Stop and reset run only while playing; a stopped or never-started player is left as it is.
     */
    public void stopSoundAsset() {
        // 检查音频是否正在播放
        if (mediaPlayer.isPlaying()) {
            // 停止播放音频
            mediaPlayer.stop();
            mediaPlayer.reset();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("MainActivity", "onDestroy invoked");
        // Back leaves without confirm, so the looping player is released here.
        mediaPlayer.release();
    }

    private void fullScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Same setup as MainActivity2: the status bar is hidden by window flags and the navigation
        // bar by sticky immersive view flags.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); //布局不受屏幕边界限制
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void playSoundAsset() {
        AssetManager assetManager = getAssets();
        try {
            // openFd needs the asset stored uncompressed; an IOException is logged and this screen
            // runs without sound.
            AssetFileDescriptor descriptor = assetManager.openFd("zhandoubeijyin.mp3");
            mediaPlayer.reset();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            // Closed before prepare, since the player no longer needs the descriptor once
            // setDataSource returns.
            descriptor.close();
            mediaPlayer.prepare();

            mediaPlayer.start();
            // On completion the track restarts from 0 at volume 0.8, so it loops until
            // stopSoundAsset or release.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.setVolume(0.8f, 0.8f);
                    mediaPlayer.start();

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}

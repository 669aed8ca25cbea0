/*
 * Second guide screen: onCreate goes full screen, loops an asset track through one MediaPlayer,
 * shows and focuses the guide button, and checks the microphone permission. Confirm stops the
 * audio and moves on to MainActivity3, finishing this screen; onDestroy releases the player when
 * the activity is destroyed, whether it left by confirm or by Back.
 */
package com.valrerio.ryzc2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;

public class MainActivity2 extends AppCompatActivity {
    public static MainActivity2 activity;
    private LinearLayout layout_2;
    private MediaPlayer mediaPlayer;
    private Handler handler=new Handler();
    private static long lastClickTime;
    private static final long CLICK_INTERVAL_TIME = 300;
    private boolean isDoubleClicked ;
    /**
     * Permission results go back to the activity that asked, so this 1001 does not meet
     * MainActivity's Bluetooth code of the same value.
     */
    private static final int REQUEST_MICROPHONE_PERMISSION = 1001;
    private int clickNum =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        fullScreen();

        activity = MainActivity2.this;

        layout_2 = new LinearLayout(this);
        layout_2.setOrientation(LinearLayout.VERTICAL);
        setContentView(R.layout.activity_main2);


        // Created here and never replaced, so stopSoundAsset and onDestroy can use it without a
        // null check.
        mediaPlayer = new MediaPlayer();
        playSoundAsset();
        Button button4 = findViewById(R.id.button4);
        button4.setText(R.string.guidename2);
        button4.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // 通过post方法请求获取焦点
        button4.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the posted message, after the layout set above is attached, so the
                // guide button takes focus once it is on screen.
                button4.requestFocus();
            }
        });
        Button button3 = findViewById(R.id.button3);
        button3.setText(R.string.confirm);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                long currentTime = SystemClock.uptimeMillis();
                // Stopped here at once; onDestroy, after finish(), releases the player.
                stopSoundAsset();

                final Intent intent = new Intent(MainActivity2.this, MainActivity3.class);
                // CLEAR_TOP with finish() keeps this screen out of the back stack, so Back from
                // MainActivity3 does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                lastClickTime= currentTime;
                System.out.println("btn listener:btn is clicked!");
            }
        });


        // The prompt appears only while RECORD_AUDIO is still not granted, for example when it was
        // denied on the launch screen.
        if (checkMicrophonePermission()) {
            startAudioRecording();
        } else {
            // 请求麦克风权限
            requestMicrophonePermission();
        }


    }



    /**
     * Stop and reset run only on a playing player; after reset it would need new data before
     * playing again.
     */
    public void stopSoundAsset() {
        // 检查音频是否正在播放
        if (mediaPlayer.isPlaying()) {
            // 停止播放音频
            mediaPlayer.stop();
            mediaPlayer.reset();

        }
    }

    private boolean checkMicrophonePermission() {
        int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestMicrophonePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE_PERMISSION);
    }

    private void startAudioRecording() {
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
        // FLAG_FULLSCREEN hides the status bar and NO_LIMITS lets the window extend past the
        // screen edges; the view flags hide the navigation bar, which a swipe brings back briefly.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); //布局不受屏幕边界限制
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void playSoundAsset() {
        AssetManager assetManager = getAssets();
        try {
            // openFd works only for assets stored uncompressed in the APK; any IOException is
            // logged and the screen stays silent.
            AssetFileDescriptor descriptor = assetManager.openFd("zhandoubeijyin.mp3");
            mediaPlayer.reset();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            // The player does not need the descriptor once setDataSource returns, so it is closed
            // before the blocking prepare.
            descriptor.close();
            mediaPlayer.prepare();

            mediaPlayer.start();
            // Restarting from position 0 on completion loops the track; the first pass plays at
            // the player's default volume and every later pass at 0.8.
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

/*
 * Launch screen that sets up the app and then picks one of two flows. onCreate goes full screen,
 * asks for Bluetooth, location and microphone permissions, and fetches a JSON config; the fetch
 * callback parses it into HttpTool.pckRyzcJson and calls startGame. If a spoken-feedback
 * accessibility service is on, startGame shows a landscape guide with looping audio whose confirm
 * button opens MainActivity2. Otherwise it opens the pass-account sign-in, which stores account
 * and ticket in HttpTool and opens AppActivity. State is carried in static fields: activity for
 * the static helpers, and HttpTool fields.
 */
package com.valrerio.ryzc2;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrerio.center.android.pass_account_sdk_web_java.PassAccountCallback;
import com.valrerio.center.android.pass_account_sdk_web_java.PassAccountSDK;
import com.valrerio.center.android.pass_account_sdk_web_java.model.Config;
import com.valrerio.center.android.pass_account_sdk_web_java.model.LoginInfo;
import com.valrerio.ryzc2.iflyTtsAikit.AsynHttp;
import com.valrerio.ryzc2.tools.HttpTool;
import com.valrerio.ryzc2.tools.PckRyzcJson;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate once the task-root check passes; the static requestPermissions and the
     * landscape branch of setOrientation act on this instance.
     */
    public static MainActivity activity;
    private Button button4;
    private MediaPlayer mediaPlayer;
    private static long lastClickTime;
    private static final long CLICK_INTERVAL_TIME = 300;
    private int clickNum =0;
    private static String message = String.valueOf(R.string.guidename4);
    static AsynHttp<String>  asynHttp = new AsynHttp<>();
    private Handler handler=new Handler();
    private boolean isDoubleClicked ;
    /**
     * Request code for the microphone request; onRequestPermissionsResult only acts on the
     * Bluetooth code, so this answer changes nothing here.
     */
    private static final int REQ_ID=22;
    /**
     * Used by the Bluetooth and location request on every API level, so either form of that
     * request chains into the microphone request.
     */
    private static final int REQUEST_CODE_BLUETOOTH_PERMISSIONS = 1001;
    private static final int REQUEST_CODE_ENABLE_BLUETOOTH = 1002;
    /**
     * Kept as a field and handed to PassAccountSDK.showHomeActivity by showSignIn.
     */
    private PassAccountCallback authCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 当前activity不是任务的根activity时直接结束
        if (!isTaskRoot()) {
            System.out.println("------isTaskRoot()-1--"+"\n");
            // Returning before activity is assigned keeps the static field on the instance already
            // running the task, and no second download or permission prompt starts.
            finish();
            return;
        }
        //全屏
        fullScreen();
        activity = MainActivity.this;

        // 检查蓝牙权限和状态
        checkBluetoothPermissions();

        //请求权限 (only one request may be pending: with the Bluetooth one open, it follows its answer)
        if (hasRequiredPermissions()) {
            requestPermissions();
        }

        // No layout is set until this fetch's callback runs startGame; a parse failure only logs,
        // so the window keeps no content view.
        downloadJson();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.print("*********************onNewIntent11***************"+"\n");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the user answered, granted or denied; requestPermissions then asks for the
        // microphone only if it is still missing.
        if (requestCode == REQUEST_CODE_BLUETOOTH_PERMISSIONS) {
            requestPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mediaPlayer exists only when startGame took the spoken-feedback branch, so it is null on
        // the sign-in path.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    public void downloadJson() {
        final long timeStamp = System.currentTimeMillis();
        // The millisecond time stamp makes each request URL differ, as urlHeadRun + "?t=" +
        // current millis, so a cache keyed on the URL cannot hand back an earlier copy.
        String htpstr = HttpTool.urlHeadRun + "?t=" + timeStamp;
        System.out.println("------MainActivity1---downloadJson="+htpstr+"\n\n");

        asynHttp.getAsynHttp(htpstr, new AsynHttp.AnsyCallback<String>() {
            @Override
            public void AnsyLoader(String result, String tag) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The four-space indented copy is for the log only; parsing uses json itself.
                    String jsonStr = json.toString(4);
                    System.out.println("------MainActivity1---jsonStr="+jsonStr+"\n\n");

                    PckRyzcJson bean = new PckRyzcJson();
                    bean.fromJson(json);
                    // Published only after fromJson returns; showSignIn reads logintesturl and
                    // logintestai from it, so startGame has to come after this line.
                    HttpTool.pckRyzcJson = bean;

                    startGame();

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("------MainActivity1---JSONException="+e+"\n");
                }
            }
        });

    }

    /**
     * Branches on isSpokenFeedbackEnabled only; istouch1 is just logged. HttpTool.istouch1 stores
     * the chosen branch as "1" or "0".
     */
    private void startGame() {
        AccessibilityManager am = (AccessibilityManager)getSystemService(ACCESSIBILITY_SERVICE);
        boolean istouch1 = am.isTouchExplorationEnabled();
        System.out.println("------MainActivity1-1--istouch1="+istouch1+"\n");

        boolean hasSpokenFeedback =  isSpokenFeedbackEnabled(MainActivity.this);
        System.out.println("------MainActivity1-2--istouch1="+hasSpokenFeedback+"\n");

        if(hasSpokenFeedback) {
            // Landscape guide layout; setOrientation with "H" then requests landscape and hides
            // the status bar through the static activity, which is this instance here.
            setContentView(R.layout.activity_main1);
            setOrientation("H");  //横

            HttpTool.istouch1="1";
            // Created before playSoundAsset, which resets and fills it; stopSoundAsset and
            // onDestroy use the same instance.
            mediaPlayer = new MediaPlayer();
            playSoundAsset();
            button4  = findViewById(R.id.button4);
            button4.setText(R.string.guidename1);
            button4.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // 通过post方法请求获取焦点
            button4.post(new Runnable() {
                @Override
                public void run() {
                    // Runs from the posted message, after the new layout is attached, so the guide
                    // button takes focus once it is in place.
                    button4.requestFocus();
                }
            });

            Button button3 = findViewById(R.id.button3);
            button3.setText(R.string.confirm);
            button3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    stopSoundAsset();

                    final Intent intent = new Intent(MainActivity.this, MainActivity2.class);
                    // With finish() right after, this screen leaves the back stack, so Back from
                    // MainActivity2 does not return here; onDestroy then releases the stopped
                    // player.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        }else{
            // This branch creates no MediaPlayer and sets no orientation.
            setContentView(R.layout.activity_main11);

            HttpTool.istouch1="0";
            showSignIn();
        }

    }



    /**
     * 是否有已开启的、带设置页的语音反馈无障碍服务
     * */
    private boolean isSpokenFeedbackEnabled(Context context) {
        // Returns true at the first enabled service that asks for touch exploration or enhanced web
        // accessibility and has a non-empty settings activity name. http_curdp is overwritten by
        // every service that passes the flag test, so after false it holds the last one's name.
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return false;
        } else {
            List<AccessibilityServiceInfo> accessibilityServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);

            for (AccessibilityServiceInfo info : accessibilityServices) {
                if ((info.flags & AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE) == 0
                        && (info.flags & AccessibilityServiceInfo.FLAG_REQUEST_ENHANCED_WEB_ACCESSIBILITY) == 0) {
                    continue;
                }

                HttpTool.http_curdp=info.getSettingsActivityName();
                if(TextUtils.isEmpty(info.getSettingsActivityName())){
                    continue;
                }
                System.out.println("--------------MainActivity---------------getSettingsActivityName=" + info.getSettingsActivityName() + "\n");
                return true;
            }
            return false;
        }
    }

    /**
     * Guarded by isPlaying, so a player that already stopped is left alone; reset puts it back to
     * idle, after which it needs new data before it can start again.
     */
    public void stopSoundAsset() {
        // 检查音频是否正在播放
        if (mediaPlayer.isPlaying()) {
            // 停止播放音频
            mediaPlayer.stop();
            mediaPlayer.reset();

        }

    }


    //全屏
    private void fullScreen() {
        // Sticky immersive mode lets a swipe show the bars briefly and then hides them again; the
        // layout flags let content draw behind the status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        //布局位于状态栏下方
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        //全屏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        //隐藏导航栏
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );
    }

    private void playSoundAsset() {
        AssetManager assetManager = getAssets();
        try {
            AssetFileDescriptor descriptor = assetManager.openFd("zhandoubeijyin.mp3");
            mediaPlayer.reset();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();

            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    mediaPlayer.start();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获得焦点时重新设置全屏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs when focus comes back, for example after a permission dialog closes, since such
        // changes can bring the system bars back.
        if (hasFocus) {
            setFullScreen();
        }
    }

    /**
     * 全屏，并允许内容延伸到刘海区域
     */
    private void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN  |   View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Window-flag form of the status-bar hiding, set alongside the view flags above; clearing
        // FORCE_NOT_FULLSCREEN removes a flag that would override it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏顶部的通知栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Cutout modes exist from API 28, so older devices skip this; setAttributes is what makes
        // the changed params reach the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            WindowCutoutHelper.setLayoutInDisplayCutoutMode(layoutParams,
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES); //刘海屏区域可用
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Below Android 12 only fine location counts; from Android 12 BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT must also be granted. Example: on Android 13 with location granted but
     * CONNECT denied this returns false.
     */
    private boolean hasRequiredPermissions() {

        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        boolean hasBluetoothPermissions =true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+需要BLUETOOTH_SCAN和BLUETOOTH_CONNECT权限
             hasBluetoothPermissions = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }

        return hasLocationPermission && hasBluetoothPermissions;
    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter gives null on a device without Bluetooth, which counts as disabled
        // here.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Asks for the same permission set that hasRequiredPermissions checks on that API level, so
     * the two stay in step.
     */
    private void requestBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT},
                    REQUEST_CODE_BLUETOOTH_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_BLUETOOTH_PERMISSIONS);
        }
    }

    private void requestEnableBluetooth() {
        // ACTION_REQUEST_ENABLE shows a system prompt asking the user to turn Bluetooth on; it is
        // launched only when the connect-permission check below passes.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // 检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，直接返回 (BLUETOOTH_CONNECT exists from Android 12)
            return;
        }


        startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BLUETOOTH);

    }




    private void onBluetoothReady() {
        // 此处添加蓝牙就绪后的逻辑
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Steps run in order and stop at the first one not met: missing permissions, then Bluetooth
     * turned off, then ready. Example: permissions granted but Bluetooth off opens the enable
     * prompt. After a permission answer, onRequestPermissionsResult does not come back here, so
     * the enable step waits for the next onCreate.
     */
    private void checkBluetoothPermissions() {
        if (!hasRequiredPermissions()) {
            requestBluetoothPermissions();
        } else if (!isBluetoothEnabled()) {
            requestEnableBluetooth();
        } else {
            onBluetoothReady();
        }
    }

    /**
     * 麦克风权限请求处理
     */
    public static void requestPermissions() {
        // Static and acting on the static activity, so a call before onCreate assigns it has no
        // instance to use; the prompt is shown only while RECORD_AUDIO is not granted.
        System.out.print("********************* requestPermissions 麦克风权限  ************"+"\n");
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            System.out.print("*********************onCreate.requestPermissions************"+"\n");
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, REQ_ID);
        }
    }

    private void showSignIn(){

        // Only onSuccess is implemented: it stores account and ticket in HttpTool, opens
        // AppActivity and finishes this screen.
        authCallback = new PassAccountCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo, Context loginContext) {
                // 获取登录成功后的信息
                 String account = loginInfo.getAccount();
                 String ticket = loginInfo.getTicket();
                HttpTool.account=account;
                HttpTool.ticket=ticket;
                System.out.println("------MainActivity1---authCallback  1 HttpTool.account="+HttpTool.account+"\n");
                // Logs "***" in place of a non-empty ticket and an empty string otherwise, so the
                // ticket value never reaches the log.
                System.out.println("------MainActivity1---authCallback  2 HttpTool.ticket="+(TextUtils.isEmpty(HttpTool.ticket) ? "" : "***")+"\n");


                final Intent intent = new Intent(MainActivity.this, AppActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                //在处理完 SDK 回调的业务后(登录成功、登录失败等等)，即可关闭注册登录主页页
                startActivity(intent);
                finish();

            }

        };

        System.out.println("------MainActivity1--1-HttpTool.pckRyzcJson.logintesturl="+HttpTool.pckRyzcJson.logintesturl+"\n");
        System.out.println("------MainActivity1--2- HttpTool.pckRyzcJson.logintestai="+ HttpTool.pckRyzcJson.logintestai+"\n");

        // The environment is chosen by which host logintesturl contains, tested in order test,
        // domestic, overseas; if none matches, no sign-in screen opens and activity_main11 stays
        // shown.
        if(HttpTool.pckRyzcJson.logintesturl.contains("http://acct-test.example:18000")){
            System.out.println("------MainActivity1---activeFinish11= 通行证【测试】环境"+"\n");
            //通行证根据token进行登录的逻辑
            Config config = new Config.Builder(HttpTool.pckRyzcJson.logintestai)
                    .setEnv("test") //切换环境
                    .build();
            // Each branch builds its Config from logintestai in the downloaded config; only the
            // env string differs between the three.
            PassAccountSDK.getInstance().showHomeActivity(MainActivity.this,config, authCallback);

        }else if(HttpTool.pckRyzcJson.logintesturl.contains("https://acct-cn.example:18000")){
            System.out.println("------MainActivity1---activeFinish11= 通行证【国内】正式环境域名"+"\n");
            //通行证根据token进行登录的逻辑
            Config config = new Config.Builder(HttpTool.pckRyzcJson.logintestai)
                    .setEnv("prod_cn") //切换环境
                    .build();
            PassAccountSDK.getInstance().showHomeActivity(MainActivity.this,config, authCallback);
        } else if(HttpTool.pckRyzcJson.logintesturl.contains("https://acct-intl.example:18000")){
            System.out.println("------MainActivity1---activeFinish11= 通行证【海外】正式环境域名"+"\n");
            //通行证根据token进行登录的逻辑
            Config config = new Config.Builder(HttpTool.pckRyzcJson.logintestai)
                    .setEnv("prod") //切换环境
                    .build();
            PassAccountSDK.getInstance().showHomeActivity(MainActivity.this,config, authCallback);
        }


    }
    /**
     * "V" sets portrait at once; any other value, such as "H" from startGame, sets landscape and
     * FLAG_FULLSCREEN via runOnUiThread. A null argument throws NullPointerException at equals.
     */
    public void setOrientation(String fangXiang) {
        if (fangXiang.equals("V")) {
            //竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            //横屏
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏顶部的通知栏
                }
            });
        }
    }

}

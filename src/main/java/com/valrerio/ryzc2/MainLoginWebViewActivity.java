/*
 * Opens the account SDK's login screen and, once login succeeds, passes the account and ticket to
 * later screens. onCreate makes the window full screen, stores itself in the static activity
 * field, sets the layout and calls initWebView. initWebView builds the success callback first,
 * then picks the SDK environment from the passport host found in
 * HttpTool.pckRyzcJson.logintesturl. On success, the callback writes the account, the ticket and a
 * composed URL into static HttpTool fields. It then replaces this screen with
 * TalkBackCheckActivity.
 */
package com.valrerio.ryzc2;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valrerio.center.android.pass_account_sdk_web_java.PassAccountCallback;
import com.valrerio.center.android.pass_account_sdk_web_java.PassAccountSDK;
import com.valrerio.center.android.pass_account_sdk_web_java.model.Config;
import com.valrerio.center.android.pass_account_sdk_web_java.model.LoginInfo;
import com.valrerio.ryzc2.tools.HttpTool;

/**
 * @Description  software pass  启动
 */
public class MainLoginWebViewActivity extends AppCompatActivity {

    private MediaPlayer mediaPlayer ;

    private LinearLayout layout_2;
    private WebView webView;
    private int clickNum=0;//记录连续点击次数
    private  Handler  handler=new Handler();
    private boolean isDoubleClicked ; // 标志是否为双击事件
    private static final long CLICK_INTERVAL_TIME = 300; // 双击判定的时间间隔（单位：毫秒）
    private static long lastClickTime; // 上一次点击的时间

    public  static MainLoginWebViewActivity activity;



    /**
     * 设置全屏无状态栏
     */
    private void fullScreen(){
        // 设置全屏（隐藏状态栏）
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // OR-ing keeps the window flags already set and only adds fullscreen.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        // 允许窗口延伸到屏幕边界之外
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 隐藏下方的导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    private PassAccountCallback authCallback;

    public void initWebView(){
        /**
         * 回调函数 授权页结果回调，授权页点击后会返回对应的事件和参数
         */
        authCallback = new PassAccountCallback() {
            // Runs when the SDK reports a successful login; the context parameter is not used, and
            // navigation goes through this activity instead.
            @Override
            public void onSuccess(LoginInfo loginInfo, Context context) {
                // 授权页点击“注册/登录”后的回调。
                System.out.print( "MainLoginWebViewActivity loginInfo.getAccount():" + loginInfo.getAccount());
                // Logs "***" for a non-empty ticket and an empty string otherwise, so the ticket
                // itself never reaches the log.
                System.out.print( "MainLoginWebViewActivity loginInfo.getTicket():" + (TextUtils.isEmpty(loginInfo.getTicket()) ? "" : "***"));
                // Account and ticket are concatenated into the query as they are; later screens
                // read these static HttpTool fields.
                HttpTool.webview = "ryzcwebview://success?account=" + loginInfo.getAccount() + "&ticket=" + loginInfo.getTicket();
                HttpTool.account = loginInfo.getAccount();
                HttpTool.ticket = loginInfo.getTicket();
                // Masks the ticket by replacing "ticket=" plus its value; with an empty ticket the
                // log still shows "ticket=***".
                System.out.print(" MainLoginWebViewActivity---  HttpTool.webview:"+HttpTool.webview.replace("ticket=" + HttpTool.ticket, "ticket=***"));
                Intent intent=new Intent(MainLoginWebViewActivity.this, TalkBackCheckActivity.class);
                // If TalkBackCheckActivity is already in the task, the activities above it are
                // removed instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   //清除之前activity
                startActivity(intent);
                // Finishing keeps Back from returning to the login screen.
                finish();
            }
        };


        // Hosts are checked in order: test, then China production, then overseas production. If
        // the URL contains none of them, no login screen is opened and this activity stays on its
        // plain layout.
        if ( HttpTool.pckRyzcJson.logintesturl.contains
                ("http://passport-test.example:18000")) {

            //测试环境域名
            System.out.println( "------MainActivity1---activeFinish11= 通行证【测试】环境"+"\n");
            // The app id comes from logintestai in every branch; only the env string differs
            // ("test", "prod_cn", "prod").
            Config config = new Config.Builder(HttpTool.pckRyzcJson.logintestai)
                    .setEnv("test")
                    .build();
            PassAccountSDK.getInstance().showHomeActivity(this,config, authCallback);

        } else if ( HttpTool.pckRyzcJson.logintesturl.contains
                ("https://passport-cn.example:18000")) {

            //正式国内 域名
            System.out.println( "------MainActivity1---activeFinish11= 通行证【国内】正式环境域名"+"\n");

            Config config = new Config.Builder(HttpTool.pckRyzcJson.logintestai)
                    .setEnv("prod_cn")
                    .build();

            PassAccountSDK.getInstance().showHomeActivity(this,config, authCallback);

        } else if ( HttpTool.pckRyzcJson.logintesturl.contains
                ("https://passport-intl.example:18000")) {


            //正式海外 域名
            System.out.println( "------MainActivity1---activeFinish11= 通行证【海外】正式环境域名"+"\n");

            Config config = new Config.Builder(HttpTool.pckRyzcJson.logintestai)
                    .setEnv("prod")
                    .build();

            PassAccountSDK.getInstance().showHomeActivity(this,config, authCallback);


        }

    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏无状态栏
        this.fullScreen();

        // Set before the SDK screen opens; nothing shown clears it, so it still points to this
        // instance after finish.
        activity = this;

        //设置启动主题为无背景主题
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        // The layout stays behind the SDK login screen that initWebView opens next.
        setContentView(R.layout.activity_main);

        //显示登录页面
        initWebView();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only logs; the SDK callback set up in initWebView is not released here.
        Log.d("MainActivity", "onDestroy invoked");
    }

}

/*
 * Holds the login web view activity passed to its constructor and exposes entry points for login,
 * payment, account switching and quitting. Most of these methods are empty or only print a message
 * to standard output. Only pay and getPackageName do more: pay parses its JSON argument, and
 * getPackageName reads the app's package name through the PackageManager.
 */
package com.valrerio.ryzc2.webv;

import android.content.Context;

import com.valrerio.ryzc2.MainLoginWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台接口类。
 * 我们通过此类调用平台接口
 */
public class PlatformAndroid {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private MainLoginWebViewActivity activity;
    private String uId;//用户ID
    public String orderId;
    public Integer price;//商品出售价格

    /************************************ 构造方法 **********************************************/
    public PlatformAndroid(MainLoginWebViewActivity activity) {
        this.activity = activity;
    }

    public void reportUserData(String level1, String level2, String level3){
    }

    /**
     * 接入平台所需要的入口初始化方法
     */
    public void startLogin(){
        System.out.println("调用sdk初始化方法");
    }

    /**
     * Looks up the package info for the context's own package name and returns its packageName.
     * Any exception is printed and null is returned, so callers must handle null. The lock is on
     * the class object.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses payInfo as JSON, then parses its product and transaction string fields as JSON and
     * reads vorderId from transaction. None of the parsed values are kept. A JSONException at any
     * step, such as a missing field, is printed and ends the method.
     */
    public void pay(String payInfo){
        try {
            JSONObject js = new JSONObject(payInfo);
            new JSONObject(js.getString("product") );
            new JSONObject(js.getString("transaction") ).getString("vorderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void consume(String goodsId,String goodsName) {
    }

    public void quitGame(){
        System.out.println("用户选择退出游戏");
    }

    public void tryLastLogin(String uId){
    }

    private void loginPlatform(){
    }

    public void showPlatformSign(){
        System.out.println("显示渠道浮标");
    }

    public void switchAccount(){
        System.out.println("请求平台切换账号");
    }

    public void trackingSetPayment(String payId,String payType,String payName,float payPrice){
    }

    public void loginSuc(String js) {
    }

    public void QQLogin(){
    }

    public void weChatLogin() {
    }

    public void dyLogin(){
    }

    public void phoneLogin(){
    }

    public void weChatPay(String payInfo){
    }

    public void aliPay(String payInfo){
    }

}

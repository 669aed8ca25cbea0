package com.valrerio.ryzc2.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporterTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;
    private final EventData eventData;
    private final ReportCallback callback;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask makes the write visible
     * there without extra locking.
     */
    private String responseMessage;

    public interface ReportCallback {
        void onResult(boolean success, String message);
    }

    public EventReporterTask(Context context, EventData eventData, ReportCallback callback) {
        this.context = context;
        this.eventData = eventData;
        this.callback = callback;
    }


    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final String TEST_URL = "http://test.example:18000/center/user/track/reportMeta";      //测试版地址
    private static final String PROD_CN_URL = "https://acct.cn.example:18000/center/user/track/reportMeta";    //发布版地址
    private static final String PROD_OVERSEA_URL = "https://acct.oversea.example:18000/center/user/track/reportMeta";  // 发布版地址，海外

    /**
     * 构建请求对象（含公共header）
     */
    private Request buildRequest(String url, RequestBody requestBody,
                                 String h1, String h2, String h3, String h4)
    {
        // 获取时间戳（秒）
        long timestamp = System.currentTimeMillis() / 1000;
        //  获取IP地址：
        String ip= getBestIpAddress(context);
        System.out.println("-------------buildRequestBody-------------ip1="+ip+"\n");
        // okhttp 要求HTTP头部使用ASCII可打印字符

        ip=convertToAsciiDigits(ip);    // 非ASCII数字转为ASCII数字

        System.out.println("-------------buildRequestBody-------------ip2="+ip+"\n");

        // The timestamp header is in whole seconds, so 1700000000999 ms becomes 1700000000. cip
        // carries the digit-normalised IP so OkHttp accepts the value as a header.
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .addHeader("xzhd_language", "zh-CN")
                .addHeader("c_type", "6")                         // 固定是6
                .addHeader("ai", "ryzc_oversea")
                .addHeader("timestamp", String.valueOf(timestamp))
                .addHeader("cip",ip)           //   本地wifi/移动网络IP
                .addHeader("fct", "1")
                .build();
    }
    /**
     * Replaces each Unicode decimal digit with its ASCII form and keeps all other characters, e.g.
     * Arabic-Indic digit three (U+0663) has numeric value 3, so "3" is appended; null input
     * returns null.
     */
    private static String convertToAsciiDigits(String input) {
        if (input == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();

        for (char c : input.toCharArray()) {
            if (Character.isDigit(c)) {
                int numericValue = Character.getNumericValue(c);
                // 确保值在0-9范围内
                if (numericValue >= 0 && numericValue <= 9) {
                    result.append(numericValue);
                } else {
                    // 如果转换后的值不在0-9范围内，保持原样
                    result.append(c);
                }
            } else {
                result.append(c);
            }
        }

        return result.toString();
    }

    // 优先返回WIFI的IP，其次是移动数据的IP
    public static String getBestIpAddress(Context context) {
        String wifiIp = getWifiIpAddress(context);
        System.out.println("-------------buildRequestBody-------------wifiIp="+wifiIp+"\n");

        if (!wifiIp.equals("0.0.0.0")) {
            return wifiIp;
        }

        //否则是移动数据
        String mobileIp = getMobileIpAddress();
        // Reached only when Wi-Fi gave no address; the fallback accepts any interface, not just
        // cellular.
        if (!mobileIp.equals("0.0.0.0")) {
            return mobileIp;
        }
        return "0.0.0.0"; // 如果都获取不到，返回无效IP
    }

    // 获取移动数据IP
    public static String getMobileIpAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.isUp() || intf.isLoopback()) {
                    continue;
                }

                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof java.net.Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    // 获取WIFI IP
    public static String getWifiIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager)
                    context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // ASCII digits whatever the device locale, so "0.0.0.0" (no Wi-Fi) matches below.
            return String.format(Locale.US, "%d.%d.%d.%d",
                    (ipAddress & 0xff),
                    (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff),
                    (ipAddress >> 24 & 0xff));
        } catch (Exception e) {
            return "0.0.0.0";
        }
    }

    /**
     * 构建请求体
     */
    private RequestBody buildRequestBody(EventData eventData) throws JSONException {
        // Device details are read on the worker thread at send time; getNetworkOperatorName
        // returns an empty string when no operator is available.
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);      //获取运营商名称
        String carrier = tManager.getNetworkOperatorName();
        // 获取CPU核数
        int cpuCores = Runtime.getRuntime().availableProcessors();
        TimeZone timeZone = TimeZone.getDefault();
        String deviceTimeZone=timeZone.getID();
        // Looked up separately from the header's IP and not digit-normalised, so longVersion holds
        // the raw string.
        String ip= getBestIpAddress(context);

        JSONObject eventTracking = new JSONObject();
        eventTracking.put("actionSource", "ryzc2");
        eventTracking.put("eventId", eventData.eventId);                    //值传进来
        eventTracking.put("eventName", eventData.eventName);                //值传进来
        // In seconds, the same unit as the timestamp header, but read at a different moment, so
        // the two can differ by one.
        eventTracking.put("eventTime", System.currentTimeMillis() / 1000);

        JSONObject appDataJson = new JSONObject();
            appDataJson.put("advertiserTrackingEnabled", true);
            appDataJson.put("applicationTrackingEnabled", true);

            JSONObject extInfoJson = new JSONObject();

            extInfoJson.put("appPackageName", "com.valrerio.ryzc2");
            extInfoJson.put("extInfoVersion", "a2");
            // A versionCode of 42 gives "android.42"; a failed package lookup gives "android.".
            extInfoJson.put("shortVersion", "android."+getVersionCode());            // APP版本号
            extInfoJson.put("longVersion", ip);                     // ip 填这里
            extInfoJson.put("osVersion", Build.VERSION.RELEASE);          // 	OS 版本

            extInfoJson.put("deviceModelName", Build.MODEL);          // Build.MODEL 手机型号
            extInfoJson.put("locale", Locale.getDefault().toString());       // 语言区域
            extInfoJson.put("timezoneAbbreviation", "PDT");
            extInfoJson.put("carrier", carrier);           // 运营商名称
            extInfoJson.put("screenWidth", Resources.getSystem().getDisplayMetrics().widthPixels);            //设备宽度,px
            extInfoJson.put("screenHeight", Resources.getSystem().getDisplayMetrics().heightPixels);           //设备高度,px
            extInfoJson.put("screenDensity", Resources.getSystem().getDisplayMetrics().density);        // 屏幕像素密度
            extInfoJson.put("cpuCoresCount", cpuCores);                 //CPU核数
            extInfoJson.put("totalDiskGB",128);                 // 磁盘大小（固定值）
            extInfoJson.put("freeDiskGB", 20);                // 可用磁盘（固定值）
            extInfoJson.put("deviceTimeZone", deviceTimeZone);               // 设备所在时区
            extInfoJson.put("networkType", "wifi");                // 联网方式
            extInfoJson.put("channel", "1");                // 渠道

            appDataJson.put("extInfo", extInfoJson);
            eventTracking.put("appData", appDataJson);

            // 添加自定义数据
            if (eventData.customData != null) {
                for (Map.Entry<String, Object> entry : eventData.customData.entrySet()) {
                    eventTracking.put(entry.getKey(), entry.getValue());
                }
            }

        // The body is eventTracking: actionSource, eventId, eventName, eventTime, appData with the
        // device details, and any customData entries.
        return RequestBody.create(JSON, eventTracking.toString());
    }

    // 用于获取当前环境的versionCode
    public String getVersionCode() {
        // 获取PackageManager
        PackageManager packageManager = context.getPackageManager();
        // 获取PackageInfo对象
        PackageInfo packageInfo = null;
        // Starts empty so that a NameNotFoundException yields "" instead of null.
        String versionCode="";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // 获取versionCode
            versionCode = packageInfo.versionCode + "";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    /**
     * 参数为公共header
     * 后台任务
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // Fewer than four arguments throws ArrayIndexOutOfBoundsException before any request is
        // built; arguments after the fourth are not read.
        String h1 = params[0];
        String h2 = params[1];
        String h3 = params[2];
        String h4 = params[3];


        // Each task gets its own client, so no connection pool is shared between reports.
        OkHttpClient client = new OkHttpClient();

        try {
            // 使用公共header构建请求
            Request request = buildRequest(TEST_URL, buildRequestBody(eventData),
                    h1, h2, h3, h4);

            // Blocks this worker thread until the server replies. The body is read before the
            // status is checked, so on a non-2xx reply the callback still gets the server's text,
            // with success false.
            Response response = client.newCall(request).execute();
            responseMessage = response.body().string();

            System.out.println("-------------doInBackground-------------responseMessage="+responseMessage+"\n");


            return response.isSuccessful();
        } catch (JSONException e) {
            responseMessage = "JSON异常: " + e.getMessage();
            System.out.println("--------------doInBackground-----JSON异常---------responseMessage="+responseMessage+"\n");


            return false;
        } catch (IOException e) {
            responseMessage = "网络请求失败: " + e.getMessage();
            System.out.println("--------------doInBackground----网络请求失败----------responseMessage="+responseMessage+"\n");

            return false;
        }
    }


    /**
     * Runs on the main thread after doInBackground returns; callback must be non-null and receives
     * either the response body or the prefixed error text.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        callback.onResult(success, responseMessage);
    }

    public static class EventData {
        public String eventId;
        public String eventName;

        public String actionSource;
        public long eventTime;
        public boolean advertiserTrackingEnabled = true;
        public boolean applicationTrackingEnabled = true;
        public String appPackageName;
        public String extInfoVersion;
        public String shortVersion;
        public String longVersion;
        public String osVersion;
        public String deviceModelName;
        public String locale;
        public String timezoneAbbreviation;
        public String carrier;
        public int screenWidth;
        public int screenHeight;
        public float screenDensity;
        public int cpuCoresCount;
        public int totalDiskGB;
        public int freeDiskGB;
        public String deviceTimeZone ;

        /**
         * Merged into the top level of the JSON body after all built fields; may be null.
         */
        public Map<String, Object> customData;
    }

    // 数据结构
    private static class AppEventPayload {
        String actionSource;
        String eventId;
        String eventName;
        AppData appData;
        long eventTime;
    }

    public static class AppData {
        ExtInfo extInfo;
        boolean advertiserTrackingEnabled;
        boolean applicationTrackingEnabled;
    }

    public static class ExtInfo {
        String appPackageName;
        String extInfoVersion;
        String shortVersion;
        String longVersion;
        String osVersion;
        String deviceModelName;
        String locale;
        String timezoneAbbreviation;
        String carrier;
        int screenWidth;
        int screenHeight;
        String screenDensity;
        int cpuCoresCount;
        int totalDiskGB;
        int freeDiskGB;
        String deviceTimeZone ;
    }



}

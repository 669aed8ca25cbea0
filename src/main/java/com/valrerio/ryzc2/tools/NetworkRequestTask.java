/*
 * An AsyncTask that sends one GET request with two custom headers and 8-second timeouts, and does
 * not follow redirects. A 200 response body is read in full and passed to showLoginWebView on the
 * UI thread. Any other status, or a network exception, shows a long Toast on
 * MainLoginWebViewActivity.activity with a distinct code from net1 to net7. Every UI call goes
 * through that static activity, so it must be set before execute. The task returns no result.
 */
package com.valrerio.ryzc2.tools;

import android.os.AsyncTask;
import android.widget.Toast;

import com.valrerio.ryzc2.MainLoginWebViewActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

//网络请求异步执行类（获取登录页面用）
public class NetworkRequestTask extends AsyncTask<String, Void, Void> {
    private static final String TAG = "NetworkRequest";
    /**
     * Applied to both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MS = 8000;
    private static final String GLOBAL_AI = "ryzc_oversea";

    @Override
    protected Void doInBackground(String... urls) {
        // Callers must pass at least one URL, and only the first is used.
        String urlStr = urls[0];
        HttpURLConnection connection = null;

        // The UnknownHostException, SocketTimeoutException and ConnectException catches are
        // subclasses of IOException. They must stay above the IOException catch, or they could
        // never run.
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("c_type", "1");
            connection.setRequestProperty("ai", GLOBAL_AI);
            // With redirects off, a 302 reaches the code below. Its Location header is only
            // logged: no follow-up request is made and no toast is shown. Other 3xx codes fall
            // into the else branch and show net1.
            connection.setInstanceFollowRedirects(false); // 禁用自动重定向

            // 获取响应码
            int responseCode = connection.getResponseCode();

            // 处理302重定向
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String newUrl = connection.getHeaderField("Location");
                System.out.print("重定向到: " + newUrl + "\n");
            }
            // 处理200成功响应
            else if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                // readLine drops the line breaks, so a multi-line body is joined with no
                // separator.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();

                // 更新UI显示响应内容
                final String responseData = response.toString();
                System.out.print("getLoginUrl request data=" + responseData + "\n");
                // doInBackground runs off the main thread, so the view work is posted to the UI
                // thread.
                MainLoginWebViewActivity.activity.runOnUiThread(() -> showLoginWebView(responseData));
            }
            // 处理其他状态码
            else {
                System.out.print("异常代码情况: \n");

                MainLoginWebViewActivity.activity.runOnUiThread(() -> {
                    Tosttis("net1:ERR_NAME_NOT_RESOLVED");
                });
            }
        } catch (UnknownHostException e) {
            // 处理域名解析失败（可能断网）
            System.out.print("域名解析失败: " + e.getMessage() + "\n");

            MainLoginWebViewActivity.activity.runOnUiThread(() -> {
                Tosttis("net2:ERR_NAME_NOT_RESOLVED");
            });
        } catch (SocketTimeoutException e) {
            // 处理连接或读取超时
            if (e.getMessage().contains("connect timed out")) {
                System.out.print("连接超时: " + e.getMessage() + "\n");

                MainLoginWebViewActivity.activity.runOnUiThread(() -> {
                    Tosttis("net3:ERR_NAME_NOT_RESOLVED");
                });
            } else {
                System.out.print("读取超时: " + e.getMessage() + "\n");

                MainLoginWebViewActivity.activity.runOnUiThread(() -> {
                    Tosttis("net4:ERR_NAME_NOT_RESOLVED");
                });
            }
        } catch (ConnectException e) {
            // 处理连接被拒绝（服务器未启动或网络限制）
            System.out.print("连接被拒绝: " + e.getMessage() + "\n");

            MainLoginWebViewActivity.activity.runOnUiThread(() -> {
                Tosttis("net5:ERR_NAME_NOT_RESOLVED");
            });
        } catch (IOException e) {
            // 处理其他IO异常（如网络中断）
            System.out.print("网络IO错误: " + e.getMessage() + "\n");

            MainLoginWebViewActivity.activity.runOnUiThread(() -> {
                Tosttis("net6:ERR_NAME_NOT_RESOLVED");
            });
        } catch (Exception e) {
            // 处理未知异常
            System.out.print("未知异常: " + e.getMessage() + "\n");

            MainLoginWebViewActivity.activity.runOnUiThread(() -> {
                Tosttis("net7:ERR_NAME_NOT_RESOLVED");
            });
        } finally {
            // 确保连接断开
            if (connection != null) {
                // Runs on every path, including after exceptions, so the connection is always
                // released.
                connection.disconnect();
                System.out.print("HTTP连接已断开\n");
            }
        }
        return null;
    }

    private void showLoginWebView(String data) {

    }

    /**
     * Toast must be shown on the main thread, which is why every caller wraps it in runOnUiThread.
     */
    private void Tosttis(String text) {
        Toast.makeText(MainLoginWebViewActivity.activity, text, Toast.LENGTH_LONG).show();
    }
}

/*
 * Sends an HTTP GET on OkHttp's background threads and hands the result back through a Handler, so
 * AnsyCallback.AnsyLoader runs on the thread that started the request. Both methods build a new
 * client for each call and send the same two fixed headers; only the "ai" value differs. Each
 * posts a String: the cached response's description, or else the network body text. The String is
 * cast unchecked to T, so only a T of String matches what arrives. On failure nothing is posted,
 * so the callback does not run.
 */
package com.valrerio.ryzc2.iflyTtsAikit;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsynHttp<T> {

    /**
     * Replaced on every call, so it holds only the client from the most recent request.
     */
    OkHttpClient mOkHttpClient ;
    public void getAsynHttp( final String Url, final AnsyCallback<T> ansyCallback)
    {
        // The no-argument Handler binds to the calling thread's Looper, so the calling thread must
        // have one; handleMessage then runs there and not on OkHttp's thread.
        final Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg)
            {
                // Only msg.obj is used; the "what" code 0 given to obtainMessage is ignored.
                ansyCallback.AnsyLoader((T)msg.obj,Url);

            }
        };

        mOkHttpClient = new OkHttpClient();

        // 创建一个请求
        final Request request = new Request.Builder()
                .url(Url)
                .addHeader("c_type","1")
                .addHeader("ai","ryzc_oversea")
                .build();


        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 异步请求失败
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {// 异步请求响应成功
                if (response.cacheResponse() != null) {// 这里的response变量就是缓存的响应对象,当然也可以在响应回调中也可以获取
                    // This posts the cached Response's toString(), a description of the response,
                    // not its body.
                    String val = response.cacheResponse().toString(); // 转换成字符串

                    Message msg= handler.obtainMessage(0, val);
                    handler.sendMessage(msg);
                    Log.i("wangshu","cache---"+val);


                } else {  // 没用缓存
                    // body().string() reads and closes the body, so it can be consumed only once
                    // per response.
                    String val = response.body().string(); // 转换成字符串
                    // The network response description is used only for the log line below.
                    String val2 = response.networkResponse().toString(); // 转换成字符串
                    Message msg= handler.obtainMessage(0, val);
                    handler.sendMessage(msg);

                    Log.i("wangshu","network---"+val2);

                }

            }
        });

    }

    /**
     * Same flow as getAsynHttp, except the "ai" header value and a printed message when the
     * request fails.
     */
    public void getAsynHttpWebview( final String Url, final AnsyCallback<T> ansyCallback)
    {
        final Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                ansyCallback.AnsyLoader((T)msg.obj, Url);

            }
        };

        mOkHttpClient = new OkHttpClient();

        // 创建一个请求
        final Request request = new Request.Builder()
                .url(Url)
                .addHeader("c_type","1")
                .addHeader("ai","ryzc")
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 异步请求失败
                System.out.print("-------getAsynHttpWebview-----onFailure\n");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {// 异步请求响应成功
                if (response.cacheResponse() != null) {// 这里的response变量就是缓存的响应对象,当然也可以在响应回调中也可以获取
                    String val = response.cacheResponse().toString(); // 转换成字符串

                    Message msg= handler.obtainMessage(0, val);
                    handler.sendMessage(msg);
                    Log.i("wangshu","cache---"+val);


                } else {  // 没用缓存
                    String val = response.body().string(); // 转换成字符串
                    String val2 = response.networkResponse().toString(); // 转换成字符串
                    Message msg= handler.obtainMessage(0, val);
                    handler.sendMessage(msg);

                    Log.i("wangshu","network---"+val2);

                }

            }
        });
    }

    /**
     * The URL is passed back with the result, so one callback can tell apart replies to several
     * requests.
     */
    public interface AnsyCallback<T>
    {
        public void AnsyLoader(T t,final String Url);
    }


}

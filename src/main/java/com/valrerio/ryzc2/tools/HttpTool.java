/*
 * Downloads a file on a background thread, reports its percent progress through
 * AppActivity.JavaGoJS, and for downLoadApk passes the finished file to InstallAllApk.
 * downloadJson fetches the config at urlHeadRun and passes the raw text to downloadJsonOver
 * without parsing it. isLowEndDevice rates the device from three signals: total RAM, Android
 * version and CPU. The public static fields hold process-wide values that other classes read and
 * assign. None of them are synchronized.
 */
package com.valrerio.ryzc2.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.valrerio.ryzc2.AppActivity;
import com.valrerio.ryzc2.iflyTtsAikit.AsynHttp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpTool {

	public static String ticket="";
	public static String account="";
	public static String webview="";
	public static String http_curdp="";
	public static boolean isInBackground = false;

	public static String istouch1="1";
	public static String urlHeadRun="https://config.example/ryzc2_hk/an_ryzc2_16.json";
	public static int xunfeiAuthorize=0;

	public static PckRyzcJson pckRyzcJson;

	/**
	 * Runs on THREAD_POOL_EXECUTOR, so the download does not wait behind other AsyncTasks on the
	 * default serial executor. The params array is unused and is passed empty. The callback gets
	 * the path on success or null on any exception. It runs on the main thread because
	 * onPostExecute calls it.
	 */
	public static void asyncDownload(final String url, final String path,final Callback callback) {
		AsyncTask<String, String,String> task = new AsyncTask<String, String,String>() {
			@Override
			protected String doInBackground(String... params) {
				InputStream in = null;
				OutputStream os = null;
				try {
					URL url1 = new URL(url);//获取新下载的URL
					URLConnection urlConn = url1.openConnection();
					urlConn.setRequestProperty("accept", "*/*");
					urlConn.setRequestProperty("connection", "Keep-Alive");
					urlConn.connect();//进行联接
					// getContentLength gives -1 when the server sends no length, and it is widened
					// to long here.
					long maxLength = urlConn.getContentLength();//获取文件大小
					// 建立联接
					in = urlConn.getInputStream();

					os = new FileOutputStream(path);

					byte[] buff = new byte[419600];
					long tmp = 0;
					int len = -1;
					int downprogress = -1;
					while ((len = in.read(buff)) != -1) {
						os.write(buff, 0, len);
						tmp += len;
						// The percent is truncated to an int. For example, 2,500,000 of 10,000,000
						// bytes gives 25. It is only pushed when it differs from the last value
						// sent, so at most about 101 updates go out.
						int progress = (int)((tmp * 1.00f / maxLength )*100);
						// Without a content length (-1) no progress can be told.
						if(maxLength > 0 && progress!= downprogress)  {
							System.out.print("---------------progress："+progress+"\n");
							AppActivity.JavaGoJS("downloadApkprogress",progress+"");
							downprogress = progress;
						}

					}
					return path;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					// Each stream is closed in its own try, so a failure closing the input still
					// lets the output be closed.
					if(in != null) {
						try {
							in.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(os != null) {
						try {
							os.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				callback.result(s);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}

	/**
	 * Returns the url at once, before the download finishes. Installation happens later in the
	 * callback. The same update.apk path is reused, and FileOutputStream truncates it on each new
	 * download.
	 */
	public static String downLoadApk(String url) {
		String dirPath =  AppActivity.activity.getFilesDir().getPath()+"/pck";
		File mainPath = new File(dirPath);
		if(!mainPath.exists()) {
			mainPath.mkdirs();
		}
		final String filepath = AppActivity.activity.getFilesDir().getPath()+"/pck/update.apk";
		asyncDownload(url,filepath,new Callback() {

			@Override
			public void result(String text) {
				// A null text means the download threw an exception, so no install is attempted.
				if(text != null) {
					try {
						System.out.print("--------downLoadApk-----text:"+text+",filepath:"+filepath);
						AppActivity.activity.InstallAllApk(filepath);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
				}

			}

		});
		return url;
	}

	public interface Callback {

		void result(String text);
	}

	//--------------------------加载json-----------------------
	static AsynHttp<String> asynHttp = new AsynHttp<>();
	public static void downloadJson(){
		asynHttp.getAsynHttp(urlHeadRun, new AsynHttp.AnsyCallback<String>(){
			public void AnsyLoader(String httpJsonData,String urlData) {
				// 加载完成时调用的方法
				AppActivity.JsToJavaWriteLocalLog(AppActivity.getAndroidId(),urlHeadRun +"加载over。 httpJsonData："+httpJsonData+"\n");
				AppActivity.activity.downloadJsonOver(httpJsonData);
			}
		});
	}

    //获取CPU最大频率（单位KHZ）
    private static long getMaxCpuFreq() {
        // The file holds a frequency in kHz. An unreadable file returns 0, which counts as below
        // the 2 GHz limit. A parse error or null line is thrown up instead and caught by the
        // caller, which leaves isLowCpu false.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (IOException ignored) {
            return 0;
        }
    }

    public static boolean isLowEndDevice(Context context) {
        // 1. 检查总内存（低于4GB或系统标记为低内存设备视为低端）
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // The L suffix keeps 4 GiB (4,294,967,296 bytes) out of int arithmetic, where the product
        // would overflow to 0.
        boolean isLowRam = memoryInfo.totalMem < 4 * 1024L * 1024L * 1024L || activityManager.isLowRamDevice();
        // 2. 检查系统版本（低于Android 12视为低端）
        boolean isOldVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
        // 3. 检查CPU（不多于4核且最大频率低于2GHz视为低端）
        boolean isLowCpu=false;
        try{
            int cpuCores = Runtime.getRuntime().availableProcessors();
            long maxCpuFreq = getMaxCpuFreq();
            // 2 * 1000 * 1000 kHz equals 2 GHz. Both the core count and the frequency must be low.
            isLowCpu = cpuCores <= 4 && maxCpuFreq < 2 * 1000 * 1000;

        }catch (Exception e){

        }
        System.out.println("--------------MainActivity---------------lowMemory="+isLowRam+",oldVersion:"+isOldVersion+",oldVersion:"+isOldVersion+"\n");
        // Any two of the three signals make the device low end. For example, a 3 GB phone on
        // Android 13 with 8 cores has only isLowRam set, so it returns false.
        if((isLowRam && isOldVersion) ||//内存少于4G 并且 Android版本低于S
                (isLowRam && isLowCpu) ||//内存少于4G 并且 CPU性能低
                (isOldVersion && isLowCpu)//Android版本低于S 并且 CPU性能低
        ){
            return true;
        }else{
            return false;
        }

    }

}

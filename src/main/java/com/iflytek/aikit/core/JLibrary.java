/*
 * Public entry point of the core library: a lazily created singleton that forwards initialization,
 * listener registration, device-id lookup and teardown to Auth and to AiHelper's singleton.
 * Callers build a Params through its Builder, pass it with a Context or Activity to initEntry,
 * register listeners, and later call unInit. The nested AuthType enum converts between the two
 * authentication modes and the int that Params stores.
 */
package com.iflytek.aikit.core;

import android.app.Activity;
import android.content.Context;

public class JLibrary {

    /**
     * Protected rather than private, so subclasses can exist, but getInst only ever hands out the
     * Holder instance.
     */
    protected JLibrary() {
    }

    /**
     * Holder idiom: the JVM initialises this class on the first getInst call, so the single
     * instance is created lazily and only once, without explicit locking.
     */
    private static class Holder {
        private static JLibrary instance = new JLibrary();
    }

    /**
     * 获取core单例
     */
    public static JLibrary getInst() {
        return Holder.instance;
    }

    public Context getContext() {
        return Auth.d().a();
    }

    /**
     * 初始化设备id
     * 初始化自定义回调
     *
     * @param context 必传
     */
    public void initEntry(Context context, Params params) {
        // Two calls in a fixed order: the context alone first, then the same context together with
        // the params.
        Auth.d().a(context);
        Auth.d().a(context, params);
    }

    /**
     * 注册鉴权回调，自定义鉴权回调可以实现对内容的控制，一般采用默认实现
     *
     * @param coreListener
     */
    public void registerListener(CoreListener coreListener) {
        Auth.d().a(coreListener);
    }

    /**
     * 初始化设备id，使用activity的application context
     */
    public void initEntry(Activity activity, Params params) {
        // getApplicationContext is used for both calls, so the Activity object itself is never
        // handed to Auth.
        Auth.d().a(activity.getApplicationContext());
        Auth.d().a(activity.getApplicationContext(), params);
    }

    /**
     * 注册鉴权回调，自定义鉴权回调可以实现对内容的控制，一般采用默认实现
     * 注册结果回调，默认提供一个结果回调实现，也可以自定义
     *
     * @param coreListener
     * @param aiResponseListener
     */
    public void registerListener(CoreListener coreListener, AiResponseListener aiResponseListener) {
        // Both listeners are registered here, the core one with Auth and the response one with
        // AiHelper's singleton; the single-argument overloads each touch only one of these.
        Auth.d().a(coreListener);
        AiHelper.getInst().registerListener(aiResponseListener);
    }

    /**
     * 注册结果回调，默认提供一个结果回调实现，也可以自定义
     *
     * @param aiResponseListener
     */
    public void registerListener(AiResponseListener aiResponseListener) {
        AiHelper.getInst().registerListener(aiResponseListener);
    }

    /**
     * 注册客户自定义的listener
     *
     * @param keyName
     * @param aiResponseListener
     */
    public void registerListener(String keyName, AiListener aiResponseListener) {
        // keyName and the listener are forwarded unchanged to AiHelper's keyed registerListener.
        AiHelper.getInst().registerListener(keyName, aiResponseListener);
    }

    /**
     * Each constant carries the int that Params stores; getValue and valueOf(int) convert between
     * the two.
     */
    public enum AuthType implements Const {
        /**
         * 基于设备id鉴权
         */
        DEVICE(0),
        /**
         * 基于APPID鉴权
         */
        APP(1);

        private final int value;

        AuthType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Overloads the enum's built-in valueOf(String). It maps 0 to DEVICE and 1 to APP, so
         * valueOf(1).getValue() returns 1, while any other value, e.g. 2 or -1, throws
         * IllegalArgumentException.
         */
        public static AuthType valueOf(int type) {
            if (type == 0) {
                return DEVICE;
            } else if (type == 1) {
                return APP;
            } else {
                throw new IllegalArgumentException("type not supported");
            }
        }
    }

    /**
     * 资源清理
     */
    public void unInit() {
        // Media objects are handled before Auth: first the recorder, then the player, then Auth
        // receives a null Context, and only after that is release called.
        com.iflytek.aikit.core.media.record.a_2.b().a();//释放掉录音
        com.iflytek.aikit.core.media.player.a_2.f().c();//释放掉播放器
        Auth.d().a((Context) null);
        Auth.d().release();
    }

    /**
     * Settings snapshot handed to initEntry, built only through Builder because the constructor is
     * private. Values are copied at build time, so later Builder changes do not alter an already
     * built Params.
     */
    public static class Params {

        private String appId;
        private String apiKey;
        private String apiSecret;
        private String licenseFile;
        private String workDir;
        private int authType;
        private boolean logOpen;
        private boolean iLogOpen;
        private long iLogMaxSize;
        private int iLogMaxCount;
        private String customDeviceId;
        private String batchID;
        private String resDir;
        private String cfgFile;
        private int authInterval;
        private boolean recordOpen;

        private Params(Builder builder) {
            this.appId = builder.appId;
            this.apiKey = builder.apiKey;
            this.apiSecret = builder.apiSecret;
            // The enum is stored as its int (DEVICE 0, APP 1); a null authType set on the Builder
            // makes this line throw NullPointerException.
            this.authType = builder.authType.getValue();
            this.licenseFile = builder.licenseFile;
            this.workDir = builder.workDir;
            this.logOpen = builder.logOpen;
            this.iLogOpen = builder.iLogOpen;
            this.iLogMaxCount = builder.iLogMaxCount;
            // The Builder keeps this size as an int, widened here to long.
            this.iLogMaxSize = builder.iLogMaxSize;
            this.customDeviceId = builder.customDeviceId;
            this.batchID = builder.batchID;
            this.resDir = builder.resDir;
            this.cfgFile = builder.cfgFile;
            this.authInterval = builder.authInterval;
            this.recordOpen = builder.recordOpen;
        }

        public static Builder builder() {
            return new Builder();
        }

        public String getCfgFile() {
            return cfgFile;
        }

        public String getResDir() {
            return resDir;
        }

        public String getAppId() {
            return appId;
        }

        public String getBatchID() {
            return batchID;
        }

        /**
         * Credentials, paths, log and auth settings have package-private getters, so only code in
         * this package can read them; appId, batchID, resDir and cfgFile have public getters.
         */
        String getApiKey() {
            return apiKey;
        }

        String getApiSecret() {
            return apiSecret;
        }

        String getLicenseFile() {
            return licenseFile;
        }

        String getWorkDir() {
            return workDir;
        }

        boolean isLogOpen() {
            return logOpen;
        }

        boolean isIlogOpen() {
            return iLogOpen;
        }

        long getiLogMaxSize() {
            return iLogMaxSize;
        }

        int getiLogMaxCount() {
            return iLogMaxCount;
        }

        boolean isRcordOpen() {
            return recordOpen;
        }

        int getAuthType() {
            return authType;
        }

        String getCustomDeviceId() {
            return customDeviceId;
        }

        int getAuthInterval() {
            return authInterval;
        }

        /**
         * Fluent builder: every setter returns this, so calls chain, and build can be called
         * repeatedly to produce independent Params.
         */
        public static class Builder {
            private String appId;
            private String apiKey;
            private String apiSecret;
            private String licenseFile;
            private String workDir;
            private AuthType authType;
            private boolean logOpen;
            private boolean iLogOpen;
            private int iLogMaxSize;
            private int iLogMaxCount;
            private String customDeviceId;
            private String batchID;
            private String resDir;
            private String cfgFile;
            private int authInterval;
            private boolean recordOpen;

            /**
             * Defaults: authType DEVICE, logOpen false, iLogOpen true, iLogMaxCount 20,
             * iLogMaxSize 1024 * 1024 = 1,048,576, recordOpen false, empty customDeviceId, batchID
             * and resDir, null cfgFile, authInterval 300. appId, apiKey, apiSecret, licenseFile
             * and workDir have no default and stay null unless set.
             */
            public Builder() {
                this.authType = AuthType.DEVICE;
                this.logOpen = false;
                this.iLogOpen = true;
                this.iLogMaxCount = 20;
                this.iLogMaxSize = 1024 * 1024;
                this.recordOpen = false;
                this.customDeviceId = "";
                this.batchID = "";
                this.resDir = "";
                this.cfgFile = null;
                this.authInterval = 300;
            }

            public Builder appId(String appId) {
                this.appId = appId;
                return this;
            }

            public Builder apiKey(String apiKey) {
                this.apiKey = apiKey;
                return this;
            }

            public Builder apiSecret(String apiSecret) {
                this.apiSecret = apiSecret;
                return this;
            }

            public Builder licenseFile(String licenseFile) {
                this.licenseFile = licenseFile;
                return this;
            }

            public Builder workDir(String workDir) {
                this.workDir = workDir;
                return this;
            }

            public Builder logOpen(boolean logOpen) {
                this.logOpen = logOpen;
                return this;
            }

            public Builder iLogOpen(boolean iLogOpen) {
                this.iLogOpen = iLogOpen;
                return this;
            }

            public Builder iLogMaxCount(int iLogMaxCount) {
                this.iLogMaxCount = iLogMaxCount;
                return this;
            }

            /**
             * Takes an int, so sizes above Integer.MAX_VALUE cannot be set even though Params
             * holds a long.
             */
            public Builder iLogMaxSize(int iLogMaxSize) {
                this.iLogMaxSize = iLogMaxSize;
                return this;
            }

            /**
             * Null is accepted here, but build then throws when it reads the value.
             */
            public Builder authType(AuthType authType) {
                this.authType = authType;
                return this;
            }

            public Builder customDeviceId(String customDeviceId) {
                this.customDeviceId = customDeviceId;
                return this;
            }

            public Builder batchID(String batchID) {
                this.batchID = batchID;
                return this;
            }

            public Builder authInterval(int authInterval) {
                this.authInterval = authInterval;
                return this;
            }

            public Builder recordOpen(boolean recordOpen) {
                this.recordOpen = recordOpen;
                return this;
            }

            public Builder resDir(String resDir) {
                this.resDir = resDir;
                return this;
            }

            public Builder cfgFile(String cfgFile) {
                this.cfgFile = cfgFile;
                return this;
            }

            public Params build() {
                return new Params(this);
            }
        }
    }

    public String getDeviceId(){
        // Delegates to Auth; per initEntry's documentation the device id is set up there, so call
        // initEntry before this.
        return Auth.d().b();
    }

}

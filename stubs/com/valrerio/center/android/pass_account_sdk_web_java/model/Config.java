// Stand-in for the sign-in SDK's config (the SDK is not rebuilt): the app id ("ai") and the environment.
package com.valrerio.center.android.pass_account_sdk_web_java.model;

public class Config {
    private final String ai;
    private final String env;

    private Config(Builder builder) {
        this.ai = builder.ai;
        this.env = builder.env;
    }

    public String getAi() {
        return ai;
    }

    public String getEnv() {
        return env;
    }

    public static class Builder {
        private final String ai;
        private String env;

        public Builder(String ai) {
            this.ai = ai;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}

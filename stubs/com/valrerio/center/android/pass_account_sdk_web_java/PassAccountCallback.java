// Stand-in for the sign-in SDK's callback (the SDK is not rebuilt): the one method the app implements.
package com.valrerio.center.android.pass_account_sdk_web_java;

import android.content.Context;

import com.valrerio.center.android.pass_account_sdk_web_java.model.LoginInfo;

public interface PassAccountCallback {
    void onSuccess(LoginInfo loginInfo, Context context);
}

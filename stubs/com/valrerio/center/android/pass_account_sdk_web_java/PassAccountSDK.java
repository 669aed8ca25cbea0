// Stand-in for the sign-in SDK (sign-in services are not rebuilt): a plain dialog with one account field.
// A non-empty account signs in with a new random ticket; an empty one signs nobody in.
package com.valrerio.center.android.pass_account_sdk_web_java;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.valrerio.center.android.pass_account_sdk_web_java.model.Config;
import com.valrerio.center.android.pass_account_sdk_web_java.model.LoginInfo;

import java.util.UUID;

public class PassAccountSDK {
    private static final PassAccountSDK instance = new PassAccountSDK();

    public static PassAccountSDK getInstance() {
        return instance;
    }

    public void showHomeActivity(final Activity activity, Config config, final PassAccountCallback callback) {
        final EditText account = new EditText(activity);
        account.setHint("Account");
        new AlertDialog.Builder(activity)
                .setTitle("Sign in (" + config.getEnv() + ", " + config.getAi() + ")")
                .setView(account)
                .setPositiveButton("Sign in", (dialog, which) -> {
                    String name = account.getText().toString().trim();
                    if (!name.isEmpty()) {
                        callback.onSuccess(new LoginInfo(name, UUID.randomUUID().toString()), activity);
                    }
                })
                .show();
    }
}

// Stand-in for the sign-in SDK's login result (the SDK is not rebuilt): account and ticket.
package com.valrerio.center.android.pass_account_sdk_web_java.model;

public class LoginInfo {
    private final String account;
    private final String ticket;

    public LoginInfo(String account, String ticket) {
        this.account = account;
        this.ticket = ticket;
    }

    public String getAccount() {
        return account;
    }

    public String getTicket() {
        return ticket;
    }
}

package com.tendcloud.tenddata;

import android.util.Log;

/** Stand-in for TalkingData's account (a service, not rebuilt here): it keeps and logs the account. */
public class TDGAAccount {
    public static String account;

    public static void setAccount(String accountId) {
        account = accountId;
        Log.i("TalkingData", "setAccount " + accountId);
    }
}

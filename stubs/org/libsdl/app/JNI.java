package org.libsdl.app;

import android.util.Log;

import okio.ByteString;

/**
 * Stand-in for the mkxp engine's native bridge (the engine is not rebuilt here). The engine's
 * state lies in these static fields, which a run or test sets; the calls into the engine log
 * what they got under the tag "JNI".
 */
public class JNI {
    private static final String TAG = "JNI";
    public static String wxAppID;
    public static String turboAppID;
    public static String userOpenID;
    public static String userToken;
    public static String userName;
    public static String gamePackage;
    public static String gameName;
    public static boolean enableWXPay;
    public static boolean needUpdateFlag;

    public static String getWXAppID() { return wxAppID; }
    public static String getTurboAppID() { return turboAppID; }
    public static String getUserOpenID() { return userOpenID; }
    public static String getUserToken() { return userToken; }
    public static String getUserName() { return userName; }
    public static String getGamePackage() { return gamePackage; }
    public static String getGameName() { return gameName; }
    public static boolean getEnableWXPay() { return enableWXPay; }
    public static boolean getNeedUpdateFlag() { return needUpdateFlag; }

    /** The MD5 hex digest of data. */
    public static String getSign(String data) {
        return ByteString.encodeUtf8(data).md5().hex();
    }

    public static void setClsRef() { Log.i(TAG, "setClsRef"); }
    public static void setClsRefTD() { Log.i(TAG, "setClsRefTD"); }
    public static void onClickLoginInButton(String phone, String code) {
        Log.i(TAG, "onClickLoginInButton " + phone + " " + code);
    }
    public static void onClickGetVerifyCodeButton(String phone) {
        Log.i(TAG, "onClickGetVerifyCodeButton " + phone);
    }
    public static void authorizeLoginResult(String openID, String token) {
        Log.i(TAG, "authorizeLoginResult " + openID + " " + token);
    }
    public static void loginWithTurboAuthoize(String state) {
        Log.i(TAG, "loginWithTurboAuthoize " + state);
    }
}

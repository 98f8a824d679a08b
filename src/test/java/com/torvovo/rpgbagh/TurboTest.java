/*
 * Covers paying and logging in through the client app at CLIENT, which Robolectric's package
 * manager installs per test, with or without the activities the app looks for. Without a usable
 * client, the app shows an AlertDialog and starts nothing. With one, it starts the client for a
 * result, under request code 22 for pay and 23 for login, and puts the order or game data in the
 * intent's URI. receiveResult then feeds the client's answer back, and the tests check the notice
 * view, the pay view and what reaches the engine.
 */
package com.torvovo.rpgbagh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.libsdl.app.JNI;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The Turbo client is another app: Robolectric's package manager plays it. */
public class TurboTest extends AppTest {
    static final String CLIENT = "com.tgamebox.v2";

    /**
     * With no names, the package exists but offers no activity; each name registers CLIENT.name as
     * an activity the app can resolve.
     */
    void installClient(String... activities) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = CLIENT;
        pm.installPackage(info);
        for (String name : activities) {
            pm.addActivityIfNotPresent(new ComponentName(CLIENT, CLIENT + "." + name));
        }
    }

    /**
     * Reads the dialog shown last; if no dialog was shown, the first call on it throws.
     */
    static void assertDialog(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    /**
     * Product 3, price 6, type 1; imageButton is the client pay button. Returns null when the app
     * showed a dialog instead of starting the client.
     */
    IntentForResult payWithTurbo() throws InterruptedException {
        MKXPActivity.showPayView(3, 6, 1);
        idle();
        tap(view(R.id.imageButton));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Taps login with both fields empty, which sends the user to the client rather than to the
     * engine.
     */
    IntentForResult loginWithTurbo() throws InterruptedException {
        installClient("AuthorizeLoginActivity");
        tap(view(R.id.login_button));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void turboPayButtonOpensTheClientOrAsksToInstallIt() throws Exception {
        // With no package at all, the app shows the install prompt, and only that one dialog.
        assertNull(payWithTurbo());
        assertDialog("您还没有安装多宝客户端", "是否先安装多宝客户端");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The positive button opens the client's website through a view intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://www.tgamebox.cn/", shadowOf(activity).getNextStartedActivity().getDataString());

        // With the update flag set, the same missing client gets the update prompt instead.
        JNI.needUpdateFlag = true;
        payWithTurbo();
        assertDialog("游戏有更新", "是否安装多宝客户端来更新游戏");

        // The package is present but has no TurboPayActivity, so the app asks for a newer client;
        // the update flag is still on.
        installClient();
        assertNull(payWithTurbo());
        assertDialog("需要安装最新版本多宝客户端", "是否更新多宝客户端");

        // With the activity present, the pay intent goes to CLIENT under request code 22.
        installClient("TurboPayActivity");
        IntentForResult pay = payWithTurbo();
        assertEquals(22, pay.requestCode);
        assertEquals(CLIENT, pay.intent.getPackage());
        // The link carries the price, product, count, the user's ids, the bean label and the game
        // name. It then carries TURBO_SIGN, the MD5 hex of send, and send itself, all unescaped.
        String send = "{\"count\":\"1\",\"productID\":\"3\"}";
        assertEquals("tongren://tgamebox.com/?PAY_VALUE=6&PAY_PRODUCT_ID=3&PAY_COUNT_NUM=1"
                + "&PAY_TURBO_USER_OPEN_ID=open-1&TURBO_USER_TOKEN=token-1"
                + "&PAY_GAME_PAGCAGE_NAME=com.torvovo.rpgbagh&PAY_ACCOUNT_NAME=玩家&PAY_ACCOUNT_TYPE=多宝金豆"
                + "&PAY_DES=购买<勇者>游戏&PAY_GAME_NAME=勇者&TURBO_SIGN=" + JNI.getSign(send)
                + "&SEND_DATA=" + send, pay.intent.getDataString());

        // An empty token is caught before the client starts, and its message shows in a dialog.
        JNI.userToken = "";
        assertNull(payWithTurbo());
        assertDialog("获取数据失败", "userToken is null");
    }

    @Test
    public void turboPayResultHidesThePayViewOrShowsTheClientsMessage() throws Exception {
        installClient("TurboPayActivity");
        IntentForResult pay = payWithTurbo();
        // receiveResult routes the answer to the activity's result handling under the started
        // intent's request code.
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK,
                new Intent().putExtra("PAY_CODE", 1).putExtra("PAY_MESSAGE", "金豆不足"));
        idle();
        // A non-zero PAY_CODE shows the client's message and keeps the pay view open.
        assertNotice("支付结果", "金豆不足");
        assertEquals(View.VISIBLE, MKXPActivity.mPayView.getVisibility());

        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK,
                new Intent().putExtra("PAY_CODE", 0).putExtra("PAY_MESSAGE", "支付成功"));
        idle();
        assertNotice("支付结果", "支付成功");
        // A PAY_CODE of 0 shows the message and hides the pay view.
        assertEquals(View.GONE, MKXPActivity.mPayView.getVisibility());
    }

    @Test
    public void loginWithAnEmptyNumberOpensTheClient() throws Exception {
        IntentForResult login = loginWithTurbo();
        // Login goes to CLIENT under code 23; its URI starts with ?& and sends the icon as its
        // resource id number.
        assertEquals(23, login.requestCode);
        assertEquals(CLIENT, login.intent.getPackage());
        assertEquals("authorizeLoginActivity://tgamebox.com/?&LOGIN_GAME_PAGCAGE_NAME=com.torvovo.rpgbagh"
                + "&LOGIN_GAME_NAME=勇者&LOGIN_GAME_ICON=" + R.drawable.ic_launcher, login.intent.getDataString());
        // The engine is told that a client login is under way.
        assertTrue(logged("JNI", "loginWithTurboAuthoize true"));
    }

    @Test
    public void turboLoginResultReachesTheEngineOrShowsTheClientsMessage() throws Exception {
        IntentForResult login = loginWithTurbo();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("LOGIN_CODE", 0)
                .putExtra("LOGIN_OPEN_ID", "open-9").putExtra("LOGIN_TOKEN", "token-9"));
        idle();
        // A LOGIN_CODE of 0 hands the open id and token to the engine and ends the login state,
        // with no dialog shown.
        assertTrue(logged("JNI", "authorizeLoginResult open-9 token-9"));
        assertTrue(logged("JNI", "loginWithTurboAuthoize false"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A cancelled result with a non-zero code shows the client's message under the
        // failed-authorization title.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("LOGIN_CODE", -1).putExtra("LOGIN_MESSAGE", "用户拒绝授权"));
        idle();
        assertNotice("授权失败", "用户拒绝授权");
    }
}

/*
 * Covers WeChat Pay on one device. The pay view's imageButton2 makes the app POST the order data
 * to PayServer, a loopback HTTP server whose address reaches the app through the rpgbagh.payServer
 * system property. On a good answer, the app starts WeChat with the server's order. WeChat exists
 * only as a package installed in Robolectric with the signature the SDK expects; its answer is
 * replayed by starting WXPayEntryActivity with a PayResp. The server answers in real time, so
 * awaitWeChatOrNotice polls until WeChat starts or a notice appears.
 */
package com.torvovo.rpgbagh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torvovo.rpgbagh.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.libsdl.app.JNI;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;

/** WeChat is another app: Robolectric's package manager plays it; the pay server is the stand-in. */
public class WXPayTest extends AppTest {
    /**
     * A fresh server per test, on a free port.
     */
    PayServer server;

    @Before
    public void startServer() throws Exception {
        // Its WeChat app id matches JNI.wxAppID from start(); the partner id and key go into each
        // order and its sign.
        server = new PayServer("wx0123456789", "1900000109", "merchant-key");
        System.setProperty("rpgbagh.payServer", server.address());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that no later test points its requests at a stopped port.
        System.clearProperty("rpgbagh.payServer");
    }

    static void installWeChat() throws Exception {
        // Reads the SDK's private WeChat signature constant by reflection, so the installed
        // package carries the signature the SDK checks for.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // The SDK reads this metadata key for the activity it starts for a pay request.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Product 5, price 12; imageButton2 is the WeChat pay button.
     */
    void payWithWeChat(int priceType) throws InterruptedException {
        MKXPActivity.showPayView(5, 12, priceType);
        idle();
        tap(view(R.id.imageButton2));
    }

    /** Waits for WXPay's call to the server to come back. */
    static Intent awaitWeChatOrNotice() throws InterruptedException {
        // Up to 100 rounds, 50 ms apart, for about five seconds. Each round first takes any
        // started activity, then idles so the answer's posted work runs; an activity started by
        // that idle is seen in the next round. Returns null when only the notice shows.
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            idle();
            if (started != null || MKXPActivity.mAbnormalView.getVisibility() == View.VISIBLE) {
                return started;
            }
            Thread.sleep(50);
        }
        fail("neither WeChat nor a notice");
        return null;
    }

    @Test
    public void weChatPayOrdersFromTheServerAndOpensWeChat() throws Exception {
        installWeChat();
        payWithWeChat(1);
        Intent weChat = awaitWeChatOrNotice();
        // The server got exactly this JSON data, with its MD5 sign and the user's and game's ids
        // as headers.
        String data = "{\"count\":\"1\",\"productID\":\"5\"}";
        assertEquals(data, server.lastData);
        assertEquals(JNI.getSign(data), server.lastHeaders.getFirst("sign"));
        assertEquals("turbo42", server.lastHeaders.getFirst("appid"));
        assertEquals("open-1", server.lastHeaders.getFirst("gameOpenid"));
        assertEquals("token-1", server.lastHeaders.getFirst("gameToken"));
        assertEquals("com.torvovo.rpgbagh", server.lastHeaders.getFirst("gamePackageName"));
        JsonObject order = server.lastOrder;
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        // Each order field reaches WeChat as an extra named _wxapi_payreq_ plus the field name;
        // package is the exception and becomes _wxapi_payreq_packagevalue.
        for (String field : new String[] {"appid", "partnerid", "prepayid", "noncestr", "timestamp", "package", "sign"}) {
            String extra = "_wxapi_payreq_" + (field.equals("package") ? "packagevalue" : field);
            assertEquals(field, order.get(field).getAsString(), weChat.getStringExtra(extra));
        }
    }

    @Test
    public void weChatPayOffOrRefusedShowsANotice() throws Exception {
        // Type 2 beans refuse WeChat Pay at once; WeChat is not even installed in this test.
        payWithWeChat(2);
        assertNotice("微信支付", "此游戏只能使用多宝绿豆支付！");
        // With WeChat Pay turned off in the engine, the tap shows the unavailable notice.
        JNI.enableWXPay = false;
        payWithWeChat(1);
        assertNotice("微信支付", "很抱歉，当前功能不可用！");
        // Gives any request time to reach the server; none may arrive.
        Thread.sleep(200);
        assertNull("nothing posted", server.lastData);

        JNI.enableWXPay = true;
        // With an empty token, the app ends with the notice and no WeChat start; the server would
        // also answer status 401 to an empty gameToken header.
        JNI.userToken = "";
        // Closes the previous notice first; otherwise awaitWeChatOrNotice would return at once on
        // it.
        tap(view(R.id.imageButton3));
        payWithWeChat(1);
        assertNull(awaitWeChatOrNotice());
        assertNotice("微信支付", "不能调起微信支付");
    }

    /** WeChat starts the entry activity with its result, as the SDK's handleIntent accepts it. */
    static WXPayEntryActivity weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle result = new Bundle();
        resp.toBundle(result);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(result)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", b.a(null, 0, "com.tencent.mm"));
        // Built with setup(), so onCreate handles the intent before the caller checks whether the
        // activity finished.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatResultIsToastedAndFinishes() throws Exception {
        // The pay view is opened first, so success can be seen to close it.
        MKXPActivity.showPayView(5, 12, 1);
        idle();
        // An errCode of -2 is a cancel: the activity finishes with a toast.
        assertTrue(weChatAnswers(-2).isFinishing());
        assertEquals("您已取消支付！", ShadowToast.getTextOfLatestToast());
        // An errCode of -1 is an error: a toast plus the failure event, and after idle the pay
        // view stays open.
        assertTrue(weChatAnswers(-1).isFinishing());
        assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("TalkingData", "onEvent 微信支付失败"));
        idle();
        assertEquals(View.VISIBLE, MKXPActivity.mPayView.getVisibility());

        // An errCode of 0 is success: a toast, and the pay view is hidden once idle() runs.
        assertTrue(weChatAnswers(0).isFinishing());
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(View.GONE, MKXPActivity.mPayView.getVisibility());
    }
}

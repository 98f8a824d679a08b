/*
 * Drives MKXPActivity as the engine and the user would: static show and hide calls play the
 * engine, and tap() plays the user. Results are read from view visibility and texts, and from the
 * lines that the JNI bridge and TalkingData log. Every check follows idle(), which runs what the
 * calls left on the main looper. The overlay views are static fields of MKXPActivity, so they
 * refer to the activity built last, which is the one from start() unless a test builds another.
 */
package com.torvovo.rpgbagh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class MKXPActivityTest extends AppTest {
    @Test
    public void startsFromTheLauncherWithEveryViewHidden() {
        // Resolves the launcher intent from the manifest; its component shows that MKXPActivity is
        // the activity the launcher opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torvovo.rpgbagh");
        assertEquals(MKXPActivity.class.getName(), launch.getComponent().getClassName());
        // Building a second activity resets MKXPActivity's static view fields, so the checks below
        // see this activity's views.
        MKXPActivity launched = Robolectric.buildActivity(MKXPActivity.class, launch).setup().get();
        // The manifest's application class must be the one created around the activity.
        assertTrue(launched.getApplication() instanceof TRApplication);
        View[] views = {MKXPActivity.mLoginView, MKXPActivity.mPayView, MKXPActivity.mErrorView,
                MKXPActivity.mAbnormalView, MKXPActivity.mWaitingNetworkView};
        // The content view's first child is SDLActivity's mLayout, and each overlay view must be
        // its direct child, hidden until the engine asks for it.
        View layout = ((ViewGroup) launched.findViewById(android.R.id.content)).getChildAt(0);
        for (View v : views) {
            assertSame(layout, v.getParent());
            assertEquals(View.GONE, v.getVisibility());
        }
        // The $ makes this match only the bare setClsRef line; without it, the setClsRefTD line
        // would also satisfy the check.
        assertTrue(logged("JNI", "setClsRef$"));
        assertTrue(logged("JNI", "setClsRefTD"));
        assertEquals("/sdcard/mkxp/mkxp.conf", MKXPActivity.getConfPath());
    }

    @Test
    public void engineStartsAnalyticsWithTheDeviceAsAccount() {
        // TD.getDeviceID and the analytics account both come from ANDROID_ID, so it is set before
        // setTDAppID runs.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        TD.setTDAppID("TD-APP", "channel-7");
        idle();
        assertEquals("TD-APP", TalkingDataGA.appId);
        assertEquals("channel-7", TalkingDataGA.channelId);
        assertEquals("a1b2c3", TD.getDeviceID());
        assertEquals("a1b2c3", TDGAAccount.account);
        // The start event's value is an hour, then 点, then 0 or a two-digit number ending in 0, as
        // in 14点30 or 09点0.
        assertTrue(logged("TalkingData", "onEvent 启动游戏 \\{启动时间=\\d\\d点\\d?0}"));
        // A value of time is logged as the current moment: a four-digit year, month and day, two
        // spaces, then hours, minutes and seconds.
        TD.onEvent("e", "k", "time");
        assertTrue(logged("TalkingData", "onEvent e \\{k=\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d:\\d\\d}"));
    }

    @Test
    public void engineShowsAndHidesTheLoginView() {
        // Showing the login view also counts one page-view event.
        MKXPActivity.showLoginView();
        idle();
        assertEquals(View.VISIBLE, MKXPActivity.mLoginView.getVisibility());
        assertTrue(logged("TalkingData", "onEvent 页面展示次数-打开登录界面"));
        MKXPActivity.hideLoginView();
        idle();
        assertEquals(View.GONE, MKXPActivity.mLoginView.getVisibility());
    }

    @Test
    public void verifyCodeButtonChecksTheNumberAndCountsDown() throws Exception {
        EditText phone = view(R.id.phone_text);
        Button code = view(R.id.code_button);
        // With the number field empty, the tap shows no notice.
        tap(code);
        assertEquals(View.GONE, MKXPActivity.mAbnormalView.getVisibility());
        // Ten digits fail the length check, which reports in the notice view.
        phone.setText("1380013800");
        tap(code);
        assertNotice("获取验证码失败", "手机号长度不正确");
        // Eleven digits pass: the engine gets the number and the button starts counting down.
        phone.setText("13800138000");
        tap(code);
        assertNotice("获取验证码", "获取验证码成功");
        assertTrue(logged("JNI", "onClickGetVerifyCodeButton 13800138000"));
        // The countdown runs in real time, so the test sleeps; idle() then applies the label
        // change it posted, one tick after the start.
        Thread.sleep(1500);
        idle();
        assertEquals("59s", code.getText().toString());
        // Cleared so the next check sees only the tap made during the countdown.
        ShadowLog.clear();
        tap(code);
        assertFalse("ignored during the countdown", logged("JNI", "onClickGetVerifyCodeButton"));
        // The countdown's last ticks, half a second after each.
        LoginView.second = 1;
        // LoginView.second, set to 1 just above, skips to the end: the next tick shows 0s, and the
        // one after restores the button's idle label.
        Thread.sleep(1000);
        idle();
        assertEquals("0s", code.getText().toString());
        Thread.sleep(1000);
        idle();
        assertEquals("获取", code.getText().toString());
        // A new code before the ended countdown's task has stopped itself.
        ShadowLog.clear();
        // After the reset, a tap reaches the engine again and starts a new countdown.
        tap(code);
        assertTrue(logged("JNI", "onClickGetVerifyCodeButton 13800138000"));
        // Hidden mid-countdown and shown again, the countdown goes on.
        MKXPActivity.hideLoginView();
        idle();
        MKXPActivity.showLoginView();
        idle();
        Thread.sleep(1500);
        idle();
        assertEquals("59s", code.getText().toString());
        MKXPActivity.hideLoginView();
        idle();
    }

    @Test
    public void loginButtonSendsNumberAndCode() throws Exception {
        EditText phone = view(R.id.phone_text);
        EditText code = view(R.id.code_text);
        Button login = view(R.id.login_button);
        phone.setText("13800138000");
        // A number without a code sends nothing to the engine.
        tap(login);
        assertFalse(logged("JNI", "onClickLoginInButton"));
        code.setText("2468");
        tap(login);
        // The engine gets the number and the code, and a click event is counted.
        assertTrue(logged("JNI", "onClickLoginInButton 13800138000 2468"));
        assertTrue(logged("TalkingData", "onEvent 点击按钮统计-登录界面登录按钮点击次数"));
        // The login button applies the same length check as the code button, under its own title.
        phone.setText("138");
        tap(login);
        assertNotice("登录失败", "手机号长度不正确");
    }

    @Test
    public void tapOnTheLoginBackgroundHidesTheKeyboard() throws Exception {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is opened on the number field first.
        imm.showSoftInput(view(R.id.phone_text), 0);
        // A tap on the login layout's root view, outside the fields, must close it.
        tap(view(R.id.traceroute_rootview));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void engineShowsThePayViewWithPriceAndBeanType() throws Exception {
        // The arguments are product id, price and bean type: the price fills the sentence and type
        // 2 picks the 多宝绿豆 label.
        MKXPActivity.showPayView(3, 6, 2);
        idle();
        assertEquals(View.VISIBLE, MKXPActivity.mPayView.getVisibility());
        assertEquals("充值6元就可以解锁所有关卡", ((TextView) view(R.id.textView6)).getText().toString());
        assertEquals("多宝绿豆", ((TextView) view(R.id.textView7)).getText().toString());
        // Showing again with type 1 relabels the open view.
        MKXPActivity.showPayView(3, 6, 1);
        idle();
        assertEquals("多宝金豆", ((TextView) view(R.id.textView7)).getText().toString());
        // tap() waits over a second, so this click counts; the next click comes at once and is
        // dropped.
        tap(view(R.id.imageButton));
        view(R.id.imageButton).performClick();
        idle();
        assertEquals("one event for two taps within a second", 1, ShadowLog.getLogsForTag("TalkingData").stream()
                .filter(l -> l.msg.startsWith("onEvent 点击按钮统计-多宝金豆支付按钮点击次数")).count());
        MKXPActivity.hidePayView();
        idle();
        assertEquals(View.GONE, MKXPActivity.mPayView.getVisibility());
    }

    @Test
    public void engineShowsErrorNoticeAndWaitingViews() throws Exception {
        // The error view shows the engine's text as given.
        MKXPActivity.showErrorView("网络错误");
        idle();
        assertEquals(View.VISIBLE, MKXPActivity.mErrorView.getVisibility());
        assertEquals("网络错误", ((TextView) view(R.id.textView3)).getText().toString());

        MKXPActivity.showAbnormalView("提示", "存档已损坏");
        idle();
        assertNotice("提示", "存档已损坏");
        // imageButton3 closes the notice view.
        tap(view(R.id.imageButton3));
        assertEquals(View.GONE, MKXPActivity.mAbnormalView.getVisibility());

        // The waiting view has no text, only show and hide.
        MKXPActivity.showWaitingNetworkView();
        idle();
        assertEquals(View.VISIBLE, MKXPActivity.mWaitingNetworkView.getVisibility());
        MKXPActivity.hideWaitingNetworkView();
        idle();
        assertEquals(View.GONE, MKXPActivity.mWaitingNetworkView.getVisibility());
    }
}

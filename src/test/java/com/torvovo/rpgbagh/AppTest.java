package com.torvovo.rpgbagh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.libsdl.app.JNI;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and plays the engine's part through JNI's fields. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    MKXPActivity activity;

    @Before
    public void start() {
        JNI.wxAppID = "wx0123456789";
        JNI.turboAppID = "turbo42";
        JNI.userOpenID = "open-1";
        JNI.userToken = "token-1";
        JNI.userName = "玩家";
        JNI.gamePackage = "com.torvovo.rpgbagh";
        JNI.gameName = "勇者";
        JNI.enableWXPay = true;
        JNI.needUpdateFlag = false;
        activity = Robolectric.buildActivity(MKXPActivity.class).setup().get();
        // Robolectric's activity reports only the focus that a test hands it.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        ShadowLog.clear();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** A user's tap, more than a second after the last one. */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(1001);
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a line logged under the tag starts with what the pattern matches. */
    static boolean logged(String tag, String regex) {
        Pattern start = Pattern.compile(regex);
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> start.matcher(l.msg).lookingAt());
    }

    static void assertNotice(String title, String text) {
        assertEquals(View.VISIBLE, MKXPActivity.mAbnormalView.getVisibility());
        assertEquals(title, abnormalView.ErrorTitleText.getText().toString());
        assertEquals(text, abnormalView.ErrorText.getText().toString());
    }
}

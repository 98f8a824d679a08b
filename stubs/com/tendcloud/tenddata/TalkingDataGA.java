package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for TalkingData's game analytics SDK (a service, not rebuilt here): it keeps the app
 * id and channel it was started with and logs each event under the tag "TalkingData".
 */
public class TalkingDataGA {
    public static String appId;
    public static String channelId;

    public static void init(Context context, String appId, String channelId) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channelId = channelId;
        Log.i("TalkingData", "init " + appId + " " + channelId);
    }

    /** The device's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        Log.i("TalkingData", "onEvent " + eventId + " " + eventData);
    }
}

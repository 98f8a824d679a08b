/*
 * Connects the game to the TalkingData analytics SDK through a Handler and an activity kept in
 * static fields. initTD must run first, because it stores the activity and builds the Handler.
 * setTDAppID then posts an INIT_SDK message, so SDK init, binding the account to the device ID and
 * the start-game event all run on the Handler's thread. onEvent sends one key/value pair per event
 * and replaces the literal value "time" with the current timestamp.
 */
package com.torvovo.rpgbagh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.libsdl.app.JNI;

public class TD extends Activity{
	static Handler mHandler;
	static Activity m_activity;
	protected static final int INIT_SDK = 0;
	protected static final int ON_EVENT = 1;

	public static void initTD(Activity activity){	
		Log.i("gamelog","talking data init");
		m_activity = activity;
		// Handler() with no Looper argument binds to the calling thread's Looper, so initTD must
		// be called on a thread that has one.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Log.i("gamelog","talking data handleMessage:" + msg.what);
				switch (msg.what) {
					case INIT_SDK:
						String tdAppID = msg.getData().getString("tdAppID");
						String chanelID = msg.getData().getString("chanelID");
						Log.i("gamelog","talking data handleMessage:" + tdAppID + "  " + chanelID);
						
						TalkingDataGA.init(m_activity, tdAppID, chanelID);
						String DeviceID = TalkingDataGA.getDeviceId(m_activity);
						// The account is keyed by the SDK's own device ID, so all events from one
						// device fall under one account.
						TDGAAccount.setAccount(DeviceID);
					 	// 开始游戏
						starGame();
						break;
						
					default:
							break;
					}
			}
		};
		
		JNI.setClsRefTD();
	}
	
	public static void setTDAppID(String tdAppID, String channelID){
		Log.i("gamelog", "Talking data:" + tdAppID + " 渠道号：" + channelID);
		// The IDs travel in a Bundle so that init runs on the Handler's thread rather than the
		// caller's; mHandler stays null until initTD has run.
		Message msg = new Message();
		msg.what = INIT_SDK;
		Bundle bundle = new Bundle();
		bundle.putString("tdAppID", tdAppID);
		bundle.putString("chanelID", channelID);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	public static void starGame(){	
		onEvent("启动游戏", "启动时间", getNowTime_HH_mm());
	}
	
	static public void onEvent(String eventId, String key, String value){
		Log.i("gamelog", "Talking data event: " + eventId + "  " + key + "  " + value);
		// Only the exact string "time" is replaced. value must not be null, since equals is called
		// on it.
		if (value.equals("time")) {
			value = getNowTime();
		}
		Map<String, Object> eventData = new HashMap<String, Object>();
		eventData.put(key, value);
		TalkingDataGA.onEvent(eventId, eventData);
	}

	public static String getNowTime_HH_mm(){
		SimpleDateFormat simpleDateFormat_HH = new SimpleDateFormat("HH");
		SimpleDateFormat simpleDateFormat_mm = new SimpleDateFormat("mm");
		java.util.Date date = new Date(System.currentTimeMillis() + 10 * 60 * 1000);
		String time_HH = simpleDateFormat_HH.format(date);
		int time_mm = Integer.parseInt(simpleDateFormat_mm.format(date));
		// This rounds up to the next ten minutes: it reads the time ten minutes on and drops the
		// units. 14:37 gives 14:47, so "14点40". 14:00 gives "14点10", and 14:55 gives "15点00".
		time_mm /= 10;
		return  time_HH + "点" + String.valueOf(time_mm) + "0";
	}

	public static String getNowTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd  HH:mm:ss");
		java.util.Date date = new Date(System.currentTimeMillis());
		return simpleDateFormat.format(date);
	}
	
	public static String getDeviceID(){
		return TalkingDataGA.getDeviceId(m_activity);
	}
}

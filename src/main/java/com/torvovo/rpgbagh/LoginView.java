/*
 * Shows a hidden phone-login panel whose buttons read the phone and code fields, check the number
 * by length, and pass requests to native code through JNI, logging clicks through TD. Requesting a
 * code starts a 60-second countdown. A java.util.Timer thread decrements the shared static second
 * and posts UPDATE_TEXT to mHandler, which relabels the code button on the thread that built the
 * view. Because the countdown state is static, all instances share it, and hideView and showView
 * pause and resume it. Tapping the root view dismisses the soft keyboard.
 */
package com.torvovo.rpgbagh;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.libsdl.app.JNI;

public class LoginView extends RelativeLayout {

    static MKXPActivity sMainActivity;
    static String pattern = "^(((13[0-9]{1})|(15[0-9]{1})|(18[0-9]{1})|(17[0-9]{1}))+\\d{8})?$";
    EditText mPhoneText, mVerifyCodeText;


    /**
     * Seconds left on the code button: -1 means idle, and 0 or more means a countdown is running
     * or paused.
     */
    static int second = -1;
    static Timer mTimer = null;
    static TimerTask mTimerTask = null;
    /**
     * The timer thread posts here rather than touching the button directly.
     */
    static Handler mHandler = null;
    static Button codeButton;

    protected static final int UPDATE_TEXT = 0x00;
    /**
     * Time of the previous login press, read and overwritten by isFastClick.
     */
    private static long lastClickTime = 0;
    private static int spaceTime = 10;//minimum interval between login clicks, in milliseconds

    public LoginView(Context context, MKXPActivity mainActivity) {
        super(context);
        sMainActivity = mainActivity;
        Log.i("devtag","LoginView init");
        LayoutInflater.from(context).inflate(R.layout.turbo_login, this);
        setVisibility(View.GONE);

        Button loginButton = findViewById(R.id.login_button);

        codeButton = findViewById(R.id.code_button);
        mPhoneText = findViewById(R.id.phone_text);
        mVerifyCodeText = findViewById(R.id.code_text);



        final View rootView = findViewById(R.id.traceroute_rootview);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.traceroute_rootview:
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) sMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard attached to the root view's window.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        break;
                    default:
                        break;
                }
            }
        });


        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                String phoneNum = mPhoneText.getText().toString();
                String verifyCode = mVerifyCodeText.getText().toString();

                InputMethodManager imm = (InputMethodManager) sMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sMainActivity.getCurrentFocus().getWindowToken(), 0); //关闭软键盘

                // An empty number sends COMMAND_TURBO_AUTHORIZE_LOGIN, skipping the length check.
                if (phoneNum == null || phoneNum.equals("")) {
                    MKXPActivity.mActivity.sendCommandMessage(MKXPActivity.COMMAND_TURBO_AUTHORIZE_LOGIN, "");
                } else {
                    // A non-empty number that is not 11 characters shows a failure notice. If the
                    // code field is empty, the press then ends with no further feedback.
                    boolean isPhone = isMobileNO(phoneNum);

                    if (!isPhone) {
                        MKXPActivity.mAbnormalView.showView("登录失败", "手机号长度不正确");
                    }

                    if (verifyCode == null || verifyCode.equals("")) {
                    } else {
                        // Login reaches native code only with a valid number, a non-empty code,
                        // and a press more than spaceTime ms after the previous one.
                        if (isPhone) {
                            if (!isFastClick()) {
                                JNI.onClickLoginInButton(phoneNum,verifyCode);
                                TD.onEvent("点击按钮统计-登录界面登录按钮点击次数", "登录按钮点击次数", "time");
                            }
                        }
                    }
                }
            }
        });

        codeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = mPhoneText.getText().toString();
                boolean isPhone = isMobileNO(phoneNum);
                InputMethodManager imm = (InputMethodManager) sMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sMainActivity.getCurrentFocus().getWindowToken(), 0); //关闭软键盘

                // An empty number makes the press do nothing.
                if (phoneNum.equals("")) {
                } else {
                    // A code request is sent only while the countdown is idle. Pressing again
                    // during a countdown with a valid number is ignored; at 37s, for example,
                    // nothing happens.
                    if (second < 0 && isPhone) {
                        second = 60;
                        startTimer();
                        MKXPActivity.mAbnormalView.showView("获取验证码", "获取验证码成功");
                        TD.onEvent("点击按钮统计-获取验证码按钮点击次数", "点击获取验证码按钮", "time");
                        JNI.onClickGetVerifyCodeButton(phoneNum);
                    } else if (!isPhone) {
                        MKXPActivity.mAbnormalView.showView("获取验证码失败", "手机号长度不正确");
                    }

                }

            }
        });



        // Constructed without a looper argument, so it runs on the thread that built the view.
        mHandler =  new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_TEXT:
                        // Values below 0 restore the idle label; 0 and above show the remaining
                        // seconds, so 60 becomes 60s.
                        if (second < 0) {
                            codeButton.setText("获取");
                        } else {
                            codeButton.setText(String.valueOf(LoginView.second)+"s");
                        }

                        break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * The Timer thread waits 1 s, then every 1 s decrements second and refreshes the button
     * through mHandler. From 60, tick 60 shows 0s and tick 61 shows 获取 at -1. The task stops
     * itself on the tick that finds -2; a countdown started before then releases it first.
     */
    public static void startTimer() {
        // A cancelled java.util.Timer cannot schedule again, and a TimerTask cannot be scheduled
        // twice. The old pair is therefore released and a fresh pair is built.
        stopTimer();
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (second < -1) {
                        // Runs on the timer thread and clears the shared fields, so the next
                        // startTimer builds a new pair.
                        stopTimer();
                    } else {
                        second--;
                        mHandler.sendEmptyMessage(UPDATE_TEXT);
                    }

                }
            };
        }

        if(mTimer != null && mTimerTask != null )
            mTimer.schedule(mTimerTask, 1000, 1000);

    }

    /**
     * Cancels and nulls the timer and the task; does nothing when neither exists.
     */
    public static void stopTimer(){

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    // Only the length of the number is checked.
    public static boolean isMobileNO(String mobiles){
        // A 10-character entry is rejected, and any 11-character entry passes, whether or not it
        // is all digits.
        return mobiles.length() == 11;
    }

    /**
     * Cancels the countdown timer before hiding; showView resumes a countdown that was cut short.
     */
    public void hideView() {
        stopTimer();
        setVisibility(View.GONE);
    }

    public void showView() {
        // The countdown resumes from the value at which it was paused; 42, for example, ticks to
        // 41 after a 1 s delay. An idle view starts no timer.
        if (second >= 0) startTimer();
        setVisibility(VISIBLE);
        TD.onEvent("页面展示次数-打开登录界面", "打开登录界面", "time");
    }

    /**
     * Returns true when spaceTime ms or less has passed since the last call; two presses 5 ms
     * apart make the second return true. The first call compares against 0 and returns false.
     * Every call updates lastClickTime, including rejected ones.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime > spaceTime) {
            isAllowClick = false;
        } else {
            isAllowClick = true;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }



}

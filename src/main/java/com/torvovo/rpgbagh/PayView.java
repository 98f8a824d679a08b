/*
 * An overlay that shows a price and two pay buttons, hidden until showView is called. Taps are
 * throttled by isFastClick and forwarded as command codes to MKXPActivity's handler through
 * sendCommandMessage. The WX button is gated first by JNI.getEnableWXPay and then by the price
 * type saved in showView. sMainActivity is static and reset by each constructor.
 */
package com.torvovo.rpgbagh;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.libsdl.app.JNI;

public class PayView extends RelativeLayout {
    /**
     * m_priceType is set by showView and read by the WX button; m_productID and m_price are only
     * stored here.
     */
    private int     m_productID;
    private int     m_price;
    private int     m_priceType;
    static MKXPActivity sMainActivity;
    private TextView PayHowMuch;
    private TextView TurboPayTextView;
    /**
     * Static, so one throttle window is shared by both buttons and every PayView: a tap on one
     * blocks the other for spaceTime ms.
     */
    private static long lastClickTime;
    private static int spaceTime = 1000;

    public PayView(Context context, MKXPActivity mainActivity) {
        super(context);

        sMainActivity = mainActivity;
        Log.i("RpgLog", "PayView init");
        // layout inflate
        LayoutInflater.from(context).inflate(R.layout.payfor2, this);

        // set visibility to none
        this.setVisibility(View.GONE);

        // button clicks
        ImageButton PayButtonForTurbo = findViewById(R.id.imageButton);
        ImageButton PayButtonForWeChat = findViewById(R.id.imageButton2);
        TurboPayTextView = findViewById(R.id.textView7);

        PayButtonForTurbo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastClick()){
                    sMainActivity.sendCommandMessage(MKXPActivity.COMMAND_BUTTON_CLICK_TURBO_PAY, "");
                    TD.onEvent("点击按钮统计-多宝金豆支付按钮点击次数","支付按钮点击次数","time");
                }
            }
        });

        PayButtonForWeChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastClick()) {
                    if(!JNI.getEnableWXPay()){
                        MKXPActivity.showAbnormalView("微信支付","很抱歉，当前功能不可用！");
                    }else {
                        // Price type 2 is refused for WX pay with a notice; any other type, 1
                        // included, posts the WX command.
                        if (m_priceType == 2 ){
                            MKXPActivity.showAbnormalView("微信支付", "此游戏只能使用多宝绿豆支付！");
                        } else {
                            sMainActivity.sendCommandMessage(MKXPActivity.COMMAND_BUTTON_CLICK_WX_PAY, "");
                            TD.onEvent("点击按钮统计-微信支付按钮点击次数", "支付按钮点击次数", "time");
                        }
                    }
                }
            }
        });

        // how much
        PayHowMuch = findViewById(R.id.textView6);

    }

    public void hideView() {
        this.setVisibility(View.GONE);

    }

    public void showView(int productID,int price,int priceType) {
        PayHowMuch.setText("充值" + price +"元就可以解锁所有关卡");
        m_productID = productID;
        m_price = price;
        m_priceType = priceType;

        // Types other than 1 and 2 leave the label as it was set before.
        if(m_priceType == 1){
            TurboPayTextView.setText("多宝金豆");
        }else if(m_priceType == 2){
            TurboPayTextView.setText("多宝绿豆");
        }
        this.setVisibility(View.VISIBLE);

        TD.onEvent("页面展示次数-打开支付界面","打开支付界面","time");
    }

    /**
     * Returns true when at most spaceTime (1000 ms) has passed since the previous call, and
     * records the time even for blocked taps. Taps at 0, 800 and 1900 ms: the second is blocked
     * (800) and the third passes (1100 > 1000). The first ever call passes because lastClickTime
     * starts at 0.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) > spaceTime) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
}

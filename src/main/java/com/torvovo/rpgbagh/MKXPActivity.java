/*
 * Hosts the game on top of SDLActivity and lays login, pay, error, notice and waiting views over
 * it, which other code drives through static entry points. Each static show or hide method first
 * stores its arguments in static fields and then posts a command code through sendCommandMessage
 * to MKXPHandler, which reads those fields back when it runs and acts on the views, so a field
 * must be set before its command is posted. Pay and login are handed to the com.tgamebox.v2
 * package by implicit intents started for a result. onActivityResult turns the returned extras
 * into further commands. All this state is static, and mActivity points at the most recently
 * created instance.
 */
package com.torvovo.rpgbagh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvovo.rpgbagh.wxapi.WXPay;
import com.google.gson.JsonObject;

import org.libsdl.app.JNI;
import org.libsdl.app.SDLActivity;

public class MKXPActivity extends SDLActivity {

    /**
     * Assigned in onCreate; any handler command that touches one of these views relies on onCreate
     * having run first, or the field is still null.
     */
    protected static LoginView mLoginView;
    protected static PayView mPayView;
    protected static ErrorView mErrorView;
    protected static abnormalView mAbnormalView;
    protected static WaitingNetworkView mWaitingNetworkView;

    /**
     * A Handler built with no looper argument binds to the looper of the constructing thread, the
     * main thread for an activity, so view work in handleMessage runs there whatever thread posted
     * the command.
     */
    Handler mkxpHandler = new MKXPHandler();

    /**
     * Set in onCreate; every static entry point below dereferences it, so they rely on onCreate
     * having run.
     */
    public static MKXPActivity mActivity;
    /**
     * Written by showPayView together with mShowPayViewPrice and mPriceType, and read later by the
     * handler, openTurboPhone and the WX pay case, so they always hold the values from the last
     * showPayView call.
     */
    static int mShowPayViewProductID;
    static int mPriceType;
    /**
     * mErrorText and the two abnormal strings are message payloads passed through static fields
     * rather than through msg.obj.
     */
    static String mErrorText;
    static String mAbnormalTitleString;
    static String mAbnormalErrorString;
    /**
     * Filled from a successful login result in onActivityResult and read when
     * COMMAND_TURBO_AUTHORIZE_LOGIN_RESULT is handled.
     */
    static String mUserOpenID;
    static String mUserToken;
    static int mShowPayViewPrice;
    /**
     * Refreshed from JNI.getWXAppID() each time the WX pay command is handled, just before WXPay
     * is built.
     */
    public static String wxAppId;

    /**
     * HANDLER consts: Message.arg1 values
     */
    final static int COMMAND_SHOW_PAY_VIEW     = 6;
    final static int COMMAND_HIDE_PAY_VIEW     = 7;
    /**
     * Codes 8 and 9 are posted by PayView's buttons; the show and hide codes come from the static
     * methods and onActivityResult below.
     */
    final static int COMMAND_BUTTON_CLICK_TURBO_PAY = 8;
    final static int COMMAND_BUTTON_CLICK_WX_PAY = 9;
    final static int COMMAND_SHOW_LOGIN_VIEW   = 10;
    final static int COMMAND_HIDE_LOGIN_VIEW   = 11;
    final static int COMMAND_BUTTON_CLICK_Verify_CODE   = 12;
    final static int COMMAND_BUTTON_CLICK_LOGIN_IN   = 13;
    final static int COMMAND_SHOW_ERROR_VIEW   = 14;
    final static int COMMAND_SHOW_ABNORMAL_VIEW   = 15;
    final static int COMMAND_SHOW_WAITINGNETWORK_VIEW   = 16;
    final static int COMMAND_HIDE_WAITINGNETWORK_VIEW   = 17;
    final static int COMMAND_TURBO_AUTHORIZE_LOGIN    = 18;
    final static int COMMAND_TURBO_AUTHORIZE_LOGIN_RESULT    = 19;
    final static int COMMAND_TURBO_CHECKEIXST    = 20;

    /**
     * Dispatches on msg.arg1, not msg.what; msg.obj is only a label and is read here only through
     * the log line. Unknown codes reach default and are ignored.
     */
    protected static class MKXPHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i("RpgLog", "call handleMessage" + msg);
            // Commands arriving while getContext() returns null are dropped after an error log,
            // without touching any view.
            Context context = SDLActivity.getContext();
            if (context == null) {
                Log.e("RpgLog", "error handling message, getContext() returned null");
                return;
            }
            switch (msg.arg1) {
                case COMMAND_SHOW_PAY_VIEW:
                    // The three pay fields are read when the message runs, not when it was posted,
                    // so a second showPayView before this runs replaces the values shown.
                    mPayView.showView(mShowPayViewProductID, mShowPayViewPrice, mPriceType);
                    break;
                case COMMAND_HIDE_PAY_VIEW:
                    mPayView.hideView();
                    break;
                case COMMAND_SHOW_LOGIN_VIEW:
                    mLoginView.showView();
                    break;
                case COMMAND_HIDE_LOGIN_VIEW:
                    mLoginView.hideView();
                    break;
                case COMMAND_SHOW_ERROR_VIEW:
                    mErrorView.showView(mErrorText);
                    break;
                case COMMAND_SHOW_ABNORMAL_VIEW:
                    Log.i("RpgLog", "show abnormalView");
                    mAbnormalView.showView(mAbnormalTitleString,mAbnormalErrorString);
                    break;
                case COMMAND_SHOW_WAITINGNETWORK_VIEW:
                    mWaitingNetworkView.showView();
                    break;
                case COMMAND_HIDE_WAITINGNETWORK_VIEW:
                    mWaitingNetworkView.hideView();
                    break;
                case COMMAND_BUTTON_CLICK_TURBO_PAY:
                    // Re-checks the client installation on every tap, so installing it while the
                    // pay view is open takes effect on the next tap.
                    mActivity.checkTurboPhone();
                    break;
                case COMMAND_BUTTON_CLICK_WX_PAY:
                    // The order uses the product ID from the last showPayView; the remaining order
                    // data are fetched from JNI at the moment the command is handled.
                    String goodsId = String.valueOf(mShowPayViewProductID);
                    wxAppId = JNI.getWXAppID();
                    new WXPay(mActivity).toWXPay(goodsId,JNI.getTurboAppID(), JNI.getUserOpenID(), JNI.getGamePackage(), JNI.getUserToken());
                    break;
                case COMMAND_TURBO_AUTHORIZE_LOGIN:
                    mActivity.checkTurboAuthoriseLogin();
                    break;
                case COMMAND_TURBO_AUTHORIZE_LOGIN_RESULT:
                    // Passes the open ID and token saved by onActivityResult to JNI, then calls
                    // loginWithTurboAuthoize with "false", pairing the "true" passed when the
                    // login intent was started.
                    JNI.authorizeLoginResult(mUserOpenID,mUserToken);
                    JNI.loginWithTurboAuthoize("false");
                    break;
                case COMMAND_TURBO_CHECKEIXST:
                    mActivity.showTurboClientDownloadView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are added to mLayout from the superclass, so this must run before any addView
        // below.
        super.onCreate(savedInstanceState);

        // init global var
        mActivity = this;

        // log in view
        mLoginView = new LoginView(this.getApplication(), mActivity);
        // In a RelativeLayout later children draw above earlier ones, so this adding order makes
        // the waiting view cover the others when several are visible.
        this.mLayout.addView(mLoginView);

        // pay view
        mPayView = new PayView(this.getApplication(), mActivity);
        this.mLayout.addView(mPayView);

        // error view
        mErrorView = new ErrorView(this.getApplication(), mActivity);
        this.mLayout.addView(mErrorView);

        // abnormal view
        mAbnormalView = new abnormalView(this.getApplication(), mActivity);
        this.mLayout.addView(mAbnormalView);

        // waiting for network view
        mWaitingNetworkView = new WaitingNetworkView(this.getApplication(), mActivity);
        this.mLayout.addView(mWaitingNetworkView);

        // Runs last, once mActivity and every view are in place.
        JNI.setClsRef();
        TD.initTD(this);
    }

    /**
     * Fixed absolute path; nothing here checks that the file exists.
     */
    public static String getConfPath() {
        return "/sdcard/mkxp/mkxp.conf";
    }

    /**
     * Whatever thread calls these, the view change happens later when the handler runs the
     * command, not before the method returns.
     */
    public static void hideWaitingNetworkView() {
        mActivity.sendCommandMessage(COMMAND_HIDE_WAITINGNETWORK_VIEW, "hideWaitingNetworkView");
    }
    public static void showWaitingNetworkView() {
        mActivity.sendCommandMessage(COMMAND_SHOW_WAITINGNETWORK_VIEW, "showWaitingNetworkView");
    }
    public static void showErrorView(String ErrorText) {
        // Stored before posting because the handler reads mErrorText when it runs; two calls
        // before it runs show only the second text.
        mErrorText = ErrorText;
        mActivity.sendCommandMessage(COMMAND_SHOW_ERROR_VIEW, "showErrorView");
    }

    public static void showAbnormalView(String TitleString,String ErrString) {
        mAbnormalTitleString = TitleString;
        mAbnormalErrorString = ErrString;
        mActivity.sendCommandMessage(COMMAND_SHOW_ABNORMAL_VIEW, "showAbnormalView");
    }

    public static  void showLoginView() {
        Log.i("RpgLog", "MKXPActivity showLoginView");
        mActivity.sendCommandMessage(COMMAND_SHOW_LOGIN_VIEW, "showLoginView");
    }

    public static void hideLoginView() {
        Log.i("RpgLog", "MKXPActivity hideLoginView");
        mActivity.sendCommandMessage(COMMAND_HIDE_LOGIN_VIEW, "hideLoginView");
    }

    /**
     * Example: showPayView(7, 6, 1) stores 7, 6 and 1, and the handler later calls
     * mPayView.showView(7, 6, 1), which shows price 6 with the type-1 label.
     */
    public  static void showPayView(int productID, int price,int priceType) {
        Log.i("RpgLog", "MKXPActivity showPayView");
        mShowPayViewProductID = productID;
        mShowPayViewPrice = price;
        mPriceType = priceType;
        mActivity.sendCommandMessage(COMMAND_SHOW_PAY_VIEW, "showPayView");
    }

    public static void hidePayView() {
        Log.i("RpgLog", "MKXPActivity hidePayView");
        mActivity.sendCommandMessage(COMMAND_HIDE_PAY_VIEW, "hidePayView");
    }

    /**
     * Returns Handler.sendMessage's result, false when the message could not be queued; arg1
     * carries the command and obj a label used only for logging.
     */
    boolean sendCommandMessage(int command, Object data) {
        Log.e("RpgLog", "call sendCommandMessage:" + command);
        Message msg = mkxpHandler.obtainMessage();
        msg.arg1 = command;
        msg.obj = data;
        return mkxpHandler.sendMessage(msg);
    }

    /******************************************
     *            Turbo选项   BEGIN
     *******************************************/
    private boolean isExistAuthorizeLoginActivity(String packageName){
        boolean exist = true;
        Intent intent = new Intent();
        intent.setClassName(packageName, packageName + ".AuthorizeLoginActivity");
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            // 没有此开放的activity.
            Log.i("RpgLog", "不存在AuthorizeLoginActivity");
            exist = false;
        }else{
            Log.i("RpgLog", "存在AuthorizeLoginActivity");
        }
        return  exist;
    }
    /**
     * Same resolve check as isExistAuthorizeLoginActivity, but for the ".TurboPayActivity" class
     * used by the pay flow.
     */
    private boolean isExistTurboActivity(String packageName){
        boolean exist = true;
        Intent intent = new Intent();
        intent.setClassName(packageName,packageName + ".TurboPayActivity");
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            // 没有此开放的activity.
            Log.i("RpgLog", "不存在TurboPayActivity");
            exist = false;
        }else{
             Log.i("RpgLog", "存在TurboPayActivity");
        }
        return  exist;
    }

    /**
     * Title and message both switch on JNI.getNeedUpdateFlag(), read once for each; the positive
     * button opens a fixed web page through ACTION_VIEW, the negative one only closes the dialog.
     */
    private void showTurboClientDownloadView(){
        new AlertDialog.Builder(this).setTitle(
                JNI.getNeedUpdateFlag() ? "游戏有更新" : "您还没有安装多宝客户端").setMessage(
                JNI.getNeedUpdateFlag() ? "是否安装多宝客户端来更新游戏" : "是否先安装多宝客户端").setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        return;
                    }
                }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Uri url = Uri.parse("https://www.tgamebox.cn/");
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, url);
                        MKXPActivity.this
                                .startActivity(intent);
                    }
                }).create().show();
    }
    /**
     * Shown when the client package is installed but lacks the needed activity; its positive
     * button opens the same web page as showTurboClientDownloadView.
     */
    private void showNewTurboClient(){
        new AlertDialog.Builder(this).setTitle(
                "需要安装最新版本多宝客户端").setMessage(
                "是否更新多宝客户端").setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        return;
                    }
                }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Uri url = Uri.parse("https://www.tgamebox.cn/");
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, url);
                        MKXPActivity.this
                                .startActivity(intent);
                    }
                }).create().show();
    }
    /**
     * Three outcomes: package missing gives the download dialog, present without TurboPayActivity
     * gives the update dialog, present with it calls openTurboPhone. NameNotFoundException leaves
     * packageinfo null, which routes to the first.
     */
    private void checkTurboPhone() {
        PackageInfo packageinfo = null;
        try {
            packageinfo = this.getPackageManager().getPackageInfo(
                    "com.tgamebox.v2", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 没有安装
            e.printStackTrace();
        }
        if (packageinfo == null) {
            // 没有安装
            showTurboClientDownloadView();
        } else {
            boolean isExist = isExistTurboActivity("com.tgamebox.v2");
            if(!isExist){
                showNewTurboClient();
            }else{
                // 直接调用多宝客户端
                openTurboPhone();
            }

        }
    }

    /**
     * SEND_DATA is the JSON text {count, productID}, and that exact string is what JNI.getSign
     * signs; both are placed in the query, so building sendDataStr differently after signing would
     * make the two disagree.
     */
    private void openTurboPhone() {
        JsonObject signObj = new JsonObject();
        signObj.addProperty("count", "1");
        signObj.addProperty("productID", String.valueOf(mShowPayViewProductID));
        String sendDataStr = signObj.toString();
        String turboSign = JNI.getSign(sendDataStr);
        String gamePackage = JNI.getGamePackage();
        String gameName = JNI.getGameName();
        String userName = JNI.getUserName();
        String userOpenID = JNI.getUserOpenID();
        String userToken = JNI.getUserToken();

        // Checks run in order and only the first empty field sets error; that text is then shown
        // in a dialog instead of starting the intent.
        String error = "";
        if (isEmptyValue(String.valueOf(mShowPayViewProductID))) {
            error = "productID is null";
        } else if (isEmptyValue(turboSign)) {
            error = "turboSign is null";
        } else if (isEmptyValue(gamePackage)) {
            error = "gamePackage is null";
        } else if (isEmptyValue(gameName)) {
            error = "gameName is null";
        } else if (isEmptyValue(userName)) {
            error = "userName is null";
        } else if (isEmptyValue(userOpenID)) {
            error = "userOpenID is null";
        } else if (isEmptyValue(userToken)) {
            error = "userToken is null";
        }

        // 账号类型
        String accountType = mPriceType == 1 ? "多宝金豆"
                : "多宝绿豆";

        // accountType above maps mPriceType 1 to the first label and every other value, 2
        // included, to the second. With an error the dialog ends the flow and no intent starts.
        if (error != "") {
            new AlertDialog.Builder(this)
                    .setTitle("获取数据失败")
                    .setMessage(error)
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {

                                }
                            }).create().show();
        } else {
            // Parameters are joined as raw strings in this order; for price 6 and product 7 the
            // query begins PAY_VALUE=6&PAY_PRODUCT_ID=7&PAY_COUNT_NUM=1.
            String strUri = "tongren://tgamebox.com/?" + "PAY_VALUE="
                    + mShowPayViewPrice + "&PAY_PRODUCT_ID="
                    + mShowPayViewProductID + "&PAY_COUNT_NUM=1"
                    + "&PAY_TURBO_USER_OPEN_ID=" + userOpenID
                    + "&TURBO_USER_TOKEN=" + userToken
                    + "&PAY_GAME_PAGCAGE_NAME=" + gamePackage
                    + "&PAY_ACCOUNT_NAME=" + userName + "&PAY_ACCOUNT_TYPE"
                    + "=" + accountType + "&PAY_DES=购买<" + gameName
                    + ">游戏" + "&PAY_GAME_NAME=" + gameName + "&TURBO_SIGN"
                    + "=" + turboSign + "&SEND_DATA=" + sendDataStr;
            // the user token is masked in the log
            Log.i("RpgLog", strUri.replace(userToken, "***"));
            Uri uri = Uri.parse(strUri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits the implicit VIEW intent to the client package; its answer returns
            // through onActivityResult under RECIVE_PAY_RESULT.
            intent.setPackage("com.tgamebox.v2");
            this.startActivityForResult(intent, MKXPActivity.RECIVE_PAY_RESULT);
        }
    }

    /**
     * Request codes that onActivityResult uses to tell pay results (22) from login results (23).
     */
    private static final int RECIVE_PAY_RESULT = 22; // 收到支付结果

    private static final int RECIVE_LOGIN_RESULT =23; //收到多宝登录授权的结果

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data intent are only logged, leaving every view as it was.
        if (data != null) {
            Log.i("RpgLog", "onActivityResult  !!!!");
            // Pay results are handled only with RESULT_OK, while login results below are handled
            // whatever the result code.
            if ((requestCode == RECIVE_PAY_RESULT)
                    && (resultCode == Activity.RESULT_OK)) {
                // 处理多宝返回的结果
                String message = data.getStringExtra("PAY_MESSAGE"); // 返回的信息
                // A missing PAY_CODE reads as -1 and so goes to the failure branch.
                int code = data.getIntExtra("PAY_CODE", -1); // 返回码

                // Success needs both code 0 and the exact success message; any other pair shows
                // the returned message as a failure notice.
                if (code == 0 && message.equals("支付成功")) {
                    mAbnormalTitleString = "支付结果";
                    mAbnormalErrorString = "支付成功";
                    // Fields are set before posting and the hide is posted before the show, so the
                    // handler hides the pay view first and then shows the notice with these
                    // strings.
                    mActivity.sendCommandMessage(COMMAND_HIDE_PAY_VIEW, "showAbnormalView");
                    mActivity.sendCommandMessage(COMMAND_SHOW_ABNORMAL_VIEW, "showAbnormalView");
                    TD.onEvent("多宝金豆支付成功","支付成功","time");
                } else {
                    mAbnormalTitleString = "支付结果";
                    mAbnormalErrorString = message;
                    mActivity.sendCommandMessage(COMMAND_SHOW_ABNORMAL_VIEW, "showAbnormalView");
                    TD.onEvent("多宝金豆支付失败","多宝金豆支付失败:"+message,"time");
                }

            }
            else if(requestCode == RECIVE_LOGIN_RESULT){
                String message = data.getStringExtra("LOGIN_MESSAGE"); // 返回的信息
                // A missing LOGIN_CODE defaults to -1000, which fails the code == 0 test and shows
                // the failure notice.
                int code = data.getIntExtra("LOGIN_CODE", -1000); // 返回码
                if(code==0){
                    // Stored for the handler, which passes them to JNI when
                    // COMMAND_TURBO_AUTHORIZE_LOGIN_RESULT runs; only the open ID is logged.
                    mUserOpenID = data.getStringExtra("LOGIN_OPEN_ID");
                    mUserToken  = data.getStringExtra("LOGIN_TOKEN");
                    Log.i("RpgLog", "onActivityResult  Login openID:"  + mUserOpenID);
                    //调用JNI接口，设置玩家ID
                    mActivity.sendCommandMessage(COMMAND_TURBO_AUTHORIZE_LOGIN_RESULT, "jni loginWithOpenID");

                }else {
                    mAbnormalTitleString = "授权失败";
                    mAbnormalErrorString = message;
                    mActivity.sendCommandMessage(COMMAND_SHOW_ABNORMAL_VIEW, "showAbnormalView");
                }
                Log.i("RpgLog", "onActivityResult  Login code:"  + code);
                Log.i("RpgLog", "onActivityResult  Login message:" + message);

            }
        } else {
            Log.i("RpgLog", "onActivityResult " + " data is null ...");
        }
    }

    /**
     * Only null and "" count as empty; a whitespace-only string passes as filled.
     */
    private boolean isEmptyValue(String value) {
        if (value == null || value.equals("")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Mirrors checkTurboPhone for AuthorizeLoginActivity; here the download dialog is shown from
     * the catch block, and packageinfo stays null so nothing else runs.
     */
    private void checkTurboAuthoriseLogin() {
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(
                    "com.tgamebox.v2", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 没有安装
            showTurboClientDownloadView();
            e.printStackTrace();
        }
        if (packageinfo != null) {
            boolean isExist = isExistAuthorizeLoginActivity("com.tgamebox.v2");
            if(!isExist){
                showNewTurboClient();
            }else{
                // 调用多宝客户端
                String gamePackage = JNI.getGamePackage();
                String gameName = JNI.getGameName();
                loginWithTurboClient(gamePackage,
                        gameName, getAppIcon(mActivity));
            }

        }
    }

    /**
     * 調用多寶客戶端 來登陸
     */
    private void loginWithTurboClient(String GamePackage,String GameName,int GameIcon) {
        // GameIcon is the resource ID from getAppIcon, 0 when that lookup failed; all values go
        // into the query as raw strings.
        String strUri = "authorizeLoginActivity://tgamebox.com/?"
                + "&LOGIN_GAME_PAGCAGE_NAME=" + GamePackage +
                "&LOGIN_GAME_NAME=" + GameName + // 遊戲名稱
                "&LOGIN_GAME_ICON=" + GameIcon; // 遊戲的icon信息
        Log.i("RpgLog", strUri);
        Uri uri = Uri.parse(strUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.tgamebox.v2");
        this.startActivityForResult(intent, RECIVE_LOGIN_RESULT);
        // Called as soon as startActivityForResult returns, which does not wait for the client;
        // the matching "false" is sent only once a successful login result reaches the handler.
        JNI.loginWithTurboAuthoize("true");
    }

    /**
     * 获得App图标
     *
     * @param context 上下文
     * @return 图标ID
     */
    private int getAppIcon(Context context) {
        // Stays 0 if any exception is thrown while reading this app's own PackageInfo; otherwise
        // it becomes the applicationInfo icon resource ID.
        int icon=0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            icon = packageInfo.applicationInfo.icon;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return icon;
    }

    /******************************************
     *            Turbo选项   END
     *******************************************/
}

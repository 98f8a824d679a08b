/*
 * Starts a WeChat payment in two steps. First it posts a signed purchase request for one unit of a
 * product to the game's pay server. Then it passes the prepay fields the server returns to the
 * WeChat SDK. The constructor registers the app ID with WeChat, and toWXPay builds the request and
 * handles the reply asynchronously. The payment result is later delivered to WXPayEntryActivity's
 * onResp.
 */
package com.torvovo.rpgbagh.wxapi;

import android.content.Context;
import android.util.Log;

import com.torvovo.rpgbagh.MKXPActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.libsdl.app.JNI;

public class WXPay {
    private JsonObject object;

    private IWXAPI iwxapi;
    private  HttpURLConnection conn = null;
    private  InputStream input = null;

    public WXPay(Context context)
    {
        iwxapi = WXAPIFactory.createWXAPI(context, null);
        // The app ID is registered once per WXPay instance, before any sendReq on it.
        iwxapi.registerApp(JNI.getWXAppID());
    }

   public void toWXPay(String productID, String turboAppID, String gameOpenID, String gamePackageName, String gameToken)
   {
       JsonObject signObj = new JsonObject();
       signObj.addProperty("count","1");
       signObj.addProperty("productID",productID);

       // The JSON is serialized once, and that same string is both signed and sent, so the
       // signature covers exactly the bytes in the data field.
       final String sendDataStr = signObj.toString();

       String sign = JNI.getSign(sendDataStr);


       OkHttpClient client = new OkHttpClient();
       // The pay server's address is a setting, so that a run can point it at this machine.
       String url = System.getProperty("rpgbagh.payServer", "https://srv.payments.example") + "/gameuser/purchaseproductbywx";
       // The JSON goes as the single form field data, while the identity fields and the sign go in
       // headers.
       FormBody formBody = new FormBody.Builder().add("data", sendDataStr).build();
       Request request = new Request.Builder()
               .url(url)
               .addHeader("content-type", "application/json")
               .addHeader("appid", turboAppID)
               .addHeader("gameOpenid", gameOpenID)
               .addHeader("gamePackageName", gamePackageName)
               .addHeader("osType", "4")
               .addHeader("sign", sign)
               .addHeader("gameToken", gameToken)
               .post(formBody)
               .build();
       Call call = client.newCall(request);

       // enqueue returns at once, and the callbacks run later on an OkHttp worker thread.
       call.enqueue(new Callback() {
           @Override
           public void onFailure(Call call, IOException e) {
               e.getMessage();
           }

           @Override
           public void onResponse(Call call, Response response) throws IOException {
               String responseData = response.body().string();

               try {
                   JSONTokener jsonParser = new JSONTokener(responseData);
                   // The cast expects the body to be a JSON object. Any JSONException skips the
                   // rest of the block, and the raw reply is still logged below.
                   JSONObject jsData = (JSONObject)jsonParser.nextValue();
                   int status = jsData.getInt("status");
                   if (status == 0)
                   {
                       // The data field is itself a JSON string, so it is parsed a second time to
                       // reach the payMentData object.
                       String DataStr = jsData.getString("data");
                       Log.i("gamelog","wx server data: " + DataStr);
                       JSONTokener jsonDataParser = new JSONTokener(DataStr);
                       JSONObject jsPayMentData = (JSONObject)jsonDataParser.nextValue();
                       JSONObject json = jsPayMentData.getJSONObject("payMentData");

                       String appid = json.getString("appid");
                       String partnerid = json.getString("partnerid");
                       String prepayid = json.getString("prepayid");
                       String packageValue = json.getString("package");
                       String noncestr = json.getString("noncestr");
                       String timeStamp = json.getString("timestamp");
                       // These seven fields are copied unchanged into PayReq, and the server's
                       // sign is reused rather than computed here.
                       String serverSign = json.getString("sign");
                       // 用服务器返回的参数调起微信支付
                       if (iwxapi != null) {
                           PayReq request = new PayReq();
                           request.appId = appid;
                           request.partnerId = partnerid;
                           request.prepayId = prepayid;
                           request.packageValue = packageValue;
                           request.nonceStr = noncestr;
                           request.timeStamp = timeStamp;
                           request.sign = serverSign;
                           iwxapi.sendReq(request);
                       }
                   }
                   else
                   {
                           // Any non-zero status shows the error view instead of opening WeChat.
                           MKXPActivity.showAbnormalView("微信支付","不能调起微信支付");
                   }

               } catch (JSONException e) {
               }
               // The reply is logged whether or not parsing succeeded.
               Log.i("gamelog",responseData);
           }
       });
   }
}

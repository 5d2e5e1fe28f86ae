/*
 * Starts payments through UnionPay's unified plugin, Alipay and WeChat Pay, and opens WeChat mini
 * programs. Every method is static and keeps no state; each one builds a request from its
 * arguments and hands it to the relevant SDK. No payment result is returned to the caller, apart
 * from a toast for one UnionPay result code. For WeChat Pay, the request signature is computed on
 * the device as an MD5 digest produced by the app frame's security server.
 */
package com.vallania.ordersystem.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.vallania.ordersystem.utils.RandomUtils;
import com.kz.android.app.FrameContext;
import com.kz.android.core.SecurityServer;
import com.kz.android.util.KToast;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayHelper {

    public static final int MAX_ATTEMPTS = 5;

    /**
     * Sends payInfo on channel "02" and then registers a result listener. Only result code "1003"
     * is handled: resultInfo is parsed as JSON and its resultMsg field is toasted, while other
     * codes are ignored here.
     */
    public static void startUnionPay(final Activity activity, String payInfo) {
        UnifyPayRequest payRequest = new UnifyPayRequest();
        payRequest.payChannel = "02";
        payRequest.payData = payInfo;
        UnifyPayPlugin.getInstance(activity).sendPayRequest(payRequest);
        UnifyPayPlugin.getInstance(activity).setListener(new UnifyPayListener() {
            @Override
            public void onResult(String resultCode, String resultInfo) {
                if (TextUtils.equals(resultCode, "1003")) {
                    JSONObject resultObj = JSON.parseObject(resultInfo);
                    KToast.releaseToast(activity, resultObj.getString("resultMsg"));
                }
            }
        });
    }

    /**
     * The Alipay call runs on a new thread rather than the caller's thread, and the result that
     * payV2 returns is discarded.
     */
    public static void payWithAlipay(final Activity activity, final String signKey) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                alipay.payV2(signKey, true);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a WeChat PayReq for the prepay id passed in as signKey, using a fresh timestamp in
     * seconds and a 32-character random nonce.
     */
    public static void payWithWechat(Activity activity, String signKey) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String nonceStr = RandomUtils.getRandomString(32);
        String key = "YOUR_WECHAT_PAY_KEY";
        String packageValue = "HptSign=WXPay";
        String appid = "YOUR_WECHAT_APP_ID";
        String partnerId = "YOUR_WECHAT_PARTNER_ID";

        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerId;
        request.prepayId = signKey;
        request.nonceStr = nonceStr;
        request.timeStamp = timestamp;
        request.packageValue = packageValue;

        // The string to sign lists the six request fields with their keys in alphabetical order,
        // joined by &, and then appends &key=. For example:
        // appid=A&noncestr=N&package=HptSign=WXPay&partnerid=P&prepayid=S&timestamp=T&key=K. Any
        // field changed on the request must be changed here too, or the signature will not match.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("appid=").append(appid).append("&");
        stringBuffer.append("noncestr=").append(nonceStr).append("&");
        stringBuffer.append("package=").append(packageValue).append("&");
        stringBuffer.append("partnerid=").append(partnerId).append("&");
        stringBuffer.append("prepayid=").append(signKey).append("&");
        stringBuffer.append("timestamp=").append(timestamp);
        stringBuffer.append("&").append("key=").append(key);
        // The cast expects the frame to register a SecurityServer under this name; the upper-cased
        // MD5 hex digest becomes request.sign.
        SecurityServer securityServer = (SecurityServer) FrameContext.getServer(activity, "app_security_server");
        request.sign = securityServer.md5(stringBuffer.toString()).toUpperCase();
        api.sendReq(request);
    }

    /**
     * Opens the mini program identified by userName at the given path. The type is fixed rather
     * than taken from a parameter, so switching builds means editing this method.
     */
    public static void launchMiniProgram(Activity activity, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        request.path = path;
        request.userName = userName;
        // 正式版:0,测试版:1,体验版:2
        request.miniprogramType = 0;
        api.sendReq(request);
    }

}

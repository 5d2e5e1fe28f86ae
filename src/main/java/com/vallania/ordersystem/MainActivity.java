/*
 * Carries out one request described by the launching Intent. The string extra "action" picks a
 * helper call: an image download, one of three payments, a mini-program launch or a share. Other
 * string extras become that call's arguments. An unknown or absent action matches no case, so
 * nothing happens after super.onCreate. Only the download reports back here, with a toast.
 */
package com.vallania.ordersystem;

import android.app.Activity;
import android.os.Bundle;

import com.vallania.ordersystem.manager.ImageSaver;
import com.vallania.ordersystem.manager.PayHelper;
import com.vallania.ordersystem.manager.ShareHelper;
import com.vallania.ordersystem.utils.ToastUtils;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // String.valueOf turns a missing action into the text "null" rather than null, so the
        // switch falls through instead of throwing, as a switch on a null String would.
        switch (String.valueOf(extra("action"))) {
            case "downloadImage":
                ImageSaver.downloadImage(this, extra("url"), new ImageSaver.ImageSaveCallback() {
                    @Override
                    public void onSuccess() {
                        toast("保存成功");
                    }

                    @Override
                    public void onFailure() {
                        toast("保存失败");
                    }
                });
                break;
            case "startUnionPay":
                PayHelper.startUnionPay(this, extra("payInfo"));
                break;
            case "payWithAlipay":
                PayHelper.payWithAlipay(this, extra("signKey"));
                break;
            case "payWithWechat":
                PayHelper.payWithWechat(this, extra("signKey"));
                break;
            case "launchMiniProgram":
                PayHelper.launchMiniProgram(this, extra("userName"), extra("path"));
                break;
            case "share2":
                ShareHelper.share2(this, getIntent().getIntExtra("type", 0), extra("path"), extra("url"), extra("title"),
                        extra("desc"), extra("webUrl"), extra("miniPath"), extra("userName"));
                break;
        }
    }

    private String extra(String name) {
        return getIntent().getStringExtra(name);
    }

    private void toast(final String text) {
        // The toast runs through runOnUiThread so it reaches the main thread whatever thread
        // ImageSaver calls back on.
        runOnUiThread(() -> ToastUtils.show(this, text));
    }
}

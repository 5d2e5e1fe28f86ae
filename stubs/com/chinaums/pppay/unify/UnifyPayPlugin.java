// Stand-in for UnionPay's unified pay (billing). No payment is made:
// every request is answered on the main thread with "1003" and a resultMsg saying so.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnifyPayPlugin {

    private static UnifyPayPlugin instance;
    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onResult("1003", "{\"resultMsg\":\"Payment not made: no UnionPay service here\"}"));
    }
}

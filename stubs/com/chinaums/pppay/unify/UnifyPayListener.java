// Stand-in for UnionPay's unified pay (billing): the result callback.
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}

// Stand-in for UnionPay's unified pay (billing): the request.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}

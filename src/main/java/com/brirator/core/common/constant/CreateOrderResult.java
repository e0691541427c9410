/*
 * Fixed outcomes of creating a payment order, each with a numeric code and an English description;
 * NULL carries code -1 and an empty description.
 */
package com.brirator.core.common.constant;

/**
 * 支付时，生成订单的结果定义
 *
 * @ClassName CreateOrderResult
 */
public enum CreateOrderResult {
    SUCCESS(200, "Create order successful!"), FAIL(10400, "Create order failed!"), FAIL_SIGNATURE_ERROR(10401,
            "Signature error returned by creating order API!"), NULL(-1, "");
    private int code;
    private String des;

    CreateOrderResult(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }
}

/*
 * Outcomes of querying an order, each with a numeric code and description; unlike most sibling
 * enums here, it has no NULL constant with code -1.
 */
package com.brirator.core.common.constant;

/**
 * 查询订单结果定义
 *
 * @ClassName QueryOrderResult
 */
public enum QueryOrderResult {
    SUCCESS(200, "Query order successful!"), FAIL(10400, "Query order failed!"), FAIL_SIGNATURE_ERROR(10401,
            "Signature error returned by query order API!");
    private int code;
    private String des;

    QueryOrderResult(int code, String des) {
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

/*
 * Initialization outcomes, each with a numeric code and description. The FAIL_NONETWORK
 * description is looked up by resource name through AppResourceUtil once, when the enum class is
 * first loaded, and stays fixed afterwards.
 */
package com.brirator.core.common.constant;

import com.brirator.core.common.util.AppResourceUtil;

/**
 * 初始化结果定义
 *
 * @ClassName InitResult
 */
public enum InitResult {
    SUCCESS(200, "Init successful!"), FAIL(10400, "Init failed!"), FAIL_SIGNATURE_ERROR(10401,
            "Signature error returned by init API!"), FAIL_NONETWORK(10404, AppResourceUtil.findStringByName("tips_init_failed_nonetwork"));
    private int code;
    private String des;

    InitResult(int code, String des) {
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

/*
 * Mutable holder for a response's code and message, made empty and filled through setters, or made
 * with both at once; toString prints code 0 and message "ok" as ApiResult{code=0, msg='ok'}.
 */
package com.brirator.core.common.entity;

/**
 * 接口返回的结果：服务器返回数据中的 res 对象
 *
 * @ClassName ApiResult
 */
public class ApiResult {
    private int code;
    private String msg;

    public ApiResult() {
    }

    public ApiResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ApiResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}

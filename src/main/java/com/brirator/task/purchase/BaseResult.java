/*
 * Common base for the purchase and login results below: it holds an ApiResult and a free-form
 * extArgs string, set through a constructor or setters, on top of what SignedEntity provides.
 */
package com.brirator.task.purchase;

import com.brirator.core.common.entity.ApiResult;
import com.brirator.core.common.entity.SignedEntity;

public class BaseResult extends SignedEntity {

    protected ApiResult res;
    protected String extArgs;

    public BaseResult() {
    }

    public BaseResult(ApiResult res) {
        this.res = res;
    }

    public ApiResult getRes() {
        return res;
    }

    public void setRes(ApiResult res) {
        this.res = res;
    }

    public String getExtArgs() {
        return extArgs;
    }

    public void setExtArgs(String extArgs) {
        this.extArgs = extArgs;
    }
}

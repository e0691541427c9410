/*
 * Common base for all request types here: each instance gets basic info from
 * BasicInfo.getInstance() when it is constructed, plus an extArgs string that starts empty and
 * cannot be set to null through setExtArgs.
 */
package com.brirator.task.request;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.SignedEntity;

public abstract class BaseRequest extends SignedEntity {

    protected BasicInfo basicInfo;
    /**
     * 拓展参数
     **/
    protected String extArgs;

    protected BaseRequest() {
        this.basicInfo = BasicInfo.getInstance();
        this.extArgs = "";
    }

    public BasicInfo getBasicInfo() {
        return this.basicInfo;
    }

    public String getExtArgs() {
        return extArgs;
    }

    public void setExtArgs(String extArgs) {
        if (extArgs == null) {
            return;
        }
        this.extArgs = extArgs;
    }
}

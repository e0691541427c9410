/*
 * Carries only the base API result and extArgs and adds no fields of its own. It is made only
 * through SimpleResultBuilder: set res and extArgs in any order, then build() passes the builder
 * to the private constructor, which copies both into BaseResult.
 */
package com.brirator.task.purchase;

import com.brirator.core.common.entity.ApiResult;

public class SimpleResult extends BaseResult {

    private SimpleResult(SimpleResultBuilder builder) {
        super.setRes(builder.res);
        super.setExtArgs(builder.extArgs);
    }

    public static final class SimpleResultBuilder {
        private ApiResult res;
        private String extArgs;

        public SimpleResultBuilder res(ApiResult res) {
            this.res = res;
            return this;
        }

        public SimpleResultBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values.
         */
        public SimpleResult build() {
            return new SimpleResult(this);
        }
    }
}

/*
 * Response to creating a sign flow, returning its flowId.
 */
package com.github.valvovia.esignspringbootstarter.res;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 创建签署流程返回结果
 */
@Getter
@Setter
public class SignflowsRes extends EsignRes {

    /**
     * Payload; in the test, flowId keys the later document, attachment, field, start and address
     * calls.
     */
    private DataBean data;

    @Data
    public static class DataBean {

        /**
         * 流程ID
         */
        private String flowId;
    }
}

/*
 * Response to adding manual sign fields, returning the IDs of the created fields.
 */
package com.github.valvovia.esignspringbootstarter.res;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 添加签署方手动盖章签署区返回结果
 */
@Getter
@Setter
public class SignflowsSignfieldsHandSignRes extends EsignRes {

    /**
     * Payload; one field sent in the test yields exactly one ID.
     */
    private DataBean data;

    @Data
    public static class DataBean {

        /**
         * 签署区ID列表
         */
        private List<String> signfieldIds;
    }
}

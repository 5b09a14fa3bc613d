/*
 * Response giving the address where a signer completes a flow, in full and short forms.
 */
package com.github.valvovia.esignspringbootstarter.res;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 获取签署地址返回结果
 */
@Getter
@Setter
public class SignflowsExecuteUrlRes extends EsignRes {

    /**
     * Payload; the test requires url to contain both the flow ID and the signer's account ID.
     */
    private DataBean data;

    @Data
    public static class DataBean {

        /**
         * 签署地址
         */
        private String url;

        /**
         * 签署短链
         */
        private String shortUrl;
    }
}

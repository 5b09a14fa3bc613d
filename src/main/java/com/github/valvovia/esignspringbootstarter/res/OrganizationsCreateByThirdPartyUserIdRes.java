/*
 * Response to creating an organization account, returning its orgId.
 */
package com.github.valvovia.esignspringbootstarter.res;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 创建机构签署账号返回结果
 */
@Getter
@Setter
public class OrganizationsCreateByThirdPartyUserIdRes extends EsignRes {

    /**
     * Payload; the test requires a non-blank orgId on code 0.
     */
    private DataBean data;

    @Data
    public static class DataBean {

        /**
         * 机构账号ID
         */
        private String orgId;
    }
}

/*
 * Response to looking up an organization account by its third-party ID.
 */
package com.github.valvovia.esignspringbootstarter.res;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 查询机构签署账号返回结果
 */
@Getter
@Setter
public class OrganizationsGetByThirdIdRes extends EsignRes {

    /**
     * Payload; the test checks these five fields against the values used at creation.
     */
    private DataBean data;

    /**
     * idType is text such as CRED_ORG_USCC, matching the string field of the create request.
     */
    @Data
    public static class DataBean {

        /**
         * 机构账号ID
         */
        private String orgId;

        /**
         * 机构名称
         */
        private String name;

        /**
         * 证件类型
         */
        private String idType;

        /**
         * 证件号
         */
        private String idNumber;

        /**
         * 第三方机构ID
         */
        private String thirdPartyUserId;
    }
}

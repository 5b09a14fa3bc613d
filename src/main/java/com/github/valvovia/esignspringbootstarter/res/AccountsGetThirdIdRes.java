/*
 * Response to looking up a personal account by its third-party user ID, returning the stored
 * details.
 */
package com.github.valvovia.esignspringbootstarter.res;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 查询个人签署账号返回结果
 */
@Getter
@Setter
public class AccountsGetThirdIdRes extends EsignRes {

    /**
     * Payload; the test reads all seven fields back and compares them with the values sent at
     * creation.
     */
    private DataBean data;

    /**
     * idType is plain text here, e.g. CRED_PSN_PASSPORT, although the create request uses the
     * IdType enum.
     */
    @Data
    public static class DataBean {

        /**
         * 个人账号ID
         */
        private String accountId;

        /**
         * 姓名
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
         * 手机号
         */
        private String mobile;

        /**
         * 邮箱
         */
        private String email;

        /**
         * 第三方用户ID
         */
        private String thirdPartyUserId;
    }
}

/*
 * Response to creating a personal account, adding the new account ID to the shared code and
 * message.
 */
package com.github.valvovia.esignspringbootstarter.res;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 创建个人签署账号返回结果
 */
@Getter
@Setter
public class AccountsCreateByThirdPartyUserIdRes extends EsignRes {

    /**
     * Payload; the test expects it even on code 53000000, carrying the existing account's ID.
     */
    private DataBean data;

    @Data
    public static class DataBean {

        /**
         * 个人账号ID
         */
        private String accountId;
    }
}

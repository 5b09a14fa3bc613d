/*
 * Plain request bean holding one thirdPartyUserId with a getter and setter; it does no validation,
 * so null values are accepted.
 */
package com.github.valvovia.esignspringbootstarter.req;

/**
 * 账号管理
 *
 * 注销个人账户，通过Account ID
 */
public class AccountsLogoutByAccountIdReq {

    /**
     * 第三方用户 ID
     */
    private String thirdPartyUserId;

    public String getThirdPartyUserId() {
        return thirdPartyUserId;
    }

    public void setThirdPartyUserId(String thirdPartyUserId) {
        this.thirdPartyUserId = thirdPartyUserId;
    }
}

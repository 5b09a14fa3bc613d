package com.github.valvovia.esignspringbootstarter.res;

/**
 * 注销个人签署账号（通过accountId注销）返回结果
 */
public class AccountsLogoutAccountIdRes extends EsignRes {
}

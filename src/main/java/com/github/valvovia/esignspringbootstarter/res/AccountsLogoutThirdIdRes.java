package com.github.valvovia.esignspringbootstarter.res;

/**
 * 注销个人签署账户（通过thirdPartyUserId注销）返回结果
 */
public class AccountsLogoutThirdIdRes extends EsignRes {
}

package com.github.valvovia.esignspringbootstarter.res;

/**
 * 修改个人签署账号返回结果
 */
public class AccountsUpdateByAccountIdRes extends EsignRes {
}

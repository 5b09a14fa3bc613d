package com.github.valvovia.esignspringbootstarter.req;

import com.github.valvovia.esignspringbootstarter.enums.IdType;
import lombok.Data;

/**
 * 账号管理
 *
 * 修改个人签署账号，通过Account ID
 */
@Data
public class AccountsUpdateByAccountIdReq {

    /**
     * 姓名
     */
    private String name;

    /**
     * 证件类型
     */
    private IdType idType;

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
}

package com.github.valvovia.esignspringbootstarter.req;

import com.github.valvovia.esignspringbootstarter.enums.IdType;
import lombok.Data;

/**
 * 账号管理
 *
 * 创建个人签署账号
 */
@Data
public class AccountsCreateByThirdPartyUserIdReq {

    /**
     * 第三方用户 ID
     */
    private String thirdPartyUserId;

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

package com.github.valvovia.esignspringbootstarter.req;

import lombok.Data;

/**
 * 账号管理
 *
 * 创建机构签署账号
 */
@Data
public class OrganizationsCreateByThirdPartyUserIdReq {

    /**
     * 第三方机构 ID
     */
    private String thirdPartyUserId;

    /**
     * 创建人个人账号 ID（accountId）
     */
    private String creator;

    /**
     * 机构名称
     */
    private String name;

    /**
     * 证件类型，如 CRED_ORG_USCC
     */
    private String idType;

    /**
     * 证件号
     */
    private String idNumber;
}

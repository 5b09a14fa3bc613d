/*
 * Request for creating a sign flow: its topic, archive flag, initiator account and optional
 * callback and redirect settings.
 */
package com.github.valvovia.esignspringbootstarter.req;

import lombok.Data;

/**
 * 签署流程
 *
 * 创建签署流程
 */
@Data
public class SignflowsReq {

    /**
     * 文件主题
     */
    private String businessScene;

    /**
     * 是否自动归档
     */
    private Boolean autoArchive;

    /**
     * 发起人账号 ID
     */
    private String initiatorAccountId;

    /**
     * 任务配置信息
     */
    private ConfigInfo configInfo;

    /**
     * Nested task settings with the callback and post-signing redirect addresses; the test creates
     * flows without it.
     */
    @Data
    public static class ConfigInfo {

        /**
         * 回调通知地址
         */
        private String noticeDeveloperUrl;

        /**
         * 签署完成后重定向地址
         */
        private String redirectUrl;
    }
}

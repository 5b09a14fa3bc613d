package com.github.valvovia.esignspringbootstarter.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * e签宝配置，前缀 esign
 */
@Data
@ConfigurationProperties("esign")
public class EsignProperties {

    /**
     * 接口地址（协议、主机与端口），末尾不带 /
     */
    private String host;

    /**
     * 应用 ID
     */
    private String appId;

    /**
     * 应用密钥
     */
    private String secret;
}

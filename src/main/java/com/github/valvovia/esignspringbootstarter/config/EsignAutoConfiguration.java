/*
 * Spring Boot auto-configuration that binds the esign.* properties and registers three beans: an
 * ESignHelper built from those properties, an EsignServiceImpl, and an EsignUtils wrapping that
 * service.
 */
package com.github.valvovia.esignspringbootstarter.config;

import com.github.valvovia.esignspringbootstarter.EsignUtils;
import com.github.valvovia.esignspringbootstarter.service.EsignServiceImpl;
import com.github.valvovia.esignspringbootstarter.utils.ESignHelper;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * e签宝自动配置：把 esign.* 配置交给 ESignHelper，并初始化 EsignUtils
 */
@AutoConfiguration
@EnableConfigurationProperties(EsignProperties.class)
public class EsignAutoConfiguration {

    /**
     * The constructor's side effect is what matters here: it stores the properties in
     * ESignHelper's static fields, which every static send call reads.
     */
    @Bean
    public ESignHelper eSignHelper(EsignProperties properties) {
        return new ESignHelper(properties);
    }

    @Bean
    public EsignServiceImpl esignServiceImpl() {
        return new EsignServiceImpl();
    }

    @Bean
    public EsignUtils esignUtils(EsignServiceImpl esignServiceImpl) {
        return new EsignUtils(esignServiceImpl);
    }
}

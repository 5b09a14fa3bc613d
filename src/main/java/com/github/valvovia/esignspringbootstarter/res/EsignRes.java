package com.github.valvovia.esignspringbootstarter.res;

import lombok.Data;

/**
 * e签宝接口返回的公共部分
 */
@Data
public class EsignRes {

    /**
     * 业务码，0 表示成功
     */
    private int code;

    /**
     * 业务信息
     */
    private String message;
}

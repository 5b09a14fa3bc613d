package com.github.valvovia.esignspringbootstarter.res;

/**
 * 流程附件添加返回结果
 */
public class SignflowsAttachmentsRes extends EsignRes {
}

package com.github.valvovia.esignspringbootstarter.res;

/**
 * 流程文档添加返回结果
 */
public class SignflowsDocumentsRes extends EsignRes {
}

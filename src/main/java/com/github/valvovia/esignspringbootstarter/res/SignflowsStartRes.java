package com.github.valvovia.esignspringbootstarter.res;

/**
 * 签署流程开启返回结果
 */
public class SignflowsStartRes extends EsignRes {
}

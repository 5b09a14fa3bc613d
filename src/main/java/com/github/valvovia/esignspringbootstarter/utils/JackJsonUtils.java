/*
 * Wraps one shared Jackson ObjectMapper used to serialize requests and parse responses. toJson
 * turns serialization errors into EsignException, while toBean lets JsonProcessingException reach
 * its caller.
 */
package com.github.valvovia.esignspringbootstarter.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.valvovia.esignspringbootstarter.exception.EsignException;

/**
 * JSON 工具：请求中为 null 的字段不发送，返回结果中未知的字段忽略
 */
public class JackJsonUtils {

    /**
     * Configured once when the class loads and never changed afterwards, so the single instance
     * can serve all threads; ignoring unknown properties lets responses carry fields the DTOs do
     * not declare.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * 对象转 JSON 文本
     */
    public static String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new EsignException("对象转JSON失败：" + e.getMessage(), e);
        }
    }

    /**
     * JSON 文本转对象
     */
    public static <T> T toBean(String json, Class<T> clazz) throws JsonProcessingException {
        // ESignHelper uses this both for typed responses and for the raw JsonNode token answer.
        return MAPPER.readValue(json, clazz);
    }
}

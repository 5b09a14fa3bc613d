/*
 * Sends e签宝 API requests. Each public send method goes through send, which adds the app ID, a
 * cached access token and a JSON content type, prefixes esign.host to the path, logs the exchange
 * and parses the body into the requested class. Configuration and token live in static fields
 * shared by all callers, so the constructor must have run before any send; it also clears any
 * stored token. Token fetching and configuration changes share the class lock.
 */
package com.github.valvovia.esignspringbootstarter.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.valvovia.esignspringbootstarter.config.EsignProperties;
import com.github.valvovia.esignspringbootstarter.exception.EsignException;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * e签宝请求工具：带上 App ID 与 token 请求 esign.host 下的接口，并把返回结果转成对象
 */
@Slf4j
public class ESignHelper {

    /**
     * Set only by the constructor; the host, app ID and secret used for every request and token
     * fetch are read from here.
     */
    private static EsignProperties properties;

    /**
     * A null value means no token has been fetched under the current settings.
     */
    private static String token;

    /**
     * token 过期时间，毫秒时间戳
     */
    private static long tokenExpiresIn;

    public ESignHelper(EsignProperties properties) {
        // 与 EsignUtils 一样写入静态字段；新的配置作废已保存的 token
        synchronized (ESignHelper.class) {
            // This is the same class lock that the static synchronized getToken holds, so a
            // configuration swap can never interleave with a token fetch.
            ESignHelper.properties = properties;
            token = null;
        }
    }

    /**
     * desc only labels log lines and error messages; GET passes a null body, so no request body is
     * written.
     */
    public static <T> T sendGet(Class<T> clazz, String path, String desc) throws JsonProcessingException {
        return send("GET", clazz, path, null, desc);
    }

    public static <T> T sendPost(Class<T> clazz, String path, String params, String desc) throws JsonProcessingException {
        return send("POST", clazz, path, params, desc);
    }

    public static <T> T sendPut(Class<T> clazz, String path, String params, String desc) throws JsonProcessingException {
        return send("PUT", clazz, path, params, desc);
    }

    /**
     * Unlike sendGet, DELETE can carry a JSON body here.
     */
    public static <T> T sendDelete(Class<T> clazz, String path, String params, String desc) throws JsonProcessingException {
        return send("DELETE", clazz, path, params, desc);
    }

    /**
     * 文件 MD5 摘要的 Base64 值
     */
    public static String getStringContentMD5(File file) throws IOException, NoSuchAlgorithmException {
        // Reads the whole file into memory before hashing; a missing file raises an IOException
        // from Files.readAllBytes.
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // Encodes the raw 16-byte digest rather than its hex text, so the result is always 24
        // Base64 characters.
        return Base64.getEncoder().encodeToString(digest);
    }

    private static <T> T send(String method, Class<T> clazz, String path, String params, String desc) throws JsonProcessingException {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Tsign-Open-App-Id", properties.getAppId());
        // getToken may make its own HTTP call, which happens before this request is logged.
        headers.put("X-Tsign-Open-Token", getToken(desc));
        headers.put("Content-Type", "application/json;charset=UTF-8");
        log.info("{}请求：{} {} {}", desc, method, path, params);
        String result = request(method, properties.getHost() + path, params, headers, desc);
        log.info("{}返回：{}", desc, result);
        // The body is parsed whatever the HTTP status, because request also returns error bodies;
        // a non-JSON body throws JsonProcessingException to the caller.
        return JackJsonUtils.toBean(result, clazz);
    }

    /**
     * 获取 token，已保存且未过期时直接使用
     */
    private static synchronized String getToken(String desc) throws JsonProcessingException {
        // Fetches a token when none is stored or when the current millisecond time has reached the
        // stored expiresIn value.
        if (token == null || System.currentTimeMillis() >= tokenExpiresIn) {
            // The app ID and secret are URL-encoded so that characters such as & or = cannot break
            // the query string.
            String url = properties.getHost() + "/v1/oauth2/access_token?appId=" + encode(properties.getAppId())
                    + "&secret=" + encode(properties.getSecret()) + "&grantType=client_credentials";
            // No app ID or token headers are sent, since this call is what obtains the token.
            JsonNode answer = JackJsonUtils.toBean(request("GET", url, null, new HashMap<>(), desc), JsonNode.class);
            // path never returns null, so a body that lacks code reads as 0 here.
            if (answer.path("code").asInt() != 0) {
                throw new EsignException(desc + "获取token失败：" + answer.path("message").asText());
            }
            // The fields are assigned only after a code of 0, so a failed fetch throws and leaves
            // the previous values untouched.
            token = answer.path("data").path("token").asText();
            tokenExpiresIn = answer.path("data").path("expiresIn").asLong();
        }
        return token;
    }

    /**
     * Error statuses do not throw here (failOnError is false), so the server's JSON error body
     * reaches the caller; only I/O failures become EsignException, with desc as a prefix.
     */
    private static String request(String method, String url, String params, Map<String, String> headers, String desc) {
        try {
            return HTTPHelper.send(method, url, params, null, "UTF-8", headers, false);
        } catch (IOException e) {
            throw new EsignException(desc + "请求失败：" + e.getMessage(), e);
        }
    }

    /**
     * Form encoding in UTF-8, so a space becomes a plus sign.
     */
    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}

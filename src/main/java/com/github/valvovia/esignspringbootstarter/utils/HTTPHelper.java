/*
 * Performs one HTTP exchange over HttpURLConnection: it sets the method and headers, writes an
 * optional body taken from a file or a string, then reads the response as text in the given
 * charset. The caller decides whether error statuses throw or return their body.
 */
package com.github.valvovia.esignspringbootstarter.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;

/**
 * HTTP 请求工具，基于 JDK 的 HttpURLConnection
 */
public class HTTPHelper {

    /**
     * PUT 请求：有文件时发送文件内容，否则发送 data，两者都为 null 时不带请求体
     *
     * @return 返回的响应体文本；错误状态码时抛出 IOException
     */
    public static String sendPut(String url, String data, File file, String charset, Map<String, String> headers) throws IOException {
        return send("PUT", url, data, file, charset, headers, true);
    }

    /**
     * 发送请求；failOnError 为 false 时，错误状态码的响应体同样读取并返回
     */
    public static String send(String method, String url, String data, File file, String charset, Map<String, String> headers, boolean failOnError) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Headers are set before any body is written, because HttpURLConnection rejects
            // request properties once it is connected.
            headers.forEach(connection::setRequestProperty);
            // A file takes precedence over data and is read fully into memory; the string is
            // encoded with the given charset.
            byte[] body = file != null ? Files.readAllBytes(file.toPath()) : data != null ? data.getBytes(charset) : null;
            if (body != null) {
                connection.setDoOutput(true);
                // Fixed-length mode sends a Content-Length header and streams the body instead of
                // buffering it.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode completes the request; a status of 400 or more with failOnError
            // false reads the error stream, while any other case reads the input stream, which
            // throws on an error status.
            InputStream in = connection.getResponseCode() >= 400 && !failOnError ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can return null when the server sends no error body; an empty string
            // is returned then.
            if (in == null) {
                return "";
            }
            // Closes the stream whether reading succeeds or throws.
            try (in) {
                return new String(in.readAllBytes(), Charset.forName(charset));
            }
        } finally {
            // Runs even when writing or reading fails, releasing the connection.
            connection.disconnect();
        }
    }
}

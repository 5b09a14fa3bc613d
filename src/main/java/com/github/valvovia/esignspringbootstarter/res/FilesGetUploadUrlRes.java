/*
 * Response carrying the file ID and the upload address issued for a new file.
 */
package com.github.valvovia.esignspringbootstarter.res;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 获取文件上传地址返回结果
 */
@Getter
@Setter
public class FilesGetUploadUrlRes extends EsignRes {

    /**
     * Payload; fileId is what the later status, details and sign flow calls take.
     */
    private DataBean data;

    @Data
    public static class DataBean {

        /**
         * 文件ID
         */
        private String fileId;

        /**
         * 文件上传地址
         */
        private String uploadUrl;
    }
}

/*
 * Response describing an uploaded PDF: its ID, name, byte size, status and page count.
 */
package com.github.valvovia.esignspringbootstarter.res;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 查看PDF文件返回结果
 */
@Getter
@Setter
public class FilesPDFDetailsRes extends EsignRes {

    /**
     * Payload; for the test's two-page PDF, pdfTotalPages is 2 and size equals the local file's
     * length.
     */
    private DataBean data;

    @Data
    public static class DataBean {

        /**
         * 文件ID
         */
        private String fileId;

        /**
         * 文件名称
         */
        private String name;

        /**
         * 文件大小，单位字节
         */
        private Long size;

        /**
         * 文件状态
         */
        private Integer status;

        /**
         * PDF总页数
         */
        private Integer pdfTotalPages;
    }
}

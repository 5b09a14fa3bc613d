/*
 * Response reporting a file's upload state.
 */
package com.github.valvovia.esignspringbootstarter.res;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 查询文件上传状态返回结果
 */
@Getter
@Setter
public class FilesStatusRes extends EsignRes {

    /**
     * Payload; in the test a PDF upload reads status 2 and a .txt upload reads 5.
     */
    private DataBean data;

    @Data
    public static class DataBean {

        /**
         * 文件ID
         */
        private String fileId;

        /**
         * 文件状态：0未上传，2已上传，5已转换成PDF
         */
        private Integer status;
    }
}

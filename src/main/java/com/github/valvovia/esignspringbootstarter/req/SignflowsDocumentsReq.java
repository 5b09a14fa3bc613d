/*
 * Request body for adding documents to a sign flow, as a list of file ID and file name pairs.
 */
package com.github.valvovia.esignspringbootstarter.req;

import java.util.List;

import lombok.Data;

/**
 * 签署流程
 *
 * 流程文档添加
 */
@Data
public class SignflowsDocumentsReq {

    /**
     * 文档列表
     */
    private List<Doc> docs;

    /**
     * One document entry; in the test fileId is an uploaded file's ID.
     */
    @Data
    public static class Doc {

        /**
         * 文档 ID
         */
        private String fileId;

        /**
         * 文件名称
         */
        private String fileName;
    }
}

/*
 * Request body for adding attachments to a sign flow, holding a list of file ID and attachment
 * name pairs.
 */
package com.github.valvovia.esignspringbootstarter.req;

import java.util.List;

import lombok.Data;

/**
 * 签署流程
 *
 * 流程附件添加
 */
@Data
public class SignflowsAttachmentsReq {

    /**
     * 附件列表
     */
    private List<Attachment> attachments;

    /**
     * One attachment entry; in the test its fileId comes from a file upload.
     */
    @Data
    public static class Attachment {

        /**
         * 附件 ID
         */
        private String fileId;

        /**
         * 附件名称
         */
        private String attachmentName;
    }
}

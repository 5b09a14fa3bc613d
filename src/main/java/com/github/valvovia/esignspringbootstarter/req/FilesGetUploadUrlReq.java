package com.github.valvovia.esignspringbootstarter.req;

import lombok.Data;

/**
 * 文件管理
 *
 * 获取文件上传地址
 */
@Data
public class FilesGetUploadUrlReq {

    /**
     * 文件 MD5 的 Base64 值
     */
    private String contentMd5;

    /**
     * 文件 MIME 类型
     */
    private String contentType;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 文件大小，单位字节
     */
    private long fileSize;

    /**
     * 是否转换成 PDF 文档
     */
    private boolean convert2Pdf;
}

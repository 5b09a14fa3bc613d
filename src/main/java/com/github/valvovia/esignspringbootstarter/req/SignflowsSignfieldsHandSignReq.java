/*
 * Request for adding manual-seal sign fields to a flow. Each field ties a document and a signer
 * account to a position given as a page and x/y coordinates.
 */
package com.github.valvovia.esignspringbootstarter.req;

import java.util.List;

import lombok.Data;

/**
 * 签署流程
 *
 * 添加签署方手动盖章签署区
 */
@Data
public class SignflowsSignfieldsHandSignReq {

    /**
     * 签署区列表
     */
    private List<Signfield> signfields;

    /**
     * One sign field; the test sets only fileId, signerAccountId and posBean, leaving
     * authorizedAccountId, actorIndentityType and signType null.
     */
    @Data
    public static class Signfield {

        /**
         * 文档 ID
         */
        private String fileId;

        /**
         * 签署人账号 ID
         */
        private String signerAccountId;

        /**
         * 签约主体账号 ID
         */
        private String authorizedAccountId;

        /**
         * 签约主体类型
         */
        private String actorIndentityType;

        /**
         * 签署类型
         */
        private Integer signType;

        /**
         * 签署区位置
         */
        private PosBean posBean;
    }

    /**
     * Position of a field; posPage is text such as "2", while posX and posY are boxed so unset
     * coordinates stay null.
     */
    @Data
    public static class PosBean {

        /**
         * 页码
         */
        private String posPage;

        /**
         * x 坐标
         */
        private Float posX;

        /**
         * y 坐标
         */
        private Float posY;
    }
}

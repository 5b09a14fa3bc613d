/*
 * Exposes the e-sign service operations as static methods, grouped into nested classes for
 * personal accounts, organizations, files and sign flows. Constructing an EsignUtils stores the
 * given EsignServiceImpl in one static field that every nested class reads, so an instance must be
 * built before any static method is called. Each method passes its arguments unchanged to the
 * matching service method and returns that method's response object without checking or changing
 * it. Identifiers returned by one call, such as accountId, fileId or flowId, are what callers pass
 * as the string arguments of later calls.
 */
package com.github.valvovia.esignspringbootstarter;

import com.github.valvovia.esignspringbootstarter.req.AccountsCreateByThirdPartyUserIdReq;
import com.github.valvovia.esignspringbootstarter.req.AccountsUpdateByAccountIdReq;
import com.github.valvovia.esignspringbootstarter.req.FilesGetUploadUrlReq;
import com.github.valvovia.esignspringbootstarter.req.OrganizationsCreateByThirdPartyUserIdReq;
import com.github.valvovia.esignspringbootstarter.req.SignflowsAttachmentsReq;
import com.github.valvovia.esignspringbootstarter.req.SignflowsDocumentsReq;
import com.github.valvovia.esignspringbootstarter.req.SignflowsReq;
import com.github.valvovia.esignspringbootstarter.req.SignflowsSignfieldsHandSignReq;
import com.github.valvovia.esignspringbootstarter.res.AccountsCreateByThirdPartyUserIdRes;
import com.github.valvovia.esignspringbootstarter.res.AccountsGetThirdIdRes;
import com.github.valvovia.esignspringbootstarter.res.AccountsLogoutAccountIdRes;
import com.github.valvovia.esignspringbootstarter.res.AccountsLogoutThirdIdRes;
import com.github.valvovia.esignspringbootstarter.res.AccountsUpdateByAccountIdRes;
import com.github.valvovia.esignspringbootstarter.res.FilesGetUploadUrlRes;
import com.github.valvovia.esignspringbootstarter.res.FilesPDFDetailsRes;
import com.github.valvovia.esignspringbootstarter.res.FilesStatusRes;
import com.github.valvovia.esignspringbootstarter.res.OrganizationsCreateByThirdPartyUserIdRes;
import com.github.valvovia.esignspringbootstarter.res.OrganizationsGetByThirdIdRes;
import com.github.valvovia.esignspringbootstarter.res.SignflowsAttachmentsRes;
import com.github.valvovia.esignspringbootstarter.res.SignflowsDocumentsRes;
import com.github.valvovia.esignspringbootstarter.res.SignflowsExecuteUrlRes;
import com.github.valvovia.esignspringbootstarter.res.SignflowsRes;
import com.github.valvovia.esignspringbootstarter.res.SignflowsSignfieldsHandSignRes;
import com.github.valvovia.esignspringbootstarter.res.SignflowsStartRes;
import com.github.valvovia.esignspringbootstarter.service.EsignServiceImpl;

import java.io.File;

public class EsignUtils {
    /**
     * Static, so all nested classes share one service; it is assigned only in the constructor and
     * stays null until then, so a call made earlier throws NullPointerException.
     */
    private static EsignServiceImpl esignService;

    /**
     * Each new instance overwrites the shared field, so the service given to the most recently
     * constructed instance handles every later static call, including calls from code that built
     * an earlier instance.
     */
    public EsignUtils(EsignServiceImpl esignService) {
        EsignUtils.esignService = esignService;
    }

    /**
     * 个人账户，创建 / 更新 账户
     */
    public static class Accounts {
        /**
         * 个人账户，创建个人账户，新建个人账户
         * 创建时，返回的数据有 accountId 字段
         */
        public static AccountsCreateByThirdPartyUserIdRes createByThirdPartyUserId(AccountsCreateByThirdPartyUserIdReq req) {
            return esignService.createByThirdPartyUserIdForAccounts(req);
        }

        /**
         * 个人账户，更新个人账户
         */
        public static AccountsUpdateByAccountIdRes updateByAccountId(AccountsUpdateByAccountIdReq req, String accountId) {
            // The account to change is named by the separate accountId argument, not by a field of
            // req, so both must be supplied.
            return esignService.updateByAccountIdForAccounts(req, accountId);
        }

        /**
         * 个人账户，查询/获取个人帐户，通过第三方用户 ID
         */
        public static AccountsGetThirdIdRes getByThirdId(String thirdPartyUserId) {
            // Looks up by the caller's own user identifier, not by the accountId that e-sign
            // assigned, so it needs no value saved from the create call.
            return esignService.getByThirdIdForAccounts(thirdPartyUserId);
        }

        /**
         * 个人账户，注销个人账户，通过 Account ID
         */
        public static AccountsLogoutAccountIdRes logoutByAccountId(String accountId) {
            return esignService.logoutByAccountId(accountId);
        }

        /**
         * 个人账户，注销个人账户，通过第三方用户 ID
         */
        public static AccountsLogoutThirdIdRes logoutByThirdId(String thirdPartyUserId) {
            return esignService.logoutByThirdId(thirdPartyUserId);
        }
    }

    /**
     * 公司账户，创建 / 查询
     */
    public static class Organizations {
        /**
         * 公司账户，创建公司账户，新建公司账户
         * 创建时，返回的数据有 orgId 字段
         */
        public static OrganizationsCreateByThirdPartyUserIdRes createByThirdPartyUserId(OrganizationsCreateByThirdPartyUserIdReq req) {
            return esignService.createByThirdPartyUserIdForOrganizations(req);
        }

        /**
         * 公司账户，查询/获取公司帐户，通过第三方用户 ID
         */
        public static OrganizationsGetByThirdIdRes getByThirdId(String thirdPartyUserId) {
            return esignService.getByThirdIdForOrganizations(thirdPartyUserId);
        }
    }

    /**
     * 文件
     */
    public static class Files {
        /**
         * 获取上传地址
         * 注意：Query 之后获取到的 fileId，保存下来
         */
        public static FilesGetUploadUrlRes getUploadUrlForFiles(FilesGetUploadUrlReq req, File file) {
            // Both the request and the local File are passed on, so the service gets the file
            // together with the upload-URL request.
            return esignService.getUploadUrlForFiles(req, file);
        }

        /**
         * Query
         * 上传文件之后，执行Query
         */
        public static FilesStatusRes status(String fileId) {
            // Takes the fileId kept from the upload step; with no saved fileId there is nothing to
            // pass here or to getPDFFileDetails.
            return esignService.status(fileId);
        }

        /**
         * 获取 PDF 文档信息
         */
        public static FilesPDFDetailsRes getPDFFileDetails(String fileId) {
            return esignService.getPDFFileDetails(fileId);
        }
    }

    /**
     * 签署流程，创建流程 / 启动流程 / 文档/附件操作 / 签署区 / 签署地址
     */
    public static class Signflows {
        /**
         * 签署流程，创建流程
         * 创建时，返回的数据有 flowId 字段
         */
        public static SignflowsRes signflows(SignflowsReq req) {
            return esignService.signflows(req);
        }

        /**
         * 签署流程，启动流程，通过 Flow ID
         */
        public static SignflowsStartRes start(String flowId) {
            // The flowId comes from the signflows response; documents, attachments and sign fields
            // take the same flowId to work on that flow.
            return esignService.start(flowId);
        }

        /**
         * 签署流程，把文档添加到待签流程中，通过 Flow ID
         */
        public static SignflowsDocumentsRes documents(SignflowsDocumentsReq req, String flowId) {
            return esignService.documents(req, flowId);
        }

        /**
         * 签署流程，把附件添加到待签流程中，通过 Flow ID
         */
        public static SignflowsAttachmentsRes attachments(SignflowsAttachmentsReq req, String flowId) {
            return esignService.attachments(req, flowId);
        }

        /**
         * 签署流程，添加/更新固定位置签署区(手写+验证), 通过 Flow ID
         */
        public static SignflowsSignfieldsHandSignRes signfieldsHandSign(SignflowsSignfieldsHandSignReq req, String flowId) {
            return esignService.signfieldsHandSign(req, flowId);
        }

        /**
         * 签署流程，获取签署地址，通过 flow Id 和查询参数
         */
        public static SignflowsExecuteUrlRes executeUrl(String flowId, String params) {
            // params is passed as one string and is neither parsed nor checked here, so its format
            // is whatever the service method expects.
            return esignService.executeUrl(flowId, params);
        }

    }

}

/*
 * Wraps the remote e-signature service's REST endpoints for accounts, organizations, files and
 * sign flows, one public method per endpoint. Most methods follow the same path: serialize a
 * request object with JackJsonUtils, send it through ESignHelper to a relative path, and check the
 * response code before returning it. Ids such as flowId, accountId, fileId or thirdPartyUserId are
 * concatenated into the path or query string as given. A JsonProcessingException or a rejected
 * code becomes an unchecked exception, except in start and executeUrl, which return whatever they
 * got, or null. The upload method is the only one with two steps: it registers file metadata, then
 * PUTs the bytes to the returned URL.
 */
package com.github.valvovia.esignspringbootstarter.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.valvovia.esignspringbootstarter.exception.EsignException;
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
import com.github.valvovia.esignspringbootstarter.utils.ESignHelper;
import com.github.valvovia.esignspringbootstarter.utils.HTTPHelper;
import com.github.valvovia.esignspringbootstarter.utils.JackJsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * Declares no fields, so calls share no state through an instance and can run in any order the
 * remote service allows.
 */
@Slf4j
public class EsignServiceImpl {

    //创建个人签署账号
    public AccountsCreateByThirdPartyUserIdRes createByThirdPartyUserIdForAccounts(AccountsCreateByThirdPartyUserIdReq accountsCreateByThirdPartyUserIdReq) {
        // Serialization runs before the try block, so anything toJson throws is unchecked and
        // reaches the caller directly rather than through the handler below.
        String params = JackJsonUtils.toJson(accountsCreateByThirdPartyUserIdReq);
        AccountsCreateByThirdPartyUserIdRes accountsCreateByThirdPartyUserIdRes = null;
        try {
            // sendPost takes the response class, the path relative to the configured host, the
            // JSON body and a description string, and returns the reply parsed into that class.
            accountsCreateByThirdPartyUserIdRes = ESignHelper.sendPost(AccountsCreateByThirdPartyUserIdRes.class, "/v1/accounts/createByThirdPartyUserId", params, "创建个人签署账号");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // Only the stack trace is printed; the original exception is not attached as the cause
            // of the RuntimeException.
            throw new RuntimeException("创建个人签署账号接口请求e签宝返回结果为空");
        }
        // A reply passes when its code is 0 or 53000000, and any other code throws with the server
        // message appended. If sendPost returned null, this line throws NullPointerException.
        if (accountsCreateByThirdPartyUserIdRes.getCode()!=0&&accountsCreateByThirdPartyUserIdRes.getCode()!= 53000000) {
            throw new RuntimeException("创建个人签署账号接口请求失败"+accountsCreateByThirdPartyUserIdRes.getMessage());
        }
        return accountsCreateByThirdPartyUserIdRes;
    }

    //创建机构签署账号
    public OrganizationsCreateByThirdPartyUserIdRes createByThirdPartyUserIdForOrganizations(OrganizationsCreateByThirdPartyUserIdReq organizationsCreateByThirdPartyUserIdReq) {

        // Same flow as personal account creation, against the organizations path, and it accepts
        // the same two codes.
        String params = JackJsonUtils.toJson(organizationsCreateByThirdPartyUserIdReq);
        OrganizationsCreateByThirdPartyUserIdRes organizationsCreateByThirdPartyUserIdRes = null;
        try {
            organizationsCreateByThirdPartyUserIdRes = ESignHelper.sendPost(OrganizationsCreateByThirdPartyUserIdRes.class, "/v1/organizations/createByThirdPartyUserId", params, "创建机构签署账号");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("创建个人签署账号接口请求e签宝返回结果为空");
        }
        if (organizationsCreateByThirdPartyUserIdRes.getCode()!=0&&organizationsCreateByThirdPartyUserIdRes.getCode()!= 53000000) {
            throw new RuntimeException("创建个人签署账号接口请求失败"+organizationsCreateByThirdPartyUserIdRes.getMessage());
        }
        return organizationsCreateByThirdPartyUserIdRes;
    }


    //文件上传：获取上传地址后上传文件
    public FilesGetUploadUrlRes getUploadUrlForFiles(FilesGetUploadUrlReq req, File file) {
        // Declared outside the try so the step-one response can be returned after the upload
        // succeeds.
        FilesGetUploadUrlRes fileRes = null;
        try {
            // getName drops the directory part. A null file throws here, inside the try, so it
            // still reaches the caller as an EsignException.
            String fileName = file.getName();
            // The digest is computed once because the same value goes into the step-one request
            // and into the Content-MD5 header of the later PUT, and both must describe the same
            // bytes.
            String contentMd5 = ESignHelper.getStringContentMD5(file);
            // A null request is replaced. Otherwise the caller's object is changed in place, and
            // its MD5, type, name, size and conversion flag are overwritten.
            if (req == null) {
                req = new FilesGetUploadUrlReq();
            }
            req.setContentMd5(contentMd5);
            req.setContentType("application/octet-stream");
            req.setFileName(fileName);
            // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole
            // name is used. For example, "contract.pdf" gives "pdf", "a.docx" gives "docx", and
            // "report" gives "report".
            String suffix = fileName.substring(fileName.lastIndexOf('.') + 1);
            req.setFileSize(file.length());
            // The match is case-sensitive and by substring: "PDF" and "pdf" turn conversion off,
            // while "Pdf", "docx" or "report" turn it on.
            if (suffix.contains("PDF") || suffix.contains("pdf")) {
                req.setConvert2Pdf(false);
            } else {
                req.setConvert2Pdf(true);
            }
            String params = JackJsonUtils.toJson(req);
            // Step one sends only metadata; the service answers with the URL that receives the
            // bytes.
            fileRes = ESignHelper.sendPost(FilesGetUploadUrlRes.class, "/v1/files/getUploadUrl", params, "文件上传步骤一");
            // Only code 0 is accepted here. The thrown EsignException is caught by the handler
            // below and wrapped again, so its message carries both prefixes.
            if (fileRes.getCode() != 0) {
                throw new EsignException("文件上传步骤一接口请求失败" + fileRes.getMessage());
            }
            // A reply with no data object throws NullPointerException here, which is also wrapped
            // by the catch below.
            String uploadUrl = fileRes.getData().getUploadUrl();
            Map<String, String> headMap = new HashMap<>();
            headMap.put("Content-MD5", contentMd5);
            headMap.put("Content-Type", "application/octet-stream");
            // Step two sends the raw file with the same MD5 and content type as declared in step
            // one. The result string is only logged, not checked.
            String result = HTTPHelper.sendPut(uploadUrl, null, file, "UTF-8", headMap);

            log.info("文件上传结果【{}】", result);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("e签宝上传文件模板失败,{}",e);
            throw new EsignException("e签宝上传文件失败" + e.getMessage(), e);
        }


        // Returns the step-one response holding the upload URL. The PUT result is not part of it.
        return fileRes;
    }

    //查询文件上传状态
    public FilesStatusRes status(String fileId) {
        FilesStatusRes filesStatusRes = null;
        try {
            // The file id is placed in the path as given. This method and the upload throw
            // EsignException instead of RuntimeException, so callers catching one type will not
            // see the other.
            filesStatusRes = ESignHelper.sendGet(FilesStatusRes.class, "/v1/files/" + fileId + "/status", "查询文件上传状态");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new EsignException("查询文件上传状态接口请求e签宝返回结果为空");
        }
        // Unlike the account methods, only code 0 counts as success here.
        if (filesStatusRes.getCode() != 0){
            throw new EsignException("查询文件上传状态接口请求失败" + filesStatusRes.getMessage());
        }
        return filesStatusRes;
    }

    //创建签署流程
    public SignflowsRes signflows(SignflowsReq signflowsReq) {
        // Same pattern as account creation: POST a JSON body, then accept code 0 or 53000000.
        String params = JackJsonUtils.toJson(signflowsReq);
        SignflowsRes signflowsRes = null;
        try {
            signflowsRes = ESignHelper.sendPost(SignflowsRes.class, "/v1/signflows", params, "签署流程创建");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("创建个人签署账号接口请求e签宝返回结果为空");
        }
        if (signflowsRes.getCode()!=0&&signflowsRes.getCode()!= 53000000) {
            throw new RuntimeException("创建个人签署账号接口请求失败"+signflowsRes.getMessage());
        }
        return signflowsRes;
    }

    //附件信息写入
    public SignflowsAttachmentsRes attachments(SignflowsAttachmentsReq signflowsAttachmentsReq,String flowId) {
        // The flow id goes into the path unescaped, so a null flowId produces the path segment
        // "null".
        String params = JackJsonUtils.toJson(signflowsAttachmentsReq);
        SignflowsAttachmentsRes signflowsAttachmentsRes = null;
        try {
            signflowsAttachmentsRes = ESignHelper.sendPost(SignflowsAttachmentsRes.class, "/v1/signflows/"+flowId+"/attachments", params, "签署流程创建");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("创建个人签署账号接口请求e签宝返回结果为空");
        }
        if (signflowsAttachmentsRes.getCode()!=0&&signflowsAttachmentsRes.getCode()!= 53000000) {
            throw new RuntimeException("创建个人签署账号接口请求失败"+signflowsAttachmentsRes.getMessage());
        }
        return signflowsAttachmentsRes;
    }

    //添加签署方手动盖章签署区
    public SignflowsSignfieldsHandSignRes signfieldsHandSign(SignflowsSignfieldsHandSignReq req,String flowId) {
        // Posts to the flow's handSign path and accepts the same two codes as flow creation.
        String params = JackJsonUtils.toJson(req);
        SignflowsSignfieldsHandSignRes signflowsSignfieldsHandSignRes = null;
        try {
            signflowsSignfieldsHandSignRes = ESignHelper.sendPost(SignflowsSignfieldsHandSignRes.class, "/v1/signflows/"+flowId+"/signfields/handSign", params, "添加签署方手动盖章签署区");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("创建个人签署账号接口请求e签宝返回结果为空");
        }
        if (signflowsSignfieldsHandSignRes.getCode()!=0&&signflowsSignfieldsHandSignRes.getCode()!= 53000000) {
            throw new RuntimeException("创建个人签署账号接口请求失败"+signflowsSignfieldsHandSignRes.getMessage());
        }
        return signflowsSignfieldsHandSignRes;

    }

    //签署流程开启
    public SignflowsStartRes start(String flowId) {
        // Sends a PUT with no body and performs no code check. On JsonProcessingException it
        // prints the trace and returns null, so callers need to test for null and read the code
        // themselves.
        SignflowsStartRes put = null;
        try {
            put = ESignHelper.sendPut(SignflowsStartRes.class, "/v1/signflows" + "/" + flowId + "/start", null, "签署流程开启");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return put;
    }

    //根据流程id生成流程签署链接
    public SignflowsExecuteUrlRes executeUrl(String flowId,String params) {
        // The params string is appended verbatim after "?", so it must already be an encoded query
        // such as "a=1&b=2". A null value yields "?null". Failures return null and the code is not
        // checked, as in start.
        SignflowsExecuteUrlRes signflowsExecuteUrlRes = null;
        try {
            signflowsExecuteUrlRes = ESignHelper.sendGet(SignflowsExecuteUrlRes.class, "/v1/signflows" + "/" + flowId + "/executeUrl?"+params, "签署流程开启");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return signflowsExecuteUrlRes;
    }

    //添加流程文档接口
    public SignflowsDocumentsRes documents(SignflowsDocumentsReq signflowsDocumentsReq,String flowId) {
        // Adds documents to an existing flow through its id in the path, and accepts code 0 or
        // 53000000.
        String params = JackJsonUtils.toJson(signflowsDocumentsReq);
        SignflowsDocumentsRes documentsRes = null;
        try {
            documentsRes = ESignHelper.sendPost(SignflowsDocumentsRes.class, "/v1/signflows/"+flowId+"/documents", params, "签署流程创建");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("创建个人签署账号接口请求e签宝返回结果为空");
        }
        if (documentsRes.getCode()!=0&&documentsRes.getCode()!= 53000000) {
            throw new RuntimeException("创建个人签署账号接口请求失败"+documentsRes.getMessage());
        }
        return documentsRes;
    }

    //查询个人签署账号（通过thirdPartyUserId查询）
    public AccountsGetThirdIdRes getByThirdIdForAccounts(String thirdPartyUserId) {

        // The third-party id is appended to the query without encoding, so characters such as "&"
        // or spaces change the query. Any nonzero code, including a not-found reply, throws.
        AccountsGetThirdIdRes accountsGetThirdIdRes = null;
        try {
            accountsGetThirdIdRes = ESignHelper.sendGet(AccountsGetThirdIdRes.class, "/v1/accounts/getByThirdId?thirdPartyUserId=" + thirdPartyUserId, "查询个人签署账号（通过thirdPartyUserId查询）");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("查询个人签署账号（通过thirdPartyUserId查询）接口请求e签宝返回结果为空");
        }
        if (accountsGetThirdIdRes.getCode()!=0) {
            throw new RuntimeException("查询个人签署账号（通过thirdPartyUserId查询）接口请求失败"+accountsGetThirdIdRes.getMessage());
        }
        return accountsGetThirdIdRes;
    }

    //查询机构签署账号（通过thirdPartyUserId查询）
    public OrganizationsGetByThirdIdRes getByThirdIdForOrganizations(String thirdPartyUserId) {
        // Same lookup as for personal accounts, against the organizations path.
        OrganizationsGetByThirdIdRes organizationsGetByThirdIdRes = null;
        try {
            organizationsGetByThirdIdRes = ESignHelper.sendGet(OrganizationsGetByThirdIdRes.class, "/v1/organizations/getByThirdId?thirdPartyUserId=" + thirdPartyUserId, "查询机构签署账号（通过thirdPartyUserId查询）");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("查询机构签署账号（通过thirdPartyUserId查询）接口请求e签宝返回结果为空");
        }
        if (organizationsGetByThirdIdRes.getCode()!=0) {
            throw new RuntimeException("查询机构签署账号（通过thirdPartyUserId查询）接口请求失败"+organizationsGetByThirdIdRes.getMessage());
        }
        return organizationsGetByThirdIdRes;
    }

    //修改个人签署账号（通过accountId修改）
    public AccountsUpdateByAccountIdRes updateByAccountIdForAccounts(AccountsUpdateByAccountIdReq req, String accountId) {
        // The body comes from the request object and the account id forms the last path segment.
        // Only code 0 is accepted.
        String params = JackJsonUtils.toJson(req);
        AccountsUpdateByAccountIdRes put = null;
        try {
            put = ESignHelper.sendPut(AccountsUpdateByAccountIdRes.class, "/v1/accounts" + "/" + accountId, params, "修改个人签署账号（通过accountId修改）");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("修改个人签署账号（通过accountId修改）接口请求e签宝返回结果为空");
        }
        if (put.getCode() != 0) {
            throw new RuntimeException("修改个人签署账号（通过accountId修改）接口请求失败"+put.getMessage());
        }
        return put;
    }

    //查看PDF文件
    public FilesPDFDetailsRes getPDFFileDetails(String fileId){
        // GET on the file's own path. The exception message on a parse failure carries no detail
        // beyond the operation name.
        FilesPDFDetailsRes filesPDFDetailsRes = null;
        try {
            filesPDFDetailsRes = ESignHelper.sendGet(FilesPDFDetailsRes.class, "/v1/files" + "/" + fileId, "查看PDF文件");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("查看PDF文件");
        }
        if (filesPDFDetailsRes.getCode() != 0) {
            throw new RuntimeException("查看PDF文件接口请求失败"+filesPDFDetailsRes.getMessage());
        }
        return filesPDFDetailsRes;
    }


    //注销个人签署账号（通过accountId注销）
    public AccountsLogoutAccountIdRes logoutByAccountId(String accountId){
        // DELETE with no body, addressing the account by id in the path. Only code 0 is accepted.
        AccountsLogoutAccountIdRes accountsLogoutAccountIdRes = null;
        try {
            accountsLogoutAccountIdRes = ESignHelper.sendDelete(AccountsLogoutAccountIdRes.class, "/v1/accounts" + "/" + accountId, null, "注销个人签署账号（通过accountId注销）");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("注销个人签署账号（通过accountId注销）接口请求e签宝返回结果为空");
        }
        if (accountsLogoutAccountIdRes.getCode() != 0) {
            throw new RuntimeException("注销个人签署账号（通过accountId注销）接口请求失败"+accountsLogoutAccountIdRes.getMessage());
        }

        return accountsLogoutAccountIdRes;
    }


    //注销个人签署账户（通过thirdPartyUserId注销）
    public AccountsLogoutThirdIdRes logoutByThirdId(String thirdPartyUserId) {
        // Deletes through a query parameter instead of a path segment, so the same lack of
        // encoding as in getByThirdIdForAccounts applies.
        AccountsLogoutThirdIdRes accountsLogoutThirdIdRes = null;
        try {
            accountsLogoutThirdIdRes = ESignHelper.sendDelete(AccountsLogoutThirdIdRes.class, "/v1/accounts/deleteByThirdId?thirdPartyUserId=" + thirdPartyUserId, null, "注销个人签署账户（通过thirdPartyUserId注销）");
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException("注销个人签署账户（通过thirdPartyUserId注销）接口请求e签宝返回结果为空");
        }
        if (accountsLogoutThirdIdRes.getCode() != 0) {
            throw new RuntimeException("注销个人签署账户（通过thirdPartyUserId注销）接口请求失败"+accountsLogoutThirdIdRes.getMessage());
        }
        return accountsLogoutThirdIdRes;
    }
}

/*
 * Runs the auto-configured starter against a local Python process started from
 * stubs/esign_stub.py. A dynamic property source starts the process once, reads its port from the
 * first line it prints, and points esign.host, the app ID and the secret at it. Each test drives
 * the static EsignUtils calls for accounts, organizations, files and sign flows, using random
 * UUIDs as third-party IDs so that tests sharing one process do not collide. The process is shared
 * by every test and destroyed after them all; one test loads a wrong secret and marks the context
 * dirty.
 */
package com.github.valvovia.esignspringbootstarter;

import com.github.valvovia.esignspringbootstarter.config.EsignAutoConfiguration;
import com.github.valvovia.esignspringbootstarter.enums.IdType;
import com.github.valvovia.esignspringbootstarter.exception.EsignException;
import com.github.valvovia.esignspringbootstarter.req.AccountsCreateByThirdPartyUserIdReq;
import com.github.valvovia.esignspringbootstarter.req.AccountsUpdateByAccountIdReq;
import com.github.valvovia.esignspringbootstarter.req.OrganizationsCreateByThirdPartyUserIdReq;
import com.github.valvovia.esignspringbootstarter.req.SignflowsAttachmentsReq;
import com.github.valvovia.esignspringbootstarter.req.SignflowsDocumentsReq;
import com.github.valvovia.esignspringbootstarter.req.SignflowsReq;
import com.github.valvovia.esignspringbootstarter.req.SignflowsSignfieldsHandSignReq;
import com.github.valvovia.esignspringbootstarter.res.AccountsCreateByThirdPartyUserIdRes;
import com.github.valvovia.esignspringbootstarter.res.AccountsGetThirdIdRes;
import com.github.valvovia.esignspringbootstarter.res.FilesGetUploadUrlRes;
import com.github.valvovia.esignspringbootstarter.res.FilesPDFDetailsRes;
import com.github.valvovia.esignspringbootstarter.res.OrganizationsCreateByThirdPartyUserIdRes;
import com.github.valvovia.esignspringbootstarter.res.OrganizationsGetByThirdIdRes;
import com.github.valvovia.esignspringbootstarter.res.SignflowsExecuteUrlRes;
import com.github.valvovia.esignspringbootstarter.res.SignflowsSignfieldsHandSignRes;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 通过 Spring Boot 自动配置好的 EsignUtils 调用 stubs/esign_stub.py（e签宝的替身服务）
 */
@SpringBootTest(classes = EsignUtilsTest.App.class)
class EsignUtilsTest {

    /**
     * Passed both on the process's command line and into the esign properties, so token requests
     * made with these values succeed.
     */
    private static final String APP_ID = "test-app";
    private static final String SECRET = "test-secret";
    /**
     * A minimal PDF whose page tree lists two pages, enough for the page-count check in
     * readsPdfDetails.
     */
    private static final String TWO_PAGE_PDF = "%PDF-1.4\n"
            + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
            + "4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
            + "trailer << /Root 1 0 R >>\n%%EOF\n";

    /**
     * Static so that a single process outlives the per-test instances and is started only once.
     */
    private static Process stub;
    /**
     * Base URL built from the printed port; the wrong-secret context reuses it.
     */
    private static String host;

    /**
     * A fresh temporary directory for each test, holding the files to upload.
     */
    @TempDir
    Path dir;

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    @DynamicPropertySource
    static void esignProperties(DynamicPropertyRegistry registry) throws IOException {
        if (stub == null) {
            // stderr is inherited so the process's errors show in the test output, while stdout
            // stays piped so the port can be read.
            stub = new ProcessBuilder("python3", "stubs/esign_stub.py", "0", APP_ID, SECRET)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Blocks until the process prints its first line.
            host = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        }
        // The suppliers are read when the context resolves its properties, by which time host has
        // been set.
        registry.add("esign.host", () -> host);
        // Relaxed binding maps esign.app-id onto the appId field.
        registry.add("esign.app-id", () -> APP_ID);
        registry.add("esign.secret", () -> SECRET);
    }

    @AfterAll
    static void stopStub() {
        // Requests termination of the process without waiting for it to exit.
        stub.destroy();
    }

    @Test
    void createsAccountAndAnswersAnExistingOne() {
        // A random third-party ID keeps this account apart from those created by other tests
        // against the same process.
        String thirdId = UUID.randomUUID().toString();
        AccountsCreateByThirdPartyUserIdRes created = EsignUtils.Accounts.createByThirdPartyUserId(accountReq(thirdId));
        assertEquals(0, created.getCode());
        assertFalse(created.getData().getAccountId().isBlank());

        // Creating again with the same third-party ID returns normally: the test expects code
        // 53000000 and the first call's account ID.
        AccountsCreateByThirdPartyUserIdRes again = EsignUtils.Accounts.createByThirdPartyUserId(accountReq(thirdId));
        assertEquals(53000000, again.getCode());
        assertEquals(created.getData().getAccountId(), again.getData().getAccountId());
    }

    @Test
    void looksUpAccountByThirdId() {
        String thirdId = UUID.randomUUID().toString();
        String accountId = createAccount(thirdId);

        AccountsGetThirdIdRes.DataBean data = EsignUtils.Accounts.getByThirdId(thirdId).getData();
        // Comparing lists checks all seven fields in one assertion and prints every value on a
        // mismatch; idType comes back as the text CRED_PSN_PASSPORT.
        assertEquals(List.of(accountId, "张三", "CRED_PSN_PASSPORT", "E12345678", "13800000000", "zs@example.com", thirdId),
                List.of(data.getAccountId(), data.getName(), data.getIdType(), data.getIdNumber(), data.getMobile(), data.getEmail(), data.getThirdPartyUserId()));
    }

    @Test
    void updatesAccount() {
        String thirdId = UUID.randomUUID().toString();
        String accountId = createAccount(thirdId);
        // Only the name and mobile are set; the other fields stay null.
        AccountsUpdateByAccountIdReq req = new AccountsUpdateByAccountIdReq();
        req.setName("李四");
        req.setMobile("13900000000");

        assertEquals(0, EsignUtils.Accounts.updateByAccountId(req, accountId).getCode());
        AccountsGetThirdIdRes.DataBean data = EsignUtils.Accounts.getByThirdId(thirdId).getData();
        // idNumber still reads E12345678, so fields left null in the update keep their stored
        // values.
        assertEquals(List.of("李四", "13900000000", "E12345678"), List.of(data.getName(), data.getMobile(), data.getIdNumber()));
    }

    @Test
    void deletesAccountByAccountId() {
        String thirdId = UUID.randomUUID().toString();
        // Logs out the account just created, which must succeed with code 0.
        assertEquals(0, EsignUtils.Accounts.logoutByAccountId(createAccount(thirdId)).getCode());
        // A lookup of the logged-out account is expected to throw rather than return a non-zero
        // code.
        assertThrows(RuntimeException.class, () -> EsignUtils.Accounts.getByThirdId(thirdId));
    }

    @Test
    void deletesAccountByThirdId() {
        String thirdId = UUID.randomUUID().toString();
        createAccount(thirdId);
        // Logout by the third-party ID must also leave the account unfindable.
        assertEquals(0, EsignUtils.Accounts.logoutByThirdId(thirdId).getCode());
        assertThrows(RuntimeException.class, () -> EsignUtils.Accounts.getByThirdId(thirdId));
    }

    @Test
    void accountErrorsCarryTheServerMessage() {
        // The message must contain the server's text 账号不存在, showing that the error body is passed
        // through.
        RuntimeException unknown = assertThrows(RuntimeException.class, () -> EsignUtils.Accounts.getByThirdId("nobody"));
        assertTrue(unknown.getMessage().contains("账号不存在"), unknown.getMessage());

        // accountReq(null) leaves thirdPartyUserId null, and the expected message names that
        // field.
        RuntimeException missing = assertThrows(RuntimeException.class, () -> EsignUtils.Accounts.createByThirdPartyUserId(accountReq(null)));
        assertTrue(missing.getMessage().contains("thirdPartyUserId不能为空"), missing.getMessage());
    }

    @Test
    void createsOrganization() {
        // organizationReq also creates a new personal account to act as creator, so this test
        // makes two accounts.
        OrganizationsCreateByThirdPartyUserIdRes res = EsignUtils.Organizations.createByThirdPartyUserId(organizationReq(UUID.randomUUID().toString()));
        assertEquals(0, res.getCode());
        assertFalse(res.getData().getOrgId().isBlank());
    }

    @Test
    void looksUpOrganizationByThirdId() {
        String thirdId = UUID.randomUUID().toString();
        String orgId = EsignUtils.Organizations.createByThirdPartyUserId(organizationReq(thirdId)).getData().getOrgId();

        OrganizationsGetByThirdIdRes.DataBean data = EsignUtils.Organizations.getByThirdId(thirdId).getData();
        assertEquals(List.of(orgId, "某某有限公司", "CRED_ORG_USCC", "91110000000000000X", thirdId),
                List.of(data.getOrgId(), data.getName(), data.getIdType(), data.getIdNumber(), data.getThirdPartyUserId()));
    }

    @Test
    void uploadsFileAndRefusesAMissingOne() throws IOException {
        // Uploads the contract from a file only, passing null as the first argument.
        FilesGetUploadUrlRes res = EsignUtils.Files.getUploadUrlForFiles(null, write("contract.pdf", TWO_PAGE_PDF));
        assertEquals(0, res.getCode());
        // 状态 2：替身服务核对了 Content-MD5 与 Content-Type 并收下了文件
        assertEquals(2, EsignUtils.Files.status(res.getData().getFileId()).getData().getStatus());
        // A file that does not exist must surface as EsignException.
        assertThrows(EsignException.class, () -> EsignUtils.Files.getUploadUrlForFiles(null, dir.resolve("missing.pdf").toFile()));
    }

    @Test
    void statusFollowsTheSuffixAndRefusesAnUnknownFile() throws IOException {
        // An upper-case .PDF suffix after another dot still reads as status 2, while a .txt file
        // reads 5.
        assertEquals(2, uploadedStatus("contract.v2.PDF", TWO_PAGE_PDF));
        assertEquals(5, uploadedStatus("contract.txt", "合同正文"));
        // An unknown file ID must throw rather than return a status.
        assertThrows(EsignException.class, () -> EsignUtils.Files.status("unknown"));
    }

    @Test
    void readsPdfDetails() throws IOException {
        File pdf = write("contract.pdf", TWO_PAGE_PDF);
        String fileId = EsignUtils.Files.getUploadUrlForFiles(null, pdf).getData().getFileId();

        FilesPDFDetailsRes.DataBean data = EsignUtils.Files.getPDFFileDetails(fileId).getData();
        // pdf.length() is a long and 2 an int, matching the Long size and the Integer page count;
        // List.equals compares element by element with equals, so the boxed types must match.
        assertEquals(List.of(fileId, "contract.pdf", pdf.length(), 2),
                List.of(data.getFileId(), data.getName(), data.getSize(), data.getPdfTotalPages()));
    }

    @Test
    void runsSignFlow() throws IOException {
        // The test runs the flow in this order: account and files first, then creating the flow,
        // adding documents, attachments and sign fields, starting it and finally getting the
        // signing address.
        String accountId = createAccount(UUID.randomUUID().toString());
        String fileId = EsignUtils.Files.getUploadUrlForFiles(null, write("contract.pdf", TWO_PAGE_PDF)).getData().getFileId();
        // The attachment is a text file, uploaded the same way as the contract.
        String attachmentId = EsignUtils.Files.getUploadUrlForFiles(null, write("notes.txt", "附件")).getData().getFileId();

        SignflowsReq flowReq = new SignflowsReq();
        flowReq.setBusinessScene("采购合同");
        flowReq.setInitiatorAccountId(accountId);
        // Only the topic and initiator are set; autoArchive and configInfo stay null.
        String flowId = EsignUtils.Signflows.signflows(flowReq).getData().getFlowId();

        SignflowsDocumentsReq.Doc doc = new SignflowsDocumentsReq.Doc();
        doc.setFileId(fileId);
        doc.setFileName("contract.pdf");
        SignflowsDocumentsReq documentsReq = new SignflowsDocumentsReq();
        documentsReq.setDocs(List.of(doc));
        assertEquals(0, EsignUtils.Signflows.documents(documentsReq, flowId).getCode());

        SignflowsAttachmentsReq.Attachment attachment = new SignflowsAttachmentsReq.Attachment();
        attachment.setFileId(attachmentId);
        attachment.setAttachmentName("附件");
        SignflowsAttachmentsReq attachmentsReq = new SignflowsAttachmentsReq();
        attachmentsReq.setAttachments(List.of(attachment));
        assertEquals(0, EsignUtils.Signflows.attachments(attachmentsReq, flowId).getCode());

        SignflowsSignfieldsHandSignReq.PosBean pos = new SignflowsSignfieldsHandSignReq.PosBean();
        // Page 2 exists in the two-page PDF; the page number is given as text.
        pos.setPosPage("2");
        pos.setPosX(100f);
        pos.setPosY(200f);
        SignflowsSignfieldsHandSignReq.Signfield field = new SignflowsSignfieldsHandSignReq.Signfield();
        field.setFileId(fileId);
        field.setSignerAccountId(accountId);
        field.setPosBean(pos);
        SignflowsSignfieldsHandSignReq fieldsReq = new SignflowsSignfieldsHandSignReq();
        fieldsReq.setSignfields(List.of(field));
        SignflowsSignfieldsHandSignRes fields = EsignUtils.Signflows.signfieldsHandSign(fieldsReq, flowId);
        // One field was sent, so exactly one field ID is expected back.
        assertEquals(1, fields.getData().getSignfieldIds().size());

        assertEquals(0, EsignUtils.Signflows.start(flowId).getCode());
        // The second argument is built as accountId=<id> for the signer.
        SignflowsExecuteUrlRes url = EsignUtils.Signflows.executeUrl(flowId, "accountId=" + accountId);
        assertEquals(0, url.getCode());
        // The message argument prints the URL when the check fails.
        assertTrue(url.getData().getUrl().contains(flowId) && url.getData().getUrl().contains(accountId), url.getData().getUrl());
    }

    @Test
    @DirtiesContext // 错误的配置写进了 ESignHelper 的静态字段，其余测试需重建上下文
    void wrongSecretIsRefused() {
        // Builds a separate context from EsignAutoConfiguration alone; creating its ESignHelper
        // overwrites the static settings with the wrong secret and clears the token, so the next
        // call must fetch a token with it and is refused.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(EsignAutoConfiguration.class))
                .withPropertyValues("esign.host=" + host, "esign.app-id=" + APP_ID, "esign.secret=wrong")
                .run(context -> assertThrows(EsignException.class, () -> EsignUtils.Accounts.getByThirdId("anyone")));
    }

    /**
     * Fixed personal details around the given third-party ID; null is accepted so that the
     * missing-ID error can be provoked.
     */
    private static AccountsCreateByThirdPartyUserIdReq accountReq(String thirdId) {
        AccountsCreateByThirdPartyUserIdReq req = new AccountsCreateByThirdPartyUserIdReq();
        req.setThirdPartyUserId(thirdId);
        req.setName("张三");
        req.setIdType(IdType.CRED_PSN_PASSPORT);
        req.setIdNumber("E12345678");
        req.setMobile("13800000000");
        req.setEmail("zs@example.com");
        return req;
    }

    /**
     * Creates an account and returns its ID without checking the response code.
     */
    private static String createAccount(String thirdId) {
        return EsignUtils.Accounts.createByThirdPartyUserId(accountReq(thirdId)).getData().getAccountId();
    }

    /**
     * Each call also creates a new personal account to act as the organization's creator.
     */
    private static OrganizationsCreateByThirdPartyUserIdReq organizationReq(String thirdId) {
        OrganizationsCreateByThirdPartyUserIdReq req = new OrganizationsCreateByThirdPartyUserIdReq();
        req.setThirdPartyUserId(thirdId);
        req.setCreator(createAccount(UUID.randomUUID().toString()));
        req.setName("某某有限公司");
        req.setIdType("CRED_ORG_USCC");
        req.setIdNumber("91110000000000000X");
        return req;
    }

    /**
     * Uploads a file with the given name and content, then returns the status reported for it.
     */
    private int uploadedStatus(String fileName, String content) throws IOException {
        String fileId = EsignUtils.Files.getUploadUrlForFiles(null, write(fileName, content)).getData().getFileId();
        return EsignUtils.Files.status(fileId).getData().getStatus();
    }

    /**
     * Writes the text as UTF-8 into the per-test directory, replacing any file of the same name.
     */
    private File write(String fileName, String content) throws IOException {
        return Files.writeString(dir.resolve(fileName), content).toFile();
    }
}

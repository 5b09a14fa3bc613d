#!/usr/bin/env python3
"""Stand-in of the e签宝 open API (v1) for this starter's tests and tries; not the real server.

It keeps accounts, organizations, files and sign flows in memory and answers from what it is sent.
Start: python3 stubs/esign_stub.py PORT APP_ID SECRET   (PORT 0 picks a free port)
It listens on 127.0.0.1 and prints the port it listens on as its first line.
"""
import base64
import hashlib
import json
import re
import sys
import time
import uuid
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

APP_ID, SECRET = sys.argv[2], sys.argv[3]
ACCOUNT_FIELDS = ("name", "idType", "idNumber", "mobile", "email")
EXISTS, NOT_FOUND, BAD_REQUEST, UNAUTHORIZED = 53000000, 53000001, 400, 401

tokens = set()
accounts = {}  # accountId -> fields
organizations = {}  # orgId -> fields
files = {}  # fileId -> what step one declared, and the bytes once uploaded
flows = {}  # flowId -> state, documents, sign fields


class Refused(Exception):
    def __init__(self, code, message, data=None, status=200):
        super().__init__(message)
        self.code, self.message, self.data, self.status = code, message, data, status


def required(body, *names):
    for name in names:
        if body.get(name) in (None, ""):
            raise Refused(BAD_REQUEST, f"{name}不能为空")


def find_third(store, third_party_user_id):
    return next((key for key, value in store.items() if value["thirdPartyUserId"] == third_party_user_id), None)


def get(store, key, message, code=NOT_FOUND):
    if key not in store:
        raise Refused(code, message)
    return store[key]


def access_token(req):
    q = req["query"]
    if (q.get("appId"), q.get("secret"), q.get("grantType")) != (APP_ID, SECRET, "client_credentials"):
        raise Refused(UNAUTHORIZED, "appId或secret错误")
    token = uuid.uuid4().hex
    tokens.add(token)
    return {"token": token, "expiresIn": int(time.time() * 1000) + 2 * 3600 * 1000}


def create_account(req):
    body = req["body"]
    required(body, "thirdPartyUserId")
    existing = find_third(accounts, body["thirdPartyUserId"])
    if existing:
        raise Refused(EXISTS, "账号已存在", {"accountId": existing})
    account_id = uuid.uuid4().hex
    accounts[account_id] = {"thirdPartyUserId": body["thirdPartyUserId"], **{f: body.get(f) for f in ACCOUNT_FIELDS}}
    return {"accountId": account_id}


def account_by_third(req):
    account_id = find_third(accounts, req["query"].get("thirdPartyUserId"))
    return {"accountId": account_id, **get(accounts, account_id, "账号不存在")}


def update_account(req, account_id):
    account = get(accounts, account_id, "账号不存在")
    account.update({f: req["body"][f] for f in ACCOUNT_FIELDS if req["body"].get(f) is not None})


def delete_account(req, account_id):
    get(accounts, account_id, "账号不存在")
    del accounts[account_id]


def delete_account_by_third(req):
    delete_account(req, find_third(accounts, req["query"].get("thirdPartyUserId")))


def create_organization(req):
    body = req["body"]
    required(body, "thirdPartyUserId", "name")
    get(accounts, body.get("creator"), "创建人账号不存在")
    org_id = find_third(organizations, body["thirdPartyUserId"])
    if org_id or find_third(accounts, body["thirdPartyUserId"]):
        raise Refused(EXISTS, "账号已存在", {"orgId": org_id} if org_id else None)
    org_id = uuid.uuid4().hex
    organizations[org_id] = {f: body.get(f) for f in ("thirdPartyUserId", "name", "idType", "idNumber")}
    return {"orgId": org_id}


def organization_by_third(req):
    org_id = find_third(organizations, req["query"].get("thirdPartyUserId"))
    return {"orgId": org_id, **get(organizations, org_id, "账号不存在")}


def upload_url(req):
    body = req["body"]
    required(body, "fileName", "contentMd5", "fileSize")
    file_id = uuid.uuid4().hex
    files[file_id] = {"name": body["fileName"], "contentMd5": body["contentMd5"], "contentType": body.get("contentType"),
                      "convert2Pdf": bool(body.get("convert2Pdf")), "content": None}
    return {"fileId": file_id, "uploadUrl": f"http://{req['host']}/upload/{file_id}"}


def upload(req, file_id):
    file = get(files, file_id, "文件不存在", 404)
    md5 = base64.b64encode(hashlib.md5(req["raw"]).digest()).decode()
    if md5 != req["headers"].get("Content-MD5") or md5 != file["contentMd5"]:
        raise Refused(403, "Content-MD5与文件内容不符", status=403)
    if req["headers"].get("Content-Type") != file["contentType"]:
        raise Refused(403, "Content-Type与获取上传地址时不符", status=403)
    file["content"] = req["raw"]


def file_status(file):
    return 0 if file["content"] is None else 5 if file["convert2Pdf"] else 2


def status(req, file_id):
    return {"fileId": file_id, "status": file_status(get(files, file_id, "文件不存在", 404))}


def file_details(req, file_id):
    file = get(files, file_id, "文件不存在", 404)
    content = file["content"] or b""
    return {"fileId": file_id, "name": file["name"], "size": len(content), "status": file_status(file),
            "pdfTotalPages": len(re.findall(rb"/Type\s*/Page\b", content))}


def uploaded(file_id):
    if file_id not in files or files[file_id]["content"] is None:
        raise Refused(404, f"文件未上传：{file_id}")


def create_flow(req):
    required(req["body"], "businessScene")
    flow_id = uuid.uuid4().hex
    flows[flow_id] = {"started": False, "documents": set(), "attachments": [], "signers": []}
    return {"flowId": flow_id}


def flow(flow_id):
    return get(flows, flow_id, "流程不存在", 404)


def add_documents(req, flow_id):
    documents = flow(flow_id)["documents"]
    for doc in req["body"].get("docs") or []:
        uploaded(doc.get("fileId"))
        documents.add(doc["fileId"])


def add_attachments(req, flow_id):
    attachments = flow(flow_id)["attachments"]
    for attachment in req["body"].get("attachments") or []:
        uploaded(attachment.get("fileId"))
        required(attachment, "attachmentName")
        attachments.append(attachment)


def add_hand_sign_fields(req, flow_id):
    state, ids = flow(flow_id), []
    for field in req["body"].get("signfields") or []:
        if field.get("fileId") not in state["documents"]:
            raise Refused(BAD_REQUEST, f"文件不属于该流程：{field.get('fileId')}")
        get(accounts, field.get("signerAccountId"), "签署人账号不存在")
        state["signers"].append(field["signerAccountId"])
        ids.append(uuid.uuid4().hex)
    return {"signfieldIds": ids}


def start_flow(req, flow_id):
    state = flow(flow_id)
    if state["started"]:
        raise Refused(BAD_REQUEST, "流程已开启")
    if not state["documents"] or not state["signers"]:
        raise Refused(BAD_REQUEST, "流程没有文档或签署区")
    state["started"] = True


def execute_url(req, flow_id):
    state, account_id = flow(flow_id), req["query"].get("accountId")
    if not state["started"]:
        raise Refused(BAD_REQUEST, "流程未开启")
    if account_id not in state["signers"]:
        raise Refused(BAD_REQUEST, "该账号不是流程的签署人")
    url = f"http://{req['host']}/sign/{flow_id}?accountId={account_id}"
    return {"url": url, "shortUrl": f"http://{req['host']}/s/{hashlib.md5(url.encode()).hexdigest()[:8]}"}


ID = "([^/]+)"
ROUTES = [
    ("POST", "/v1/accounts/createByThirdPartyUserId", create_account),
    ("GET", "/v1/accounts/getByThirdId", account_by_third),
    ("DELETE", "/v1/accounts/deleteByThirdId", delete_account_by_third),
    ("PUT", f"/v1/accounts/{ID}", update_account),
    ("DELETE", f"/v1/accounts/{ID}", delete_account),
    ("POST", "/v1/organizations/createByThirdPartyUserId", create_organization),
    ("GET", "/v1/organizations/getByThirdId", organization_by_third),
    ("POST", "/v1/files/getUploadUrl", upload_url),
    ("GET", f"/v1/files/{ID}/status", status),
    ("GET", f"/v1/files/{ID}", file_details),
    ("POST", "/v1/signflows", create_flow),
    ("POST", f"/v1/signflows/{ID}/documents", add_documents),
    ("POST", f"/v1/signflows/{ID}/attachments", add_attachments),
    ("POST", f"/v1/signflows/{ID}/signfields/handSign", add_hand_sign_fields),
    ("PUT", f"/v1/signflows/{ID}/start", start_flow),
    ("GET", f"/v1/signflows/{ID}/executeUrl", execute_url),
]


class Handler(BaseHTTPRequestHandler):
    def handle_call(self):
        url = urlsplit(self.path)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        req = {"query": {k: v[0] for k, v in parse_qs(url.query).items()}, "raw": raw,
               "headers": self.headers, "host": self.headers.get("Host")}
        try:
            if self.command == "PUT" and url.path.startswith("/upload/"):
                data = upload(req, url.path[len("/upload/"):])
            elif self.command == "GET" and url.path == "/v1/oauth2/access_token":
                data = access_token(req)
            else:
                if self.headers.get("X-Tsign-Open-App-Id") != APP_ID or self.headers.get("X-Tsign-Open-Token") not in tokens:
                    raise Refused(UNAUTHORIZED, "token无效", status=401)
                try:
                    req["body"] = json.loads(raw or b"{}")
                except ValueError:
                    raise Refused(BAD_REQUEST, "请求体不是JSON")
                for method, pattern, action in ROUTES:
                    match = re.fullmatch(pattern, url.path)
                    if method == self.command and match:
                        data = action(req, *match.groups())
                        break
                else:
                    raise Refused(404, f"接口不存在：{self.command} {url.path}", status=404)
            self.answer(200, {"code": 0, "message": "成功", "data": data})
        except Refused as refused:
            self.answer(refused.status, {"code": refused.code, "message": refused.message, "data": refused.data})

    do_GET = do_POST = do_PUT = do_DELETE = handle_call

    def answer(self, status, payload):
        body = json.dumps(payload, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()

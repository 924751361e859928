#!/usr/bin/env python3
"""Stand-in for the backend of the 职小二 (ZhiXiaoEr) Android app, for local runs and tests.

Start:  python3 stubs/backend/server.py [--port 8765] [--verbose]
Listens on 127.0.0.1 (default port 8765, the host in res/values/config.xml). Python 3 standard
library only. Reference data (cities, job types and filters, companies, jobs, colleges, book
types, system messages, latest app version, invite rewards, QQ groups) comes from seed.json next
to this file; everything else (users, sessions, posts, uploads, ...) lives in memory and is made
by requests. The API follows what the app's request classes send and its parsers read.

Transport: every API reply is HTTP 200 `application/json; charset=utf-8` with the envelope
{"code": int, "msg": str, "data": ...}; code 0 = success. POST bodies are JSON (string values,
null allowed), GET parameters come in the query string. Login answers with one
`Set-Cookie: ZXSESSION=<token>`; later requests identify the user by that cookie in `Cookie`.
Endpoints that need a session answer code 1001 without one. Image and page URLs in replies are
absolute, built from the request's Host header.

Multipart endpoints (POST or PUT, multipart/form-data, with the session cookie):
  user/face, user/studentcard   field `ver` + one image file part (the app names it `User[imageFile]`)
  community/publish             fields:
      ver         app version
      catId       "schoolsq" (campus community) | "schoolpt" (campus part-time) | "book"
      content     the post text (required unless images are attached)
      bookTypeId  book posts only: an id from community/booktypes (required for "book")
      ways        book posts only: selected way keys joined by ":" as CommonSelectListItemActivity
                  returns them, e.g. "1:3:"; 1 = 借阅 lend, 2 = 交换 exchange, 3 = 买卖 sale
                  (at least one required for "book")
      images      every file part is an image of the post, whatever its name ("imageFile[0]",
                  "imageFile[1]", "images", ...); order follows the number in the name, then
                  the order of the parts. At most 9.
    reply {"code":0,"msg":"发布成功","data":{"msgId":"..."}}

Test support (not part of the app's API):
  GET  /_stub/sms?tel=13800000000   latest SMS code sent to that phone: {"tel":..,"code":..,"flag":..}
                                    (code null when none was sent); this is the stand-in's "phone".
  GET|POST /_stub/reset             reload seed.json and forget users, sessions, posts, uploads.
  GET|POST /_stub/review?tel=..&status=1|5[&reason=..]
                                    the back office's real-name review: 1 = approved, 5 = rejected
                                    with reason (only for a user whose status is "2", under review).
  GET|POST /_stub/payout?tel=..&status=2|3
                                    the back office settles that user's oldest withdrawal under review
                                    (status "1"): 2 = paid out, 3 = failed (the money goes back to balance).
  GET|POST /_stub/release?versionNO=..[&forceUpdate=0|1][&tips=..]
                                    the back office publishes the latest app version (app/version).
  GET  /_stub/feedback               product feedback received so far: {"feedback":[{uid,content,time}]}.
Money comes only from the real flow: each registration with an invite code credits the inviter
seed.inviteReward.direct yuan and the inviter's inviter seed.inviteReward.indirect yuan.

Behaviour notes: job/apply needs biState "1" (user/school) else 10060007, then real-name status
"1" (user/auth, then /_stub/review) else 10060006. job/mine type 1 = all my applications, 2 = those
whose job holds an interview (time/addr = interview), 3 = those without one (time/addr = start).
message/notification: publishMsg "1" = others commented on my posts, commentMsg "1" = others
replied to my comments, since lastPullTime; data null when nothing is new.
"""
import argparse
import json
import math
import os
import random
import re
import secrets
import struct
import sys
import threading
import traceback
import zlib
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SEED_PATH = os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json")
COOKIE_NAME = "ZXSESSION"
TIME_FMT = "%Y-%m-%d %H:%M:%S"
CATS = ("schoolsq", "schoolpt", "book")
WAYS = {"1": "isLend", "2": "isExchange", "3": "isSale"}
DAYS = ("mon", "tues", "wed", "thur", "fri", "sat", "sun")
PROFILE_KEYS = ("alias", "name", "contactWay", "majorName", "height", "weight", "experience",
                "entryYear", "degree", "sex", "collegeId", "schoolId", "cityId")

# result codes (app/config/Constant.java)
NOT_LOGIN = 1001
BAD_PARAM = 10010001
ALREADY_REGISTERED = 10020002
LATEST_VERSION = 10030001
COUNTY_UNCHANGED = 10040004
JOB_TYPE_UNCHANGED = 10040005
NO_MORE_JOBS = 10060001
FILTER_UNCHANGED = 10060002
NO_JOBS = 10060004
NEED_REAL_NAME = 10060006
NEED_BASE_INFO = 10060007
UPLOAD_FAILED = 10100001
NO_MESSAGE = 10110003
BOOK_TYPE_UNCHANGED = 10110004
MESSAGE_DELETED = 10110006
NO_PUBLISH = 10130001


class ApiError(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code, self.msg = code, msg


def now():
    return datetime.now()


def fmt(t):
    return t.strftime(TIME_FMT)


def money(cents):
    return "%.2f" % (cents / 100.0)


def mask_tel(tel):
    return tel[:3] + "****" + tel[7:] if len(tel) == 11 else tel


def solid_png(rgb, size=64):
    """A size x size PNG of one colour (placeholder logos and pictures)."""
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def colour_path(colour):
    return "img/%s.png" % colour.lstrip("#").upper() if colour else ""


def version_key(v):
    return tuple(int(x) if x.isdigit() else 0 for x in re.split(r"[.\-]", v or "0"))


def page_args(p, default_num=20):
    try:
        page = max(1, int(p.get("page") or 1))
        num = max(1, int(p.get("num") or default_num))
    except ValueError:
        raise ApiError(BAD_PARAM, "分页参数错误")
    return page, num


def paged(items, p, default_num=20):
    page, num = page_args(p, default_num)
    return items[(page - 1) * num: page * num], page


def distance_km(job, p):
    try:
        lon, lat = float(p.get("lon") or 0), float(p.get("lat") or 0)
    except ValueError:
        return None
    if lon == 0 and lat == 0:
        return None
    rlat1, rlat2 = math.radians(lat), math.radians(job["lat"])
    dlat, dlon = rlat2 - rlat1, math.radians(job["lon"] - lon)
    a = math.sin(dlat / 2) ** 2 + math.cos(rlat1) * math.cos(rlat2) * math.sin(dlon / 2) ** 2
    return 2 * 6371.0 * math.asin(math.sqrt(a))


# ---------------------------------------------------------------------------------------------
# State


class State:
    def __init__(self):
        self.lock = threading.RLock()
        self.load()

    def load(self):
        with open(SEED_PATH, encoding="utf-8") as f:
            seed = json.load(f)
        self.seed = seed
        self.started = now()
        self.cities = {c["cityId"]: c for c in seed["cities"]}
        self.counties = {k["countyId"]: (k, c["cityId"]) for c in seed["cities"] for k in c["counties"]}
        self.job_types = {t["typeId"]: t["name"] for t in seed["jobTypes"]["typeList"]}
        self.book_types = {t["id"]: t["name"] for t in seed["bookTypes"]["typeList"]}
        self.colleges = {c["CollegeId"]: c for c in seed["colleges"]}
        self.academies = {a["schoolId"]: (a, c["CollegeId"]) for c in seed["colleges"] for a in c["academies"]}
        self.companies = {c["coId"]: c for c in seed["companies"]}
        self.jobs = {}
        for j in seed["jobs"]:
            j = dict(j)
            j["deadline"] = self.started + timedelta(hours=j["deadlineHours"])
            j["published"] = self.started - timedelta(hours=j["publishedHoursAgo"])
            self.jobs[j["jobId"]] = j
        self.users = {}          # uid -> user dict
        self.tels = {}           # tel -> uid
        self.sessions = {}       # token -> uid
        self.sms = {}            # tel -> {"code", "flag", "time"} awaiting use
        self.inbox = {}          # tel -> last SMS sent (kept after use), read by /_stub/sms
        self.reset_ok = {}       # tel -> time the reset code was verified
        self.files = {}          # name -> (content type, bytes)
        self.posts = {}          # msgId -> post dict
        self.events = []         # comments/replies/likes aimed at a user, for notifications
        self.feedback = []
        self.counter = 0

    def next_id(self):
        self.counter += 1
        return str(self.counter)

    def session(self, cookie_header):
        """(user, token) named by the ZXSESSION cookie, or (None, None)."""
        for part in re.split(r"[;,]", cookie_header or ""):
            name, _, value = part.strip().partition("=")
            if name == COOKIE_NAME and value in self.sessions:
                return self.users.get(self.sessions[value]), value
        return None, None

    def store_file(self, kind, filename, ctype, data):
        ext = os.path.splitext(filename or "")[1].lower()
        if ext not in (".jpg", ".jpeg", ".png", ".gif", ".webp"):
            ext = {"image/png": ".png", "image/gif": ".gif", "image/webp": ".webp"}.get(ctype, ".jpg")
        name = "%s_%s_%s%s" % (kind, self.next_id(), secrets.token_hex(4), ext)
        self.files[name] = (ctype if (ctype or "").startswith("image/") else
                            {".png": "image/png", ".gif": "image/gif", ".webp": "image/webp"}.get(ext, "image/jpeg"), data)
        return "files/" + name


# ---------------------------------------------------------------------------------------------
# Routing

ROUTES = {}


def route(path, methods=("GET", "POST"), login=False):
    def deco(fn):
        ROUTES[path] = (fn, methods, login)
        return fn
    return deco


class Req:
    """One API call: merged params (query, then body), uploaded files, caller, URL base."""

    def __init__(self, st, method, params, files, user, token, base):
        self.st, self.method, self.p, self.files = st, method, params, files
        self.user, self.token, self.base = user, token, base
        self.set_cookie = None

    def get(self, key, default=""):
        v = self.p.get(key)
        return default if v is None else v

    def need(self, *keys):
        vals = [str(self.get(k)).strip() for k in keys]
        missing = [k for k, v in zip(keys, vals) if not v]
        if missing:
            raise ApiError(BAD_PARAM, "缺少参数：" + ",".join(missing))
        return vals if len(vals) > 1 else vals[0]

    def url(self, path):
        return self.base + path if path else ""


# ---------------------------------------------------------------------------------------------
# Users, SMS, sessions


def new_invite_code(st):
    while True:
        code = "".join(random.choice("ABCDEFGHJKLMNPQRSTUVWXYZ23456789") for _ in range(6))
        if all(u["inviteCode"] != code for u in st.users.values()):
            return code


def check_sms(st, tel, code, flag):
    rec = st.sms.get(tel)
    if not rec or rec["flag"] != flag or now() - rec["time"] > timedelta(minutes=10):
        raise ApiError(BAD_PARAM, "请先获取验证码")
    if rec["code"] != code:
        raise ApiError(BAD_PARAM, "验证码错误")
    del st.sms[tel]


@route("sms/code", ("POST",))
def sms_code(r):
    tel, flag = r.need("tel", "flag")
    if not re.fullmatch(r"1\d{10}", tel):
        raise ApiError(BAD_PARAM, "请输入正确的手机号")
    if flag == "0" and tel in r.st.tels:
        raise ApiError(ALREADY_REGISTERED, "该手机号已注册")
    if flag == "1" and tel not in r.st.tels:
        raise ApiError(BAD_PARAM, "该手机号尚未注册")
    if flag not in ("0", "1"):
        raise ApiError(BAD_PARAM, "参数错误")
    r.st.sms[tel] = r.st.inbox[tel] = {"code": "%06d" % random.SystemRandom().randrange(1000000),
                                        "flag": flag, "time": now()}
    return None, "验证码已发送"


@route("user/register", ("POST",))
def user_register(r):
    st = r.st
    tel, code, pw, pw2 = r.need("tel", "smsCode", "password", "passwordAgain")
    if tel in st.tels:
        raise ApiError(ALREADY_REGISTERED, "该手机号已注册")
    if pw != pw2:
        raise ApiError(BAD_PARAM, "两次输入的密码不一致")
    if len(pw) < 6:
        raise ApiError(BAD_PARAM, "密码至少 6 位")
    invite = str(r.get("inviteCode")).strip().upper()
    inviter = None
    if invite:
        inviter = next((u for u in st.users.values() if u["inviteCode"] == invite), None)
        if inviter is None:
            raise ApiError(BAD_PARAM, "邀请码不存在")
    check_sms(st, tel, code, "0")
    uid = st.next_id()
    st.users[uid] = {
        "uid": uid, "tel": tel, "password": pw, "alias": "职友" + tel[-4:], "sex": "", "name": "",
        "age": "", "degree": "", "weight": "", "height": "", "majorName": "", "contactWay": "",
        "entryYear": "", "experience": "", "collegeId": "", "schoolId": "", "cityId": "",
        "face": "", "sid": "", "status": "0", "reason": "", "biState": "0", "switches": {},
        "inviteCode": new_invite_code(st), "inviter": inviter["uid"] if inviter else "",
        "registered": now(), "balance": 0, "income": 0, "withdrawing": 0, "withdrawals": [],
        "collectedJobs": {}, "applied": {}, "prefs": {}, "following": set(), "device": {
            k: r.get(k) for k in ("mobileType", "os", "osversion", "changeNumber", "deviceId", "screen")},
    }
    st.tels[tel] = uid
    reward = st.seed["inviteReward"]
    for who, amount in ((inviter, reward["direct"]),
                        (inviter and st.users.get(inviter["inviter"]), reward["indirect"])):
        if who:
            cents = int(round(float(amount) * 100))
            who["balance"] += cents
            who["income"] += cents
    return None, "注册成功"


@route("sms/verify", ("POST",))
def sms_verify(r):
    tel, code = r.need("tel", "smsCode")
    check_sms(r.st, tel, code, "1")
    r.st.reset_ok[tel] = now()
    return None, "验证成功"


@route("user/password/reset", ("POST",))
def password_reset(r):
    st = r.st
    tel, pw, pw2 = r.need("tel", "password", "passwordAgain")
    ok = st.reset_ok.get(tel)
    if tel not in st.tels or not ok or now() - ok > timedelta(minutes=30):
        raise ApiError(BAD_PARAM, "请先验证手机号")
    if pw != pw2:
        raise ApiError(BAD_PARAM, "两次输入的密码不一致")
    if len(pw) < 6:
        raise ApiError(BAD_PARAM, "密码至少 6 位")
    st.users[st.tels[tel]]["password"] = pw
    del st.reset_ok[tel]
    for token in [t for t, uid in st.sessions.items() if uid == st.tels[tel]]:
        del st.sessions[token]
    return None, "密码已重置"


def college_name(st, u):
    c = st.colleges.get(u["collegeId"])
    return c["name"] if c else ""


def academy_name(st, u):
    a = st.academies.get(u["schoolId"])
    return a[0]["name"] if a else ""


@route("user/login", ("POST",))
def user_login(r):
    st = r.st
    tel, pw = r.need("tel", "password")
    uid = st.tels.get(tel)
    if uid is None or st.users[uid]["password"] != pw:
        raise ApiError(BAD_PARAM, "手机号或密码错误")
    token = secrets.token_hex(16)
    st.sessions[token] = uid
    r.set_cookie = "%s=%s" % (COOKIE_NAME, token)
    u = st.users[uid]
    return {"uid": uid, "alias": u["alias"], "facePath": r.url(u["face"]), "faceThumbUrl": r.url(u["face"]),
            "schoolName": academy_name(st, u), "collegeName": college_name(st, u), "entryYear": u["entryYear"],
            "schoolId": u["schoolId"], "collegeId": u["collegeId"], "status": u["status"],
            "biState": u["biState"]}, "登录成功"


@route("user/logout", ("POST",), login=True)
def user_logout(r):
    r.st.sessions.pop(r.token, None)
    return None, "已退出登录"


@route("user/school", ("POST",), login=True)
def user_school(r):
    st, u = r.st, r.user
    sex, alias, cid, sid, year = r.need("sex", "alias", "collegeId", "schoolId", "entryYear")
    if sex not in ("男", "女"):
        raise ApiError(BAD_PARAM, "请选择性别")
    if cid not in st.colleges or sid not in st.academies or st.academies[sid][1] != cid:
        raise ApiError(BAD_PARAM, "学校或学院不存在")
    u.update(sex=sex, alias=alias, collegeId=cid, schoolId=sid, entryYear=year, biState="1")
    return None, "保存成功"


def upload_image(r, kind):
    if not r.files:
        raise ApiError(UPLOAD_FAILED, "上传失败，请重新选择图片")
    name, filename, ctype, data = r.files[0]
    if not data:
        raise ApiError(UPLOAD_FAILED, "上传失败，图片为空")
    return r.st.store_file(kind, filename, ctype, data)


@route("user/face", ("POST", "PUT"), login=True)
def user_face(r):
    r.user["face"] = upload_image(r, "face")
    return {"facePath": r.url(r.user["face"])}, "上传成功"


@route("user/studentcard", ("POST", "PUT"), login=True)
def user_studentcard(r):
    r.user["sid"] = upload_image(r, "sid")
    return {"sidPath": r.url(r.user["sid"]), "sidThumbPath": r.url(r.user["sid"])}, "上传成功"


@route("user/home", ("POST",), login=True)
def user_home(r):
    u = r.user
    return {"alias": u["alias"], "faceUrl": r.url(u["face"]), "faceThumbUrl": r.url(u["face"]),
            "status": u["status"], "tel": u["tel"], "sex": u["sex"], "collegeId": u["collegeId"],
            "collegeName": college_name(r.st, u)}, ""


@route("user/info", ("POST",), login=True)
def user_info(r):
    st, u = r.st, r.user
    city = st.cities.get(u["cityId"])
    data = {k: u[k] for k in ("name", "age", "collegeId", "sex", "degree", "schoolId", "weight", "height",
                              "majorName", "contactWay", "alias", "entryYear", "status", "cityId",
                              "experience", "reason")}
    data.update(collegeName=college_name(st, u), schoolName=academy_name(st, u),
                cityName=city["name"] if city else "", facePath=r.url(u["face"]),
                faceThumbPath=r.url(u["face"]), sidPath=r.url(u["sid"]), sidThumbPath=r.url(u["sid"]))
    return data, ""


@route("user/info/update", ("POST",), login=True)
def user_info_update(r):
    st, u = r.st, r.user
    keys = [k for k in PROFILE_KEYS if k in r.p]
    if len(keys) != 1:
        raise ApiError(BAD_PARAM, "参数错误")
    key = keys[0]
    value = str(r.get(key)).strip()
    if key == "collegeId":
        if value not in st.colleges:
            raise ApiError(BAD_PARAM, "学校不存在")
        if u["schoolId"] in st.academies and st.academies[u["schoolId"]][1] != value:
            u["schoolId"] = ""
    elif key == "schoolId":
        if value not in st.academies:
            raise ApiError(BAD_PARAM, "学院不存在")
        u["collegeId"] = st.academies[value][1]
    elif key == "cityId" and value not in st.cities:
        raise ApiError(BAD_PARAM, "城市不存在")
    elif key == "sex" and value not in ("男", "女"):
        raise ApiError(BAD_PARAM, "性别只能是男或女")
    elif key == "alias" and not value:
        raise ApiError(BAD_PARAM, "昵称不能为空")
    u[key] = value
    return None, "修改成功"


@route("user/auth", ("POST",), login=True)
def user_auth(r):
    u = r.user
    if u["status"] == "1":
        raise ApiError(BAD_PARAM, "你已通过实名认证")
    missing = [label for key, label in (("name", "真实姓名"), ("collegeId", "学校"), ("sid", "学生证照片"))
               if not u[key]]
    if missing:
        raise ApiError(BAD_PARAM, "请先完善：" + "、".join(missing))
    u.update(status="2", reason="")
    return None, "已提交，请等待审核"


@route("setting/switch", ("POST",), login=True)
def setting_switch(r):
    sw, kind = r.need("switch", "type")
    r.user["switches"][kind] = sw
    return None, "设置成功"


@route("app/version", ("GET",))
def app_version(r):
    latest = r.st.seed["latestVersion"]
    if version_key(r.get("vr")) >= version_key(latest["versionNO"]):
        raise ApiError(LATEST_VERSION, "已是最新版本")
    return {"downloadURI": r.url("download/zhixiaoer-%s.apk" % latest["versionNO"]),
            "versionNO": latest["versionNO"], "forceUpdate": latest["forceUpdate"], "tips": latest["tips"]}, ""


# ---------------------------------------------------------------------------------------------
# Colleges and cities


@route("college/search", ("POST", "GET"))
def college_search(r):
    key = str(r.get("collegeName")).strip()
    return [{"name": c["name"], "CollegeId": c["CollegeId"]} for c in r.st.seed["colleges"]
            if key in c["name"]], ""


@route("college/academies", ("GET", "POST"))
def college_academies(r):
    cid = r.need("collegeId")
    college = r.st.colleges.get(cid)
    if college is None:
        raise ApiError(BAD_PARAM, "学校不存在")
    return [{"name": a["name"], "schoolId": a["schoolId"], "collegeId": cid} for a in college["academies"]], ""


@route("city/list", ("GET",))
def city_list(r):
    cities = [{"cityId": c["cityId"], "name": c["name"], "pinyin": c["pinyin"]} for c in r.st.seed["cities"]]
    hot = [c for c, s in zip(cities, r.st.seed["cities"]) if s.get("hot")]
    return {"hotCityList": hot, "cityList": sorted(cities, key=lambda c: c["pinyin"])}, ""


@route("city/counties", ("GET",))
def city_counties(r):
    city = r.st.cities.get(r.need("cityId"))
    if city is None:
        raise ApiError(BAD_PARAM, "该城市暂未开通")
    if r.get("updateTime") == city["updateTime"]:
        raise ApiError(COUNTY_UNCHANGED, "区县列表已是最新")
    return {"updateTime": city["updateTime"],
            "countyList": [{"name": k["name"], "countyId": k["countyId"]} for k in city["counties"]]}, ""


# ---------------------------------------------------------------------------------------------
# Jobs


@route("job/types", ("GET",))
def job_types(r):
    seed = r.st.seed["jobTypes"]
    if r.get("updateTime") == seed["updateTime"]:
        raise ApiError(JOB_TYPE_UNCHANGED, "兼职类型已是最新")
    return seed, ""


@route("job/filters", ("GET",))
def job_filters(r):
    seed = r.st.seed["jobFilters"]
    if r.get("updateTime") == seed["updateTime"]:
        raise ApiError(FILTER_UNCHANGED, "筛选条件已是最新")
    return seed, ""


def hours_left(j):
    return int((j["deadline"] - now()).total_seconds() // 3600)


def job_state(st, j):
    if j["state"] != "1":
        return j["state"]
    if j["deadline"] <= now():
        return "3"
    applicants = sum(1 for u in st.users.values() if j["jobId"] in u["applied"])
    if j["recruitingNum"] and applicants >= int(j["recruitingNum"]):
        return "2"
    return "1"


def job_item(r, j, integer_distance=False, app=None):
    st = r.st
    dist = distance_km(j, r.p)
    if dist is None:
        dist_s = ""
    else:
        dist_s = str(int(round(dist))) if integer_distance else "%.1f" % dist
    left = hours_left(j)
    stage = j["interview"] or j["entry"] or {}
    return {"jobId": j["jobId"], "cityId": j["cityId"], "title": j["title"],
            "type": {"id": j["typeId"], "name": st.job_types.get(j["typeId"], "")},
            "coLogoUrl": r.url(colour_path(st.companies[j["coId"]].get("color"))),
            "state": job_state(st, j), "applyDeadline": str(left) if left > 0 else "",
            "salary": j["salary"], "workDate": j["workDate"], "workTime": j["workTime"],
            "workAddr": j["workAddr"], "settleWay": j["settleWay"], "distance": dist_s,
            "tag": [{"name": t} for t in j["tag"]],
            "time": stage.get("time", "") if app else "", "addr": stage.get("addr", "") if app else ""}


def smart_order(st, jobs):
    return sorted(jobs, key=lambda j: (job_state(st, j) != "1", not ({"推", "精"} & set(j["tag"])),
                                       -j["published"].timestamp()))


def job_page(r, jobs, **kw):
    rows, page = paged(jobs, r.p, 20)
    if not rows:
        if page == 1:
            raise ApiError(NO_JOBS, "暂无相关兼职")
        raise ApiError(NO_MORE_JOBS, "没有更多兼职了")
    return [job_item(r, j, **kw) for j in rows], ""


def works_on(job, date_pref):
    """Does the job's weekly schedule share a morning/noon/afternoon slot with the preference?"""
    for day, slots in job["schedule"].items():
        pref = date_pref.get(day, "000")
        if any(a != "0" and b != "0" for a, b in zip(slots, pref)):
            return True
    return False


@route("job/list", ("POST",))
def job_list(r):
    st = r.st
    city = r.need("cityId")
    county, typ, flt = (str(r.get(k) or "0") for k in ("countyId", "typeId", "filterId"))
    jobs = [j for j in st.jobs.values() if j["cityId"] == city
            and county in ("0", j["countyId"]) and typ in ("0", j["typeId"])]
    jobs = smart_order(st, jobs)
    if flt == "1":
        jobs.sort(key=lambda j: -j["published"].timestamp())
    elif flt == "2" and jobs and distance_km(jobs[0], r.p) is not None:
        jobs.sort(key=lambda j: distance_km(j, r.p))
    elif flt == "3":
        jobs = sorted((j for j in jobs if job_state(st, j) == "1" and 0 < hours_left(j) <= 72), key=hours_left)
    elif flt == "4":
        jobs = [j for j in jobs if {"sat", "sun"} & set(j["schedule"])]
    elif flt == "5":
        jobs = [j for j in jobs if j.get("longTerm")]
    elif flt == "6":
        jobs = [j for j in jobs if j.get("internship")]
    return job_page(r, jobs)


def find_job(r):
    job = r.st.jobs.get(str(r.get("jobId")))
    if job is None:
        raise ApiError(BAD_PARAM, "该兼职不存在")
    return job


@route("job/detail", ("POST", "GET"))
def job_detail(r):
    st, j, u = r.st, find_job(r), r.user
    co = st.companies[j["coId"]]
    left = hours_left(j)
    data = {k: j[k] for k in ("jobId", "cityId", "typeId", "remark", "title", "salary", "workDate", "workTime",
                              "settleWay", "workAddr", "workContent", "sexDemand", "workDemand",
                              "recruitingNum", "contactMan", "contactTelNo")}
    data.update(coid=co["coId"], coName=co["coName"], coLogoUrl=r.url(colour_path(co.get("color"))),
                state=job_state(st, j), applyDeadline=str(left) if left > 0 else "",
                tag=[{"name": t} for t in j["tag"]], type={"id": j["typeId"], "name": st.job_types.get(j["typeId"], "")},
                applyFlag="1" if u and j["jobId"] in u["applied"] else "0",
                collectionFlag="1" if u and j["jobId"] in u["collectedJobs"] else "0")
    return data, ""


@route("job/preference", ("GET", "POST"))
def job_preference(r):
    st, u = r.st, r.user
    city = st.cities.get(r.need("cityId"))
    if city is None:
        raise ApiError(BAD_PARAM, "该城市暂未开通")
    if r.method == "POST":
        if u is None:
            raise ApiError(NOT_LOGIN, "请先登录")

        def as_json(v, empty):
            if isinstance(v, str):
                try:
                    v = json.loads(v)
                except ValueError:
                    raise ApiError(BAD_PARAM, "参数格式错误")
            return empty if v is None else v
        counties = [str(c) for c in as_json(r.p.get("countyId"), [])]
        types = [str(t) for t in as_json(r.p.get("typeId"), [])]
        date = {d: str(v).rjust(3, "0") for d, v in as_json(r.p.get("date"), {}).items() if d in DAYS}
        if any(c not in [k["countyId"] for k in city["counties"]] for c in counties) or \
                any(t not in st.job_types for t in types):
            raise ApiError(BAD_PARAM, "区县或类型不存在")
        u["prefs"][city["cityId"]] = {"counties": counties, "types": types, "date": date}
        return None, "保存成功"
    pref = (u and u["prefs"].get(city["cityId"])) or {"counties": [], "types": [], "date": {}}
    return {"cityId": city["cityId"],
            "typeList": [{"typeId": t, "name": n, "value": "1" if t in pref["types"] else "0"}
                         for t, n in st.job_types.items()],
            "date": {d: pref["date"].get(d, "000") for d in DAYS},
            "countyList": [{"countyId": k["countyId"], "name": k["name"],
                            "value": "1" if k["countyId"] in pref["counties"] else "0"} for k in city["counties"]]}, ""


@route("job/subscribed", ("POST",))
def job_subscribed(r):
    st, u = r.st, r.user
    city = r.need("cityId")
    jobs = [j for j in st.jobs.values() if j["cityId"] == city]
    pref = u and u["prefs"].get(city)
    if pref:
        jobs = [j for j in jobs if (not pref["counties"] or j["countyId"] in pref["counties"])
                and (not pref["types"] or j["typeId"] in pref["types"])
                and (not any(v != "000" for v in pref["date"].values()) or works_on(j, pref["date"]))]
    return job_page(r, smart_order(st, jobs))


@route("job/collect", ("GET", "POST"), login=True)
def job_collect(r):
    j = find_job(r)
    r.user["collectedJobs"].setdefault(j["jobId"], now())
    return None, "收藏成功"


@route("job/collect/cancel", ("POST",), login=True)
def job_collect_cancel(r):
    r.user["collectedJobs"].pop(find_job(r)["jobId"], None)
    return None, "已取消收藏"


@route("job/apply", ("GET", "POST"), login=True)
def job_apply(r):
    st, u, j = r.st, r.user, find_job(r)
    if j["jobId"] in u["applied"]:
        raise ApiError(BAD_PARAM, "你已报名该兼职")
    if u["biState"] != "1":
        raise ApiError(NEED_BASE_INFO, "请先完善基本信息")
    if u["status"] != "1":
        raise ApiError(NEED_REAL_NAME, "报名前请先通过实名认证" if u["status"] != "2" else "实名认证审核中，通过后即可报名")
    if job_state(st, j) != "1":
        raise ApiError(BAD_PARAM, "该兼职已停止招聘")
    u["applied"][j["jobId"]] = now()
    return None, "报名成功"


@route("job/apply/cancel", ("POST",), login=True)
def job_apply_cancel(r):
    j = find_job(r)
    if r.user["applied"].pop(j["jobId"], None) is None:
        raise ApiError(BAD_PARAM, "你没有报名该兼职")
    return None, "已取消报名"


@route("job/collected", ("GET", "POST"), login=True)
def job_collected(r):
    c = r.user["collectedJobs"]
    return job_page(r, [r.st.jobs[k] for k in sorted(c, key=c.get, reverse=True)])


@route("job/mine", ("POST", "GET"), login=True)
def job_mine(r):
    """type 1 = applied; 2 = waiting for interview (jobs that interview); 3 = waiting to start."""
    kind = r.need("type")
    a = r.user["applied"]
    jobs = [r.st.jobs[k] for k in sorted(a, key=a.get, reverse=True)]
    if kind == "2":
        jobs = [j for j in jobs if j["interview"]]
    elif kind == "3":
        jobs = [j for j in jobs if not j["interview"]]
    elif kind != "1":
        raise ApiError(BAD_PARAM, "参数错误")
    return job_page(r, jobs, integer_distance=True, app=kind in ("2", "3"))


@route("company/detail", ("POST", "GET"))
def company_detail(r):
    st = r.st
    co = st.companies.get(str(r.get("coId")))
    if co is None:
        raise ApiError(BAD_PARAM, "公司不存在")
    jobs = smart_order(st, [j for j in st.jobs.values() if j["coId"] == co["coId"]])
    rows, _ = paged(jobs, r.p, 20)
    return {"coInfo": {"coName": co["coName"], "coId": co["coId"], "coLogoUrl": r.url(colour_path(co.get("color"))),
                       "coDescription": co["coDescription"], "coAddr": co["coAddr"]},
            "jobList": [job_item(r, j) for j in rows]}, ""


# ---------------------------------------------------------------------------------------------
# Community


def find_post(r):
    post = r.st.posts.get(str(r.get("msgId")))
    if post is None or post["deleted"]:
        raise ApiError(MESSAGE_DELETED, "该动态已被删除")
    return post


def post_item(r, p):
    st, u = r.st, r.user
    author = st.users[p["uid"]]
    item = {"msgId": p["msgId"], "catId": p["catId"], "userId": author["uid"], "userHeadUrl": r.url(author["face"]),
            "userAlias": author["alias"], "schoolName": college_name(st, author), "publishTime": fmt(p["time"]),
            "msgContent": p["content"], "msgUrl": [r.url(x) for x in p["images"]],
            "bookTypeName": st.book_types.get(p["bookTypeId"], "") if p["catId"] == "book" else "",
            "likeNum": str(len(p["likes"])), "collectionNum": str(len(p["collects"])),
            "commentNum": str(len(p["comments"])),
            "isLike": 1 if u and u["uid"] in p["likes"] else 2,
            "isCollection": 1 if u and u["uid"] in p["collects"] else 2,
            "isMyPublish": 1 if u and u["uid"] == p["uid"] else 2}
    for key, field in WAYS.items():
        item[field] = "1" if key in p["ways"] else "0"
    return item


def comment_item(r, p, c):
    st, u = r.st, r.user
    author = st.users[c["uid"]]
    at = st.users.get(c["atUid"])
    return {"commentId": c["commentId"], "userId": author["uid"], "userAlias": author["alias"],
            "userHeadUrl": r.url(author["face"]), "schoolName": college_name(st, author), "date": fmt(c["time"]),
            "content": c["content"], "atUserId": at["uid"] if at else "", "atUserAlias": at["alias"] if at else "",
            "likeNum": str(len(c["likes"])), "isMyLike": 1 if u and u["uid"] in c["likes"] else 2,
            "isMyComment": 1 if u and u["uid"] == c["uid"] else 2}


def live_posts(st):
    return sorted((p for p in st.posts.values() if not p["deleted"]), key=lambda p: p["time"], reverse=True)


def post_page(r, posts, empty_code=NO_MESSAGE, empty_msg="暂无动态"):
    rows, _ = paged(posts, r.p, 10)
    if not rows:
        raise ApiError(empty_code, empty_msg)
    return [post_item(r, p) for p in rows], ""


@route("community/publish", ("POST", "PUT"), login=True)
def community_publish(r):
    st = r.st
    cat = r.need("catId")
    if cat not in CATS:
        raise ApiError(BAD_PARAM, "发布类型错误")
    content = str(r.get("content")).strip()
    files = sorted(enumerate(r.files), key=lambda e: (int((re.findall(r"\d+", e[1][0]) or [-1])[0]), e[0]))
    if not content and not files:
        raise ApiError(BAD_PARAM, "请输入内容或选择图片")
    if len(files) > 9:
        raise ApiError(BAD_PARAM, "最多只能上传 9 张图片")
    book_type, ways = "", []
    if cat == "book":
        book_type = str(r.get("bookTypeId"))
        ways = [w for w in str(r.get("ways")).split(":") if w]
        if book_type not in st.book_types:
            raise ApiError(BAD_PARAM, "请选择书籍类型")
        if not ways or any(w not in WAYS for w in ways):
            raise ApiError(BAD_PARAM, "请选择交易方式")
    images = [st.store_file("post", f[1], f[2], f[3]) for _, f in files if f[3]]
    msg_id = st.next_id()
    st.posts[msg_id] = {"msgId": msg_id, "catId": cat, "uid": r.user["uid"], "content": content,
                        "images": images, "bookTypeId": book_type, "ways": ways, "time": now(),
                        "likes": {}, "collects": {}, "comments": [], "deleted": False}
    return {"msgId": msg_id}, "发布成功"


@route("community/delete", ("POST",), login=True)
def community_delete(r):
    post = find_post(r)
    if post["uid"] != r.user["uid"]:
        raise ApiError(BAD_PARAM, "只能删除自己发布的动态")
    post["deleted"] = True
    return None, "删除成功"


@route("community/list", ("GET",))
def community_list(r):
    cat = r.need("catId")
    book_type = str(r.get("bookTypeId"))
    posts = [p for p in live_posts(r.st) if p["catId"] == cat and (not book_type or p["bookTypeId"] == book_type)]
    return post_page(r, posts)


@route("community/booktypes", ("GET",))
def community_booktypes(r):
    seed = r.st.seed["bookTypes"]
    if r.get("updateTime") == seed["updateTime"]:
        raise ApiError(BOOK_TYPE_UNCHANGED, "书籍类型已是最新")
    return seed, ""


def add_event(st, kind, actor, target, post, comment_id="", content=""):
    if actor != target:
        st.events.append({"id": st.next_id(), "kind": kind, "actor": actor, "target": target, "msgId": post["msgId"],
                          "commentId": comment_id, "content": content, "time": now(), "read": False})


@route("community/like", ("POST",), login=True)
def community_like(r):
    post, uid = find_post(r), r.user["uid"]
    kind = r.need("type")
    cid = str(r.get("commentId"))
    if cid:
        target = next((c for c in post["comments"] if c["commentId"] == cid), None)
        if target is None:
            raise ApiError(BAD_PARAM, "该评论已被删除")
    else:
        target = post
    if kind == "1":
        if uid not in target["likes"]:
            target["likes"][uid] = now()
            if not cid:
                add_event(r.st, "like", uid, post["uid"], post)
    elif kind == "2":
        target["likes"].pop(uid, None)
    else:
        raise ApiError(BAD_PARAM, "参数错误")
    return None, ""


@route("community/collect", ("POST",), login=True)
def community_collect(r):
    post, uid = find_post(r), r.user["uid"]
    kind = r.need("type")
    if kind == "1":
        post["collects"].setdefault(uid, now())
    elif kind == "2":
        post["collects"].pop(uid, None)
    else:
        raise ApiError(BAD_PARAM, "参数错误")
    return None, ""


@route("community/comment", ("POST",), login=True)
def community_comment(r):
    st, post, uid = r.st, find_post(r), r.user["uid"]
    content = r.need("content")
    at_id = str(r.get("atCommentId"))
    at = None
    if at_id:
        at = next((c for c in post["comments"] if c["commentId"] == at_id), None)
        if at is None:
            raise ApiError(BAD_PARAM, "回复的评论已被删除")
    comment = {"commentId": st.next_id(), "uid": uid, "content": content, "atUid": at["uid"] if at else "",
               "time": now(), "likes": {}}
    post["comments"].append(comment)
    add_event(st, "comment", uid, post["uid"], post, comment["commentId"], content)
    if at and at["uid"] != post["uid"]:
        add_event(st, "reply", uid, at["uid"], post, comment["commentId"], content)
    return None, "评论成功"


@route("community/comment/delete", ("POST",), login=True)
def community_comment_delete(r):
    post = find_post(r)
    cid = r.need("commentId")
    comment = next((c for c in post["comments"] if c["commentId"] == cid), None)
    if comment is None:
        raise ApiError(BAD_PARAM, "该评论已被删除")
    if comment["uid"] != r.user["uid"]:
        raise ApiError(BAD_PARAM, "只能删除自己的评论")
    post["comments"].remove(comment)
    return None, "删除成功"


@route("community/comments", ("GET",))
def community_comments(r):
    post = find_post(r)
    rows, _ = paged(post["comments"], r.p, 20)
    return [comment_item(r, post, c) for c in rows], ""


@route("community/detail", ("GET",))
def community_detail(r):
    post = find_post(r)
    rows, _ = paged(post["comments"], r.p, 20)
    return {"msgInfo": post_item(r, post), "commentList": [comment_item(r, post, c) for c in rows]}, ""


@route("community/collected", ("GET",), login=True)
def community_collected(r):
    uid = r.user["uid"]
    posts = sorted((p for p in live_posts(r.st) if uid in p["collects"]), key=lambda p: p["collects"][uid],
                   reverse=True)
    return post_page(r, posts, empty_msg="还没有收藏的动态")


@route("message/mypublish", ("GET",), login=True)
def message_mypublish(r):
    posts = [p for p in live_posts(r.st) if p["uid"] == r.user["uid"]]
    return post_page(r, posts, NO_PUBLISH, "还没有发布过动态")


UNREAD_KINDS = {"publish": "comment", "comment": "reply", "like": "like"}


@route("message/unread", ("GET",), login=True)
def message_unread(r):
    st, uid = r.st, r.user["uid"]
    kind = UNREAD_KINDS.get(r.need("type"))
    if kind is None:
        raise ApiError(BAD_PARAM, "参数错误")
    events = [e for e in reversed(st.events) if e["target"] == uid and e["kind"] == kind
              and e["msgId"] in st.posts and not st.posts[e["msgId"]]["deleted"]]
    rows, _ = paged(events, r.p, 10)
    out = []
    for e in rows:
        post, actor = st.posts[e["msgId"]], st.users[e["actor"]]
        comment = next((c for c in post["comments"] if c["commentId"] == e["commentId"]), None)
        out.append({"isRead": "1" if e["read"] else "0", "catId": post["catId"], "msgId": post["msgId"],
                    "userHeadUrl": r.url(actor["face"]), "userId": actor["uid"], "userAlias": actor["alias"],
                    "atUserId": comment["atUid"] if comment else "",
                    "asUserAlias": st.users[comment["atUid"]]["alias"] if comment and comment["atUid"] else "",
                    "commentOrLike": "2" if kind == "like" else "1", "content": e["content"],
                    "likeNum": str(len(comment["likes"])) if comment else str(len(post["likes"])),
                    "isMyLike": "1" if comment and uid in comment["likes"] else "2",
                    "isMyComment": "1" if comment and comment["uid"] == uid else "2",
                    "msgBody": post["content"], "msgPictureUrl": r.url(post["images"][0]) if post["images"] else "",
                    "id": e["id"], "date": fmt(e["time"]), "schoolName": college_name(st, actor)})
        e["read"] = True
    return out, ""


# ---------------------------------------------------------------------------------------------
# People, messages, feedback


@route("user/person", ("GET",))
def user_person(r):
    st, me = r.st, r.user
    person = st.users.get(r.need("uid"))
    if person is None:
        raise ApiError(BAD_PARAM, "该用户不存在")
    posts = [p for p in live_posts(st) if p["uid"] == person["uid"]]
    rows, _ = paged(posts, r.p, 10)
    is_me = me is not None and me["uid"] == person["uid"]
    return {"baseinfo": {"alias": person["alias"], "status": person["status"], "sex": person["sex"],
                         "tel": person["tel"] if is_me else mask_tel(person["tel"]),
                         "collegeId": person["collegeId"], "faceUrl": r.url(person["face"]),
                         "collegeName": college_name(st, person),
                         "isAttention": "" if me is None or is_me else
                         ("1" if person["uid"] in me["following"] else "2")},
            "trendList": [post_item(r, p) for p in rows]}, ""


@route("user/follow", ("POST",), login=True)
def user_follow(r):
    kind, friend = r.need("type", "friendId")
    if friend not in r.st.users:
        raise ApiError(BAD_PARAM, "该用户不存在")
    if friend == r.user["uid"]:
        raise ApiError(BAD_PARAM, "不能关注自己")
    if kind == "1":
        r.user["following"].add(friend)
        return None, "关注成功"
    if kind == "2":
        r.user["following"].discard(friend)
        return None, "已取消关注"
    raise ApiError(BAD_PARAM, "参数错误")


@route("message/feedback", ("GET", "POST"))
def message_feedback(r):
    content = r.need("content")
    r.st.feedback.append({"uid": r.user["uid"] if r.user else "", "content": content, "time": now()})
    return None, "感谢你的反馈"


@route("message/notification", ("GET",))
def message_notification(r):
    """System messages newer than lastPullTime; publishMsg = someone commented on my posts,
    commentMsg = someone replied to my comments. Counted up to the last whole second before now,
    so each event is reported exactly once however the polls fall."""
    st, u = r.st, r.user
    last = str(r.get("lastPullTime"))
    pull = fmt(now() - timedelta(seconds=1))

    def fresh(t):
        return (not last or t > last) and t <= pull
    sys_msgs = [{"msgId": m["msgId"], "msgTitle": m["msgTitle"], "pictureUrl": r.url(colour_path(m.get("picture"))),
                 "summary": m["summary"], "type": m["type"], "msgUri": r.url(m.get("page", "")),
                 "publishTime": m["publishTime"]} for m in st.seed["systemMessages"] if fresh(m["publishTime"])]
    mine = [e["kind"] for e in st.events if u and e["target"] == u["uid"] and fresh(fmt(e["time"]))]
    publish = "1" if "comment" in mine else "0"
    comment = "1" if "reply" in mine else "0"
    if not sys_msgs and publish == "0" and comment == "0":
        return None, ""
    return {"pullTime": pull, "sysMsg": sys_msgs, "publishMsg": publish, "commentMsg": comment, "likeMsg": "0"}, ""


# ---------------------------------------------------------------------------------------------
# Invites and withdrawals


def invitees(st, u):
    return [x for x in st.users.values() if x["inviter"] == u["uid"]]


@route("invite/info", ("GET",), login=True)
def invite_info(r):
    st, u = r.st, r.user
    direct = invitees(st, u)
    indirect = sum(len(invitees(st, x)) for x in direct)
    return {"inviteCode": u["inviteCode"], "directInviteFriends": str(len(direct)),
            "indirectInviteFriends": str(indirect), "balance": money(u["balance"]),
            "totalIncome": money(u["income"]), "withdrawing": money(u["withdrawing"]),
            "qqGroup": st.seed["qqGroups"]}, ""


@route("invite/friends", ("GET",), login=True)
def invite_friends(r):
    friends = sorted(invitees(r.st, r.user), key=lambda x: x["registered"], reverse=True)
    rows, _ = paged(friends, r.p, 10)
    return [{"userId": x["uid"], "userHeadUrl": r.url(x["face"]), "alias": x["alias"], "tel": x["tel"],
             "inviteTime": fmt(x["registered"]), "userAuthStatus": "1" if x["status"] == "1" else "0"}
            for x in rows], ""


@route("invite/withdraw/records", ("GET",), login=True)
def invite_withdraw_records(r):
    rows, _ = paged(list(reversed(r.user["withdrawals"])), r.p, 10)
    return [{"orderId": w["orderId"], "money": money(w["cents"]), "time": fmt(w["time"]), "status": w["status"]}
            for w in rows], ""


@route("invite/withdraw", ("POST",), login=True)
def invite_withdraw(r):
    u = r.user
    amount, tel = r.need("money", "tel")
    try:
        cents = int(round(float(amount) * 100))
    except ValueError:
        raise ApiError(BAD_PARAM, "请输入正确的金额")
    minimum = int(round(float(r.st.seed["inviteReward"]["minWithdraw"]) * 100))
    if cents < minimum:
        raise ApiError(BAD_PARAM, "单次提现不能少于 %s 元" % money(minimum))
    if cents > u["balance"]:
        raise ApiError(BAD_PARAM, "可提现余额不足")
    if not re.fullmatch(r"1\d{10}", tel):
        raise ApiError(BAD_PARAM, "请输入正确的手机号")
    u["balance"] -= cents
    u["withdrawing"] += cents
    u["withdrawals"].append({"orderId": now().strftime("%Y%m%d%H%M%S") + "%04d" % random.randrange(10000),
                             "cents": cents, "tel": tel, "time": now(), "status": "1"})
    return None, "提现申请已提交"


# ---------------------------------------------------------------------------------------------
# Test support


def stub_sms(st, p):
    tel = p.get("tel") or ""
    rec = st.inbox.get(tel)
    return {"tel": tel, "code": rec["code"] if rec else None, "flag": rec["flag"] if rec else None}


def stub_reset(st, p):
    st.load()
    return {"reset": True}


def stub_review(st, p):
    u = st.users.get(st.tels.get(p.get("tel") or ""))
    status = p.get("status") or "1"
    if u is None or u["status"] != "2" or status not in ("1", "5"):
        return {"ok": False, "msg": "user not found, not under review, or status not 1/5"}
    u.update(status=status, reason=(p.get("reason") or "资料不清晰，请重新提交") if status == "5" else "")
    return {"ok": True, "tel": u["tel"], "status": status}


def stub_payout(st, p):
    u = st.users.get(st.tels.get(p.get("tel") or ""))
    status = p.get("status") or "2"
    w = next((x for x in u["withdrawals"] if x["status"] == "1"), None) if u else None
    if w is None or status not in ("2", "3"):
        return {"ok": False, "msg": "user not found, no withdrawal under review, or status not 2/3"}
    w["status"] = status
    u["withdrawing"] -= w["cents"]
    if status == "3":
        u["balance"] += w["cents"]
    return {"ok": True, "orderId": w["orderId"], "status": status}


def stub_release(st, p):
    latest = st.seed["latestVersion"]
    latest.update(versionNO=p.get("versionNO") or latest["versionNO"],
                  forceUpdate=p.get("forceUpdate") or latest["forceUpdate"], tips=p.get("tips") or latest["tips"])
    return {"ok": True, "versionNO": latest["versionNO"], "forceUpdate": latest["forceUpdate"], "tips": latest["tips"]}


def stub_feedback(st, p):
    return {"feedback": [{"uid": f["uid"], "content": f["content"], "time": fmt(f["time"])} for f in st.feedback]}


STUBS = {"_stub/sms": stub_sms, "_stub/reset": stub_reset, "_stub/review": stub_review,
         "_stub/payout": stub_payout, "_stub/feedback": stub_feedback, "_stub/release": stub_release}

# ---------------------------------------------------------------------------------------------
# Static pages

PAGES = {
    "pub/wap_about.html": ("关于职小二", ["职小二是面向大学生的兼职与校园社区平台。",
                                          "我们帮助同学们找到靠谱的兼职、结识校园里的朋友、交换闲置书籍。"]),
    "jurisdiction.html": ("实名认证说明", ["为保障求职安全，报名兼职前需要完成实名认证。",
                                          "请填写真实姓名并上传清晰的学生证照片，我们会在 1-2 个工作日内完成审核。",
                                          "你的资料仅用于身份核验，不会向第三方公开。"]),
    "agreement.html": ("职小二用户协议", ["欢迎使用职小二。注册即表示你同意本协议。",
                                         "一、请使用本人手机号注册并妥善保管密码。",
                                         "二、请勿发布虚假、违法或侵犯他人权益的信息。",
                                         "三、平台上的兼职信息由企业发布，请在报名前仔细核实。"]),
    "cooperate.html": ("招聘合作", ["企业如需在职小二发布兼职招聘，请联系我们的商务团队。",
                                   "合作邮箱：hr@example.com"]),
    "withdrawal_rules.html": ("提现规则", ["1. 每成功邀请一位好友注册可获得奖励，好友再邀请他人你也可获得奖励。",
                                          "2. 单次提现金额不少于 5 元，且不超过可提现余额。",
                                          "3. 提现申请提交后进入审核，审核通过后 3 个工作日内到账。"]),
    "novice_guide.html": ("新手指南", ["第一步：注册并完善基本信息。", "第二步：完成实名认证。",
                                      "第三步：在首页订阅感兴趣的兼职类型，报名心仪的兼职。",
                                      "第四步：在校园圈子里分享动态、交换书籍。"]),
}


def html_page(title, paragraphs):
    body = "".join("<p>%s</p>" % p for p in paragraphs)
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" '
            'content="width=device-width, initial-scale=1"><title>%s</title></head>'
            '<body><h1>%s</h1>%s</body></html>' % (title, title, body)).encode("utf-8")


# ---------------------------------------------------------------------------------------------
# HTTP


def parse_multipart(body, ctype):
    """Returns (fields, files) with files as [(name, filename, content type, bytes)]."""
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    if not m:
        raise ApiError(BAD_PARAM, "multipart 缺少 boundary")
    fields, files = {}, []
    for part in body.split(b"--" + m.group(1).encode("latin-1"))[1:]:
        if part.startswith(b"--"):
            break
        head, _, data = part.partition(b"\r\n\r\n")
        if data.endswith(b"\r\n"):
            data = data[:-2]
        headers = {}
        for line in head.decode("utf-8", "replace").strip().split("\r\n"):
            k, _, v = line.partition(":")
            headers[k.strip().lower()] = v.strip()
        disp = headers.get("content-disposition", "")
        name = re.search(r'\bname="([^"]*)"', disp)
        filename = re.search(r'\bfilename="([^"]*)"', disp)
        if not name:
            continue
        if filename:
            files.append((name.group(1), filename.group(1), headers.get("content-type", ""), data))
        else:
            fields[name.group(1)] = data.decode("utf-8", "replace")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    server_version = "ZhiXiaoErStub/1.0"
    state = None
    verbose = False

    def log_message(self, format, *args):
        if self.verbose:
            sys.stderr.write("%s - %s\n" % (self.address_string(), format % args))

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def do_PUT(self):
        self.handle_any("PUT")

    def send(self, status, ctype, body, extra=()):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in extra:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, status=200, extra=()):
        self.send(status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode("utf-8"), extra)

    def handle_any(self, method):
        st = self.state
        url = urlsplit(self.path)
        path = url.path.lstrip("/")
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        try:
            if path in ROUTES:
                return self.api(method, path, params, body)
            if path in STUBS:
                if body and "json" in (self.headers.get("Content-Type") or ""):
                    params.update(json.loads(body.decode("utf-8")) or {})
                with st.lock:
                    return self.send_json(STUBS[path](st, params))
            if method != "GET":
                return self.send_json({"code": 404, "msg": "no such endpoint", "data": None}, 404)
            if path in PAGES:
                return self.send(200, "text/html; charset=utf-8", html_page(*PAGES[path]))
            m = re.fullmatch(r"img/([0-9A-F]{6})\.png", path)
            if m:
                return self.send(200, "image/png", solid_png(bytes.fromhex(m.group(1))))
            if path.startswith("files/") and path[6:] in st.files:
                ctype, data = st.files[path[6:]]
                return self.send(200, ctype, data)
            m = re.fullmatch(r"download/zhixiaoer-([\w.]+)\.apk", path)
            if m and m.group(1) == st.seed["latestVersion"]["versionNO"]:
                data = ("ZhiXiaoEr %s update package (stand-in)\n" % m.group(1)).encode("utf-8") * 64
                return self.send(200, "application/vnd.android.package-archive", data,
                                 [("Content-Disposition", 'attachment; filename="zhixiaoer-%s.apk"' % m.group(1))])
            self.send_json({"code": 404, "msg": "not found", "data": None}, 404)
        except Exception:
            traceback.print_exc()
            self.send_json({"code": 500, "msg": "服务器内部错误", "data": None}, 500)

    def api(self, method, path, params, body):
        st = self.state
        fn, methods, login = ROUTES[path]
        if method not in methods:
            return self.send_json({"code": BAD_PARAM, "msg": "请求方式错误", "data": None})
        files = []
        ctype = self.headers.get("Content-Type") or ""
        try:
            if body and ctype.startswith("multipart/"):
                fields, files = parse_multipart(body, ctype)
                params.update(fields)
            elif body:
                try:
                    data = json.loads(body.decode("utf-8"))
                except ValueError:
                    raise ApiError(BAD_PARAM, "请求格式错误")
                if isinstance(data, dict):
                    params.update(data)
            with st.lock:
                user, token = st.session(self.headers.get("Cookie"))
                if login and user is None:
                    raise ApiError(NOT_LOGIN, "请先登录")
                host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
                req = Req(st, method, params, files, user, token, "http://%s/" % host)
                data, msg = fn(req)
            extra = [("Set-Cookie", req.set_cookie)] if req.set_cookie else []
            self.send_json({"code": 0, "msg": msg, "data": data}, extra=extra)
        except ApiError as e:
            self.send_json({"code": e.code, "msg": e.msg, "data": None})


def main():
    ap = argparse.ArgumentParser(description="Stand-in backend for the ZhiXiaoEr app")
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--verbose", action="store_true", help="log every request to stderr")
    args = ap.parse_args()
    Handler.state = State()
    Handler.verbose = args.verbose
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("ZhiXiaoEr backend stand-in on http://127.0.0.1:%d/" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()

package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory state of the stand-in server (see StubServer): accounts with their supplier record,
 * yard location, bank cards and push id, login tokens, SMS codes with the codeIds that sign their
 * requests, WeChat bindings, feedback and face-verify requests. Each public method answers one
 * endpoint with a reply {code, msg, data}; login-type replies carry the issued token under
 * "authorization", which StubServer moves to the header.
 */
public class Accounts {

    /** The app's own version name, which it signs its SMS code requests with. */
    static final String APP_VERSION = "1.1.12";

    /** One supplier account, keyed by its phone number. */
    static final class Account {
        long id;
        String phone;
        String pwd;
        String unionId;
        String pushId;
        JSONObject supplier = new JSONObject();
        JSONObject location;
        List<JSONObject> cards = new ArrayList<>();
    }

    private final SecureRandom random = new SecureRandom();
    private long nextId = 10001;
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();      // type:phone -> code
    private final Map<String, JSONObject> codeIds = new HashMap<>();   // type:phone -> {isDat, codeId} last given
    private final Set<String> verified = new HashSet<>();              // type:phone checked by verifyMsgCode
    private final Map<String, String> wechatKeys = new HashMap<>();    // sk -> unionId of an unbound WeChat user
    private final Map<String, Account> certifyIds = new HashMap<>();
    private final Map<String, JSONObject> feedbacks = new HashMap<>();

    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", "0");
        reply.put("msg", "success");
        reply.put("data", data);
        return reply;
    }

    static JSONObject fail(String code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** The last SMS code sent to phoneNumber for any type, or null; the same code is written to the log. */
    public synchronized String lastSmsCode(String phoneNumber) {
        String last = null;
        for (Map.Entry<String, String> e : smsCodes.entrySet()) {
            if (e.getKey().endsWith(":" + phoneNumber)) {
                last = e.getValue();
            }
        }
        return last;
    }

    /** The push id last reported for the account of phoneNumber, or null. */
    public synchronized String pushId(String phoneNumber) {
        Account a = byPhone.get(phoneNumber);
        return a == null ? null : a.pushId;
    }

    /** The review of the back office, which the stand-in has not: sets verifyStatus (1 passed, 3 rejected) and rejectedReason. */
    public synchronized boolean review(String phoneNumber, int verifyStatus, String rejectedReason) {
        Account a = byPhone.get(phoneNumber);
        if (a == null) {
            return false;
        }
        a.supplier.put("verifyStatus", verifyStatus);
        a.supplier.put("rejectedReason", rejectedReason);
        return true;
    }

    /** The reply of the back office to a feedback. */
    public synchronized boolean replyFeedback(String id, String replyContent) {
        JSONObject feedback = feedbacks.get(id);
        if (feedback == null) {
            return false;
        }
        feedback.put("replyContent", replyContent);
        return true;
    }

    private String token(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, a);
        return token;
    }

    private JSONObject loginReply(Account a) {
        JSONObject data = new JSONObject();
        data.put("supplierId", a.id);
        data.put("supplierName", a.supplier.getString("name"));
        data.put("phoneNumber", a.phone);
        data.put("weChat", weChat(a));
        JSONObject reply = ok(data);
        reply.put("authorization", token(a));
        return reply;
    }

    private static JSONObject weChat(Account a) {
        if (a.unionId == null) {
            return null;
        }
        JSONObject weChat = new JSONObject();
        weChat.put("unionId", a.unionId);
        return weChat;
    }

    /** Checks the SMS code of type for phone and uses it up. */
    private boolean takeCode(String type, String phone, String code) {
        String key = type + ":" + phone;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        verified.remove(key);
        return true;
    }

    private Account create(String phone, String pwd, String name) {
        Account a = new Account();
        a.id = nextId++;
        a.phone = phone;
        a.pwd = pwd;
        a.supplier.put("id", a.id);
        a.supplier.put("name", name);
        a.supplier.put("phoneNumber", phone);
        a.supplier.put("verifyStatus", 0);
        byPhone.put(phone, a);
        return a;
    }

    public synchronized JSONObject beforeGetMsgV2(JSONObject req) {
        if (req.getString("phoneNumber") == null || req.getString("type") == null) {
            return fail("1", "手机号或类型为空");
        }
        JSONObject data = new JSONObject();
        data.put("isDat", Integer.getInteger("stub.server.isDat", 0));
        data.put("codeId", UUID.randomUUID().toString().replace("-", ""));
        codeIds.put(req.getString("type") + ":" + req.getString("phoneNumber"), data);
        return ok(data);
    }

    /**
     * Whether sign is md5(type + phone + app version + the codeId last given for them), with the date
     * (yyyyMMdd) appended when that codeId came with isDat 1: today's, or that of five minutes ago.
     */
    private static boolean signed(JSONObject given, String text, String sign) throws NoSuchAlgorithmException {
        if (given == null) {
            return false;
        }
        text += given.getString("codeId");
        for (long t : new long[]{System.currentTimeMillis(), System.currentTimeMillis() - 300000}) {
            String dated = given.getIntValue("isDat") == 1 ? text + new SimpleDateFormat("yyyyMMdd").format(new Date(t)) : text;
            byte[] md5 = MessageDigest.getInstance("MD5").digest(dated.getBytes(StandardCharsets.UTF_8));
            if (String.format("%032x", new BigInteger(1, md5)).equals(sign)) {
                return true;
            }
        }
        return false;
    }

    /** The codeId must be signed (see signed); the code goes to the log since no phone receives it. */
    public synchronized JSONObject getMsgCodeV2(JSONObject req) throws NoSuchAlgorithmException {
        String phone = req.getString("phoneNumber");
        String type = req.getString("type");
        if (phone == null || type == null) {
            return fail("1", "手机号或类型为空");
        }
        if (!signed(codeIds.get(type + ":" + phone), type + phone + APP_VERSION, req.getString("codeId"))) {
            return fail("1", "签名错误");
        }
        boolean known = byPhone.containsKey(phone);
        if (known && ("RegisterByPhone".equals(type) || "ModifyPhoneNew".equals(type))) {
            return fail("1", "该手机号已注册");
        }
        if (!known && ("LoginByPhone".equals(type) || "FindPwdBack".equals(type))) {
            return fail("1", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + phone, code);
        System.out.println("SMS code for " + phone + " (" + type + "): " + code);
        return ok(null);
    }

    /** Checks a code without using it up; the following register, reset or bind sends it again. */
    public synchronized JSONObject verifyMsgCode(JSONObject req) {
        String key = req.getString("type") + ":" + req.getString("phoneNumber");
        if (req.getString("code") == null || !req.getString("code").equals(smsCodes.get(key))) {
            return fail("1", "验证码错误");
        }
        verified.add(key);
        return ok(null);
    }

    public synchronized JSONObject register(JSONObject req) {
        String phone = req.getString("phoneNumber");
        if (phone == null || byPhone.containsKey(phone)) {
            return fail("1", "该手机号已注册");
        }
        if (!takeCode("RegisterByPhone", phone, req.getString("code"))) {
            return fail("1", "验证码错误");
        }
        return loginReply(create(phone, req.getString("pwd"), req.getString("supplierName")));
    }

    /** loginStyle 1 logs in with the password, 0 with the SMS code of type LoginByPhone. */
    public synchronized JSONObject login(JSONObject req) {
        Account a = byPhone.get(req.getString("loginName"));
        if (a == null) {
            return fail("1", "账号不存在");
        }
        if (Integer.valueOf(0).equals(req.getInteger("loginStyle"))) {
            if (!takeCode("LoginByPhone", a.phone, req.getString("code"))) {
                return fail("1", "验证码错误");
            }
        } else if (a.pwd == null || !a.pwd.equals(req.getString("password"))) {
            return fail("1", "账号或密码错误");
        }
        return loginReply(a);
    }

    public synchronized JSONObject findPwdBack(JSONObject req) {
        Account a = byPhone.get(req.getString("phoneNumber"));
        if (a == null) {
            return fail("1", "账号不存在");
        }
        if (!takeCode("FindPwdBack", a.phone, req.getString("code"))) {
            return fail("1", "验证码错误");
        }
        a.pwd = req.getString("password");
        return ok(null);
    }

    /** The WeChat code stands for the WeChat user; one not yet bound gets 120113 and a key (sk) for bindAndLogin. */
    public synchronized JSONObject appCodeLogin(JSONObject req) {
        String code = req.getString("code");
        if (code == null || code.isEmpty()) {
            return fail("120114", "微信授权码为空");
        }
        String unionId = "union_" + code;
        for (Account a : byPhone.values()) {
            if (unionId.equals(a.unionId)) {
                return loginReply(a);
            }
        }
        String sk = UUID.randomUUID().toString().replace("-", "");
        wechatKeys.put(sk, unionId);
        JSONObject reply = fail("120113", "用户未绑定手机号");
        reply.put("data", sk);
        return reply;
    }

    /** Binds the WeChat user of sk to the phone (creating its account if new) and logs in. */
    public synchronized JSONObject bindAndLogin(JSONObject req) {
        String phone = req.getString("phoneNumber");
        String unionId = wechatKeys.get(req.getString("sk"));
        if (unionId == null) {
            return fail("120115", "微信授权已失效");
        }
        if (phone == null || !takeCode("BindPhoneNumber", phone, req.getString("msgCode"))) {
            return fail("1", "验证码错误");
        }
        Account a = byPhone.get(phone);
        if (a != null && a.unionId != null) {
            return fail("1", "该手机号已绑定其他微信");
        }
        if (a == null) {
            a = create(phone, null, phone);
        }
        a.unionId = unionId;
        wechatKeys.remove(req.getString("sk"));
        return loginReply(a);
    }

    public synchronized JSONObject unbind(Account a) {
        if (a.unionId == null) {
            return fail("1", "未绑定微信");
        }
        a.unionId = null;
        return ok(null);
    }

    /** Keeps the push id that the account's device reported. */
    public synchronized JSONObject report(Account a, JSONObject req) {
        a.pushId = req.getString("pushId");
        return ok(null);
    }

    public synchronized JSONObject logout(String token) {
        byToken.remove(token);
        return ok(null);
    }

    /** The new number must have passed verifyMsgCode with type ModifyPhoneNew. */
    public synchronized JSONObject changePhone(Account a, JSONObject req) {
        String phone = req.getString("phoneNumber");
        if (phone == null || byPhone.containsKey(phone)) {
            return fail("1", "该手机号已注册");
        }
        if (!verified.remove("ModifyPhoneNew:" + phone)) {
            return fail("1", "验证码未验证");
        }
        smsCodes.remove("ModifyPhoneNew:" + phone);
        byPhone.remove(a.phone);
        a.phone = phone;
        a.supplier.put("phoneNumber", phone);
        byPhone.put(phone, a);
        return ok(null);
    }

    public synchronized JSONObject supplierInfo(Account a) {
        JSONObject data = new JSONObject();
        data.put("supplier", a.supplier);
        data.put("location", a.location);
        data.put("weChat", weChat(a));
        return ok(data);
    }

    /**
     * complete-info, modify-rejected, editIdInfo and editPersonalImg: the given fields of the
     * register form replace the record's, cards and location included, and the record goes back
     * to review (verifyStatus 2).
     */
    public synchronized JSONObject editSupplier(Account a, JSONObject req) {
        for (Map.Entry<String, Object> e : req.entrySet()) {
            if ("cards".equals(e.getKey())) {
                JSONArray cards = req.getJSONArray("cards");
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.getJSONObject(i) != null) {
                        putCard(a, cards.getJSONObject(i));
                    }
                }
            } else if ("location".equals(e.getKey())) {
                a.location = req.getJSONObject("location");
            } else if (e.getValue() != null && !"id".equals(e.getKey()) && !"phoneNumber".equals(e.getKey())) {
                a.supplier.put(e.getKey(), e.getValue());
            }
        }
        a.supplier.put("verifyStatus", 2);
        a.supplier.remove("rejectedReason");
        return ok(null);
    }

    public synchronized JSONObject editLocation(Account a, JSONObject req) {
        a.location = req;
        a.supplier.put("verifyStatus", 2);
        return ok(req);
    }

    /** A card with the id of one of the account's cards replaces it; any other is added under a new id. */
    private void putCard(Account a, JSONObject card) {
        Long id = card.getLong("id");
        for (int i = 0; i < a.cards.size(); i++) {
            if (a.cards.get(i).getLong("id").equals(id)) {
                a.cards.set(i, card);
                return;
            }
        }
        card.put("id", nextId++);
        a.cards.add(card);
    }

    public synchronized JSONObject addBankCard(Account a, JSONObject req) {
        putCard(a, req);
        a.supplier.put("verifyStatus", 2);
        return ok(null);
    }

    public synchronized JSONObject listBankCards(Account a) {
        return ok(a.cards);
    }

    public synchronized JSONObject removeBankCard(Account a, JSONObject req) {
        Long id = req.getLong("id");
        if (id == null || !a.cards.removeIf(card -> id.equals(card.getLong("id")))) {
            return fail("1", "银行卡不存在");
        }
        return ok(null);
    }

    /** The face check itself is the face SDK's (a stand-in too); every certifyId issued here passes. */
    public synchronized JSONObject faceVerifyInit(Account a, JSONObject req) {
        if (req.isEmpty()) {
            return fail("1", "metaInfo为空");
        }
        String certifyId = UUID.randomUUID().toString().replace("-", "");
        certifyIds.put(certifyId, a);
        JSONObject data = new JSONObject();
        data.put("certifyId", certifyId);
        return ok(data);
    }

    public synchronized JSONObject faceVerifyDescribe(Account a, String certifyId) {
        if (certifyIds.get(certifyId) != a) {
            return fail("1", "认证记录不存在");
        }
        JSONObject data = new JSONObject();
        data.put("certifyId", certifyId);
        return ok(data);
    }

    public synchronized JSONObject addFeedback(Account a, JSONObject req) {
        if (req.getString("content") == null || req.getString("content").isEmpty()) {
            return fail("1", "反馈内容为空");
        }
        JSONObject feedback = new JSONObject();
        feedback.put("id", String.valueOf(nextId++));
        feedback.put("supplierId", a.id);
        feedback.put("content", req.getString("content"));
        feedbacks.put(feedback.getString("id"), feedback);
        return ok(feedback.getString("id"));
    }

    public synchronized JSONObject feedbackDetail(Account a, JSONObject req) {
        JSONObject feedback = feedbacks.get(req.getString("id"));
        if (feedback == null || feedback.getLongValue("supplierId") != a.id) {
            return fail("1", "反馈不存在");
        }
        return ok(feedback);
    }
}

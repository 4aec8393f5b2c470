// Part of the stand-in for the app's back end (see StubServer): the REST API under /api/ and the
// OAuth token endpoint. Bodies are the bare JSON bean (or a top-level array) with the HTTP
// status; errors are {"detail": "..."}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RestApi {
    private static final String WRONG_CODE = "验证码错误";
    private static final String NO_ACCESS = "IMEI未注册或无权访问";
    // Request classes whose JSON names the app does not show are read under each likely name.
    private static final String CODE = "code";
    private static final String BEGIN = "begin";
    private static final String END = "end";

    private final StubServer s;

    RestApi(StubServer s) {
        this.s = s;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    Resp handle(Req r) {
        String p = r.path;
        Matcher m;
        switch (p) {
            case "/oauth/token/":
                r.require("POST");
                return oauthToken(r);
            case "/api/user/auth/sms/":
                r.require("POST");
                s.oauth(r);
                return sendSms(J.str(r.jsonObject(), "tel"));
            case "/api/user/account/sms/":
                r.require("POST");
                s.user(r);
                return sendSms(J.str(r.jsonObject(), "tel"));
            case "/api/user/account/confirmsms/":
                r.require("POST");
                return confirmSms(r);
            case "/api/user/account/voiceauth/":
                r.require("GET");
                return voiceAuth(s.user(r));
            case "/api/user/account/voiceconfirm/":
                r.require("POST");
                return voiceConfirm(r);
            case "/api/user/account/voiceauthnoauth/":
                r.require("POST");
                return voiceAuthNoAuth(r);
            case "/api/user/account/voiceconfirmnoauth/":
                r.require("POST");
                return voiceConfirmNoAuth(r);
            case "/api/user/login/tel/":
                r.require("POST");
                s.oauth(r);
                return loginTel(r);
            case "/api/user/info/":
                r.require("GET");
                return userInfo(s.user(r));
            case "/api/user/phone/":
                r.require("GET");
                return phoneList(s.user(r));
            case "/api/user/phone/unbind/":
                r.require("POST");
                return phoneUnbind(r);
            case "/api/user/phone/servicereq/":
                r.require("GET");
                return serviceList(s.user(r));
            case "/api/user/account/balance/":
                r.require("GET");
                return balance(s.user(r));
            case "/api/prods/huabao/":
                r.require("GET");
                s.user(r);
                return products(r);
            case "/api/user/account/agentaddorder/":
                r.require("POST");
                return addOrder(r);
            case "/api/user/pay/processorder/":
                r.require("GET");
                return processOrders(s.user(r));
            case "/api/user/account/agentrecharge/":
                r.require("POST");
                return agentRecharge(r);
            case "/api/user/account/getrates/":
                r.require("GET");
                s.user(r);
                return Resp.json(200, s.list("rates").deepCopy());
            case "/api/user/account/mifiorder/":
                r.require("GET");
                return mifiOrders(s.user(r));
            case "/api/user/account/ship_track/":
                r.require("POST");
                return shipTrack(r);
            case "/api/user/account/callrecord/":
                r.require("POST");
                return callRecord(r);
            case "/api/user/account/rechargerecord/":
                r.require("POST");
                return rechargeRecord(r);
            default:
                break;
        }
        if ((m = match("/api/user/pay/order/([^/]+)/", p)) != null) {
            r.require("GET");
            return orderStatus(s.user(r), m.group(1));
        }
        if ((m = match("/api/prods/([^/]+)/recharge/([^/]*)/?", p)) != null) {
            r.require("GET");
            return chargeList(s.user(r), m.group(1), m.group(2));
        }
        if ((m = match("/api/user/phone/([^/]+)/(.*)", p)) != null) {
            return phone(r, m.group(1), m.group(2));
        }
        return null;
    }

    /** /api/user/phone/{imei}/... */
    private Resp phone(Req r, String imei, String rest) {
        switch (rest) {
            case "":
                r.require("GET");
                return Resp.json(200, StubServer.phoneItem(s.ownDevice(s.user(r), imei, 404, "未找到。")));
            case "servicereq/create/":
                r.require("POST");
                return serviceCreate(r, imei);
            case "caller/bind/":
                r.require("POST");
                return callerBind(r, imei);
            case "caller/unbind/":
                r.require("GET");
                return callerUnbind(r, imei);
            case "caller/confirm/":
                r.require("POST");
                return callerConfirm(r, imei);
            case "addressbook/":
                r.require("GET");
                return addressBook(r, imei);
            case "addressbook/update/":
                r.require("POST");
                return addressBookUpdate(r, imei);
            case "call/":
                r.require("POST");
                return call(r, imei);
            case "sendsms/":
                r.require("POST");
                return sendDeviceSms(r, imei);
            case "sendmessage/":
                r.require("POST");
                return sendMessage(r, imei);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- OAuth, codes, sign-in

    private Resp oauthToken(Req r) {
        String[] cred = r.basic();
        boolean known = false;
        if (cred != null) {
            for (JsonElement e : s.list("oauth_clients")) {
                JsonObject c = e.getAsJsonObject();
                known |= cred[0].equals(J.str(c, "client_id")) && cred[1].equals(J.str(c, "client_secret"));
            }
        }
        if (!known) {
            throw new HttpError(401, "客户端认证失败。");
        }
        Map<String, String> form = r.form();
        if (!"client_credentials".equals(form.get("grant_type"))) {
            throw new HttpError(400, "unsupported_grant_type");
        }
        String token = s.newToken();
        s.oauthTokens.put(token, System.currentTimeMillis() + StubServer.OAUTH_EXPIRE_IN * 1000L);
        return Resp.json(200, J.obj("access_token", token, "token_type", "Bearer",
                "expire_in", StubServer.OAUTH_EXPIRE_IN, "scope", form.get("scope")));
    }

    private Resp sendSms(String tel) {
        if (!StubServer.isMobile(tel)) {
            throw new HttpError(400, "手机号码格式不正确");
        }
        s.sendCode(tel, "sms");
        return Resp.json(200, J.obj("tel", tel, "detail", "验证码已发送"));
    }

    private Resp confirmSms(Req r) {
        s.user(r);
        JsonObject b = r.jsonObject();
        String tel = J.str(b, "tel");
        if (!s.useCode(tel, J.str(b, CODE))) {
            throw new HttpError(400, WRONG_CODE);
        }
        return Resp.json(200, J.obj("tel", tel, "detail", "验证成功"));
    }

    private Resp voiceAuth(String phone) {
        s.sendCode(phone, "voice");
        return Resp.json(200, J.obj("tel", phone, "detail", "语音验证码已发送"));
    }

    private Resp voiceConfirm(Req r) {
        String phone = s.user(r);
        if (!s.useCode(phone, J.str(r.jsonObject(), CODE))) {
            throw new HttpError(400, WRONG_CODE);
        }
        return Resp.json(200, J.obj("tel", phone, "detail", "验证成功"));
    }

    private Resp voiceAuthNoAuth(Req r) {
        String tel = J.str(r.jsonObject(), "tel");
        if (!StubServer.isMobile(tel)) {
            throw new HttpError(400, "手机号码格式不正确");
        }
        s.sendCode(tel, "voice");
        return Resp.json(200, J.obj("tel", tel, "detail", "语音验证码已发送"));
    }

    private Resp voiceConfirmNoAuth(Req r) {
        JsonObject b = r.jsonObject();
        String tel = J.str(b, "tel");
        if (!s.useCode(tel, J.str(b, "code"))) {
            throw new HttpError(400, WRONG_CODE);
        }
        return Resp.json(200, J.obj("token", s.login(tel)));
    }

    private Resp loginTel(Req r) {
        JsonObject b = r.jsonObject();
        String tel = J.str(b, "tel");
        if (!s.useCode(tel, J.str(b, "sms_code"))) {
            throw new HttpError(400, WRONG_CODE);
        }
        return Resp.json(200, J.obj("token", s.login(tel), "user", J.obj("tel", tel, "callerid", callerId(tel))));
    }

    /** The caller number of the phone's first bound device that has one, else "". */
    private String callerId(String phone) {
        for (String imei : s.devicesOf(phone)) {
            JsonObject d = s.device(imei);
            if (d != null && !J.empty(J.str(d, "caller"))) {
                return J.str(d, "caller");
            }
        }
        return "";
    }

    private Resp userInfo(String phone) {
        return Resp.json(200, J.obj("tel", phone, "callerid", callerId(phone)));
    }

    // ---------------------------------------------------------------- devices

    private Resp phoneList(String phone) {
        JsonArray out = new JsonArray();
        for (String imei : s.devicesOf(phone)) {
            JsonObject d = s.device(imei);
            if (d != null) {
                out.add(StubServer.phoneItem(d));
            }
        }
        return Resp.json(200, out);
    }

    private Resp phoneUnbind(Req r) {
        String phone = s.user(r);
        String imei = J.str(r.jsonObject(), "imei");
        JsonObject d = s.ownDevice(phone, imei, 404, "该设备未绑定到当前账户");
        JsonArray devices = s.account(phone).getAsJsonArray("devices");
        for (int i = 0; i < devices.size(); i++) {
            if (imei.equals(devices.get(i).getAsString())) {
                devices.remove(i);
                break;
            }
        }
        return Resp.json(200, J.obj("imei", imei, "tel", phone, "changeable", true,
                "date_expire", J.str(d, "date_expire"), "ratetype", J.num(d, "ratetype", 0)));
    }

    private Resp balance(String phone) {
        JsonObject u = s.account(phone);
        if (u == null) {
            throw new HttpError(404, "用户未注册");
        }
        JsonArray phones = new JsonArray();
        for (String imei : s.devicesOf(phone)) {
            JsonObject d = s.device(imei);
            if (d != null) {
                phones.add(StubServer.phoneItem(d));
            }
        }
        return Resp.json(200, J.obj("balance", (double) J.lng(u, "balance"), "phones", phones));
    }

    private Resp serviceList(String phone) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("service_requests")) {
            JsonObject o = e.getAsJsonObject();
            if (phone.equals(J.str(o, "phone"))) {
                JsonObject c = o.deepCopy();
                c.remove("phone");
                out.add(c);
            }
        }
        return Resp.json(200, out);
    }

    private Resp serviceCreate(Req r, String imei) {
        String phone = s.user(r);
        s.ownDevice(phone, imei, 403, NO_ACCESS);
        JsonObject b = r.jsonObject();
        int type = J.num(b, "type", 0);
        if (type != 1 && type != 2) {
            throw new HttpError(400, "无效的上报类型");
        }
        String tel = J.str(b, "contact_tel");
        if (J.empty(J.str(b, "contact_name")) || J.empty(tel)) {
            throw new HttpError(400, "联系人和联系电话不能为空");
        }
        if (!s.useCode(tel, J.str(b, "smscode"))) {
            throw new HttpError(400, WRONG_CODE);
        }
        for (JsonElement e : s.list("service_requests")) {
            JsonObject o = e.getAsJsonObject();
            if (imei.equals(J.str(o, "imei")) && J.num(o, "type", 0) == type && J.num(o, "status", 0) == 1) {
                throw new HttpError(400, "该设备已有待处理的申请");
            }
        }
        s.list("service_requests").add(J.obj("phone", phone, "imei", imei, "type", type, "status", 1,
                "contact_name", J.str(b, "contact_name"), "contact_tel", tel,
                "contact_address", J.str(b, "contact_address"), "desc", J.str(b, "desc"), "date_create", J.now()));
        return Resp.json(201, J.detail(type == 1 ? "挂失申请已提交" : "报障申请已提交"));
    }

    // ---------------------------------------------------------------- caller ID

    private Resp callerBind(Req r, String imei) {
        JsonObject d = s.ownDevice(s.user(r), imei, 403, NO_ACCESS);
        JsonObject b = r.jsonObject();
        String caller = J.str(b, "caller");
        if (J.empty(caller) || !(StubServer.isMobile(caller) || caller.matches("0\\d{9,11}"))) {
            throw new HttpError(406, "号码格式不正确");
        }
        if (caller.equals(J.str(d, "caller"))) {
            return Resp.empty(204);
        }
        for (JsonElement e : s.list("devices")) {
            JsonObject o = e.getAsJsonObject();
            if (caller.equals(J.str(o, "caller"))) {
                throw new HttpError(400, "此号码已被其他话宝手机设为主叫");
            }
        }
        if (!J.bool(d, "activated")) {
            throw new HttpError(403, "设备未激活");
        }
        if (J.num(d, "effective", 0) < 1) {
            throw new HttpError(403, "主叫设置次数已用完，请购买");
        }
        String code = s.sendCode(caller, "voice");
        s.pendingCallers.put(imei, new String[]{caller, code});
        return Resp.json(200, J.detail("语音验证码已发送至 " + caller));
    }

    private Resp callerConfirm(Req r, String imei) {
        String phone = s.user(r);
        JsonObject d = s.device(imei);
        if (d == null || !s.devicesOf(phone).contains(imei)) {
            throw new HttpError(400, "还未绑定话宝手机");
        }
        String code = J.str(r.jsonObject(), CODE);
        String[] pending = s.pendingCallers.get(imei);
        if (pending == null || !s.useCode(pending[0], code)) {
            throw new HttpError(406, "语音验证码错误");
        }
        s.pendingCallers.remove(imei);
        d.addProperty("caller", pending[0]);
        d.addProperty("effective", J.num(d, "effective", 0) - 1);
        return Resp.json(200, J.obj("caller", pending[0], "detail", "设置主叫成功"));
    }

    private Resp callerUnbind(Req r, String imei) {
        JsonObject d = s.ownDevice(s.user(r), imei, 403, NO_ACCESS);
        if (J.empty(J.str(d, "caller"))) {
            throw new HttpError(400, "该设备未设置主叫");
        }
        d.addProperty("caller", "");
        return Resp.json(200, J.detail("解绑成功"));
    }

    // ---------------------------------------------------------------- address book, calls, messages

    private JsonObject activeDevice(Req r, String imei) {
        JsonObject d = s.ownDevice(s.user(r), imei, 403, NO_ACCESS);
        if (!J.bool(d, "activated")) {
            throw new HttpError(400, "手机不是活动状态");
        }
        return d;
    }

    private Resp addressBook(Req r, String imei) {
        JsonObject d = activeDevice(r, imei);
        return Resp.json(200, d.getAsJsonArray("addressbook").deepCopy());
    }

    private Resp addressBookUpdate(Req r, String imei) {
        JsonObject d = activeDevice(r, imei);
        JsonElement body = r.json();
        if (!body.isJsonNull() && !body.isJsonArray()) {
            throw new HttpError(400, "期待为一个包含物件的列表");
        }
        JsonArray book = d.getAsJsonArray("addressbook");
        if (body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String name = J.str(o, "name");
                String tel = J.str(o, "tel");
                if (J.empty(tel)) {
                    throw new HttpError(400, "号码不能为空");
                }
                JsonObject old = J.find(book, "tel", tel);
                if (old != null) {
                    old.addProperty("name", name);
                } else {
                    book.add(J.obj("name", name, "tel", tel));
                }
            }
        }
        return Resp.json(200, book.deepCopy());
    }

    private Resp call(Req r, String imei) {
        JsonObject d = activeDevice(r, imei);
        String to = J.str(r.jsonObject(), "to");
        if (J.empty(to)) {
            throw new HttpError(400, "被叫号码不能为空");
        }
        if (!d.getAsJsonObject("functions").get("call").getAsBoolean()) {
            throw new HttpError(403, "该设备不支持通话");
        }
        String caller = J.str(d, "caller");
        s.list("calls").add(J.obj("imei", imei, "tel", J.empty(caller) ? J.str(d, "tel") : caller,
                "called", to, "date_create", J.now()));
        return Resp.json(200, J.detail("呼叫已发起"));
    }

    private Resp sendDeviceSms(Req r, String imei) {
        JsonObject d = activeDevice(r, imei);
        JsonObject b = r.jsonObject();
        String to = J.str(b, "to");
        String content = J.str(b, "content");
        if (J.empty(to) || J.empty(content)) {
            throw new HttpError(400, "收信人和内容不能为空");
        }
        if (!d.getAsJsonObject("functions").get("sms").getAsBoolean()) {
            throw new HttpError(403, "该设备不支持短信");
        }
        JsonObject sms = b.deepCopy();
        sms.addProperty("date_create", J.now());
        deviceList(d, "sms").add(sms);
        return Resp.json(200, J.detail("短信已提交"));
    }

    private Resp sendMessage(Req r, String imei) {
        JsonObject d = activeDevice(r, imei);
        String content = J.str(r.jsonObject(), "content");
        if (J.empty(content)) {
            throw new HttpError(400, "推送内容不能为空");
        }
        deviceList(d, "messages").add(J.obj("content", content, "date_create", J.now()));
        return Resp.json(200, J.detail("推送成功"));
    }

    private static JsonArray deviceList(JsonObject d, String name) {
        if (!d.has(name)) {
            d.add(name, new JsonArray());
        }
        return d.getAsJsonArray(name);
    }

    private Resp callRecord(Req r) {
        String phone = s.user(r);
        JsonObject b = r.jsonObject();
        String imei = J.str(b, "imei");
        s.ownDevice(phone, imei, 403, NO_ACCESS);
        String begin = J.norm(J.str(b, BEGIN), false);
        String end = J.norm(J.str(b, END), true);
        String today = J.now().substring(0, 10);
        String month = today.substring(0, 7);
        int damount = 0;
        int mamount = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.list("calls")) {
            JsonObject c = e.getAsJsonObject();
            if (!imei.equals(J.str(c, "imei"))) {
                continue;
            }
            String date = J.norm(J.str(c, "date_create"), false);
            if (date.startsWith(today)) {
                damount++;
            }
            if (date.startsWith(month)) {
                mamount++;
            }
            if ((begin == null || date.compareTo(begin) >= 0) && (end == null || date.compareTo(end) <= 0)) {
                rows.add(J.obj("tel", J.str(c, "tel"), "called", J.str(c, "called"), "date_create", J.str(c, "date_create")));
            }
        }
        rows.sort((x, y) -> J.str(y, "date_create").compareTo(J.str(x, "date_create")));
        JsonArray details = new JsonArray();
        rows.forEach(details::add);
        return Resp.json(200, J.obj("mamount", mamount, "damount", damount, "details", details));
    }

    // ---------------------------------------------------------------- products and packages

    private Resp products(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("thumbs", StubServer.absolute(r, J.str(p, "thumbs")));
            for (JsonElement c : p.getAsJsonArray("color")) {
                JsonObject co = c.getAsJsonObject();
                co.addProperty("thumbs", StubServer.absolute(r, J.str(co, "thumbs")));
            }
            out.add(p);
        }
        return Resp.json(200, out);
    }

    private Resp chargeList(String phone, String imei, String type) {
        if (s.device(imei) == null) {
            throw new HttpError(404, "设备不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("packages")) {
            JsonObject p = e.getAsJsonObject();
            if (type.isEmpty() || "all".equals(type) || type.equals(J.str(p, "packettype"))) {
                out.add(p.deepCopy());
            }
        }
        return Resp.json(200, out);
    }

    /** The package of that type whose price, or whose descrp price in yuan, equals the cents. */
    private JsonObject packageFor(int packettype, int cents) {
        for (JsonElement e : s.list("packages")) {
            JsonObject p = e.getAsJsonObject();
            if (J.num(p, "packettype", 0) != packettype) {
                continue;
            }
            JsonObject descrp = JsonParser.parseString(J.str(p, "descrp")).getAsJsonObject();
            if (J.num(p, "price", -1) == cents || J.num(descrp, "price", -1) * 100 == cents) {
                return p;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- orders and payment

    private Resp addOrder(Req r) {
        String phone = s.user(r);
        JsonObject b = r.jsonObject();
        String prod = J.str(b, "prod");
        String imei = J.str(b, "imei");
        int price = J.num(b, "price", 0);
        String payway = J.str(b, "payway");
        String memo = J.str(b, "memo");
        if (!"ALI".equals(payway) && !"WEIXIN".equals(payway)) {
            throw new HttpError(400, "不支持的支付方式");
        }
        if (price <= 0) {
            throw new HttpError(400, "金额不正确");
        }
        String product;
        String prefix;
        if ("0".equals(prod) || "1".equals(prod)) {
            if (s.device(imei) == null) {
                throw new HttpError(404, "设备不存在");
            }
            product = "0".equals(prod) ? "MiFi设备充值" : "购买主叫设置";
            prefix = "CZ";
        } else {
            JsonObject p = J.find(s.list("products"), "packetcode", prod);
            if (p == null) {
                throw new HttpError(404, "商品不存在");
            }
            if (J.num(p, "price", 0) != price) {
                throw new HttpError(400, "金额与商品价格不符");
            }
            product = J.str(p, "name");
            prefix = "HUA";
        }
        String now = J.now();
        String orderno = prefix + now.replaceAll("[^0-9]", "") + String.format("%04d", s.list("pay_orders").size() + 1);
        String fee = String.format(Locale.CHINA, "%.2f", price / 100.0);
        s.list("pay_orders").add(J.obj("orderno", orderno, "phone", phone, "prod", prod, "imei", imei, "price", price,
                "payway", payway, "memo", memo, "product", product, "paied", false,
                "date_create", now, "date_update", now));
        JsonElement gateway;
        if ("ALI".equals(payway)) {
            // Alipay's mobile payment reads sign as an RSA signature over the order string
            // (sign_type "RSA") and partner as the merchant's own id. This stub writes a fixed
            // sign text and a fixed partner, so the string has only Alipay's layout, and Alipay
            // would refuse a payment made with it.
            gateway = J.GSON.toJsonTree("partner=\"YOUR_ALI_PARTNER\"&out_trade_no=\"" + orderno + "\"&subject=\""
                    + product + "\"&body=\"" + (memo == null ? "" : memo) + "\"&total_fee=\"" + fee
                    + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&sign=\"stub\"&sign_type=\"RSA\"");
        } else {
            // WeChat Pay's app SDK expects a prepayid issued by WeChat's own order API and a sign
            // computed over these fields. Here the prepayid, noncestr and sign are cut from
            // newToken, with none of them derived from the other fields, and partnerid is fixed.
            // Only the field layout matches what WeChat takes, and WeChat would reject the
            // payment.
            gateway = J.obj("prepayid", "wx" + s.newToken().substring(0, 28), "noncestr", s.newToken().substring(0, 32),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "partnerid", "YOUR_WX_PARTNER",
                    "sign", s.newToken().substring(0, 32).toUpperCase(), "package_value", "Sign=WXPay");
        }
        return Resp.json(201, J.obj("orderno", orderno, "product", product, "product_desc", memo, "fee", fee,
                "gateway_data", gateway));
    }

    private Resp orderStatus(String phone, String orderno) {
        JsonObject o = J.find(s.list("pay_orders"), "orderno", orderno);
        if (o == null || !phone.equals(J.str(o, "phone"))) {
            throw new HttpError(404, "订单不存在");
        }
        return Resp.json(200, J.obj("paied", J.bool(o, "paied"), "payprice", J.num(o, "price", 0),
                "payname", J.str(o, "product"), "orderno", orderno, "payway", J.str(o, "payway"),
                "paytime", J.bool(o, "paied") ? J.str(o, "date_update") : null, "imei", J.str(o, "imei")));
    }

    private Resp processOrders(String phone) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("pay_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (phone.equals(J.str(o, "phone")) && !J.bool(o, "paied")) {
                out.add(J.obj("orderno", J.str(o, "orderno"), "product", J.str(o, "product"),
                        "date_update", J.str(o, "date_update")));
            }
        }
        return Resp.json(200, out);
    }

    private Resp agentRecharge(Req r) {
        String phone = s.user(r);
        JsonObject b = r.jsonObject();
        String flag = J.str(b, "flag");
        String imei = J.str(b, "imei");
        int price = J.num(b, "price", 0);
        JsonObject agent = s.agentByPhone(phone);
        if (agent == null || J.num(agent, "status", 0) != 1) {
            throw new HttpError(403, "当前账户不是代理商");
        }
        JsonObject d = s.device(imei);
        if (d == null) {
            throw new HttpError(404, "设备不存在");
        }
        if (!"0".equals(flag) && !"1".equals(flag)) {
            throw new HttpError(400, "无效的充值类型");
        }
        JsonObject pkg = packageFor("0".equals(flag) ? 2 : 1, price);
        if (pkg == null) {
            throw new HttpError(400, "没有该金额的充值套餐");
        }
        long cash = J.lng(agent, "cash");
        if (cash < price) {
            throw new HttpError(400, "余额不足,请先充值余额");
        }
        agent.addProperty("cash", cash - price);
        int time = J.num(JsonParser.parseString(J.str(pkg, "descrp")).getAsJsonObject(), "time", 0);
        if ("0".equals(flag)) {
            d.addProperty("date_expire", extend(J.str(d, "date_expire"), time));
        } else {
            d.addProperty("effective", J.num(d, "effective", 0) + time);
        }
        s.list("recharges").add(J.obj("phone", phone, "imei", imei, "recharge_price", price, "memo", imei,
                "flag", flag, "packetcode", J.num(pkg, "packetcode", 0), "date_create", J.now()));
        return Resp.json(200, J.detail("充值成功"));
    }

    /** The expiry moved on by months, counted from now when it has already passed. */
    private static String extend(String expire, int months) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        try {
            Date old = f.parse(J.norm(expire, true));
            if (old.after(c.getTime())) {
                c.setTime(old);
            }
        } catch (ParseException | NullPointerException e) {
            // no valid expiry: count from now
        }
        c.add(Calendar.MONTH, months);
        return f.format(c.getTime());
    }

    private Resp rechargeRecord(Req r) {
        String phone = s.user(r);
        JsonObject b = r.jsonObject();
        String begin = J.norm(J.str(b, BEGIN), false);
        String end = J.norm(J.str(b, END), true);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.list("recharges")) {
            JsonObject o = e.getAsJsonObject();
            String date = J.norm(J.str(o, "date_create"), false);
            if (phone.equals(J.str(o, "phone")) && (begin == null || date.compareTo(begin) >= 0)
                    && (end == null || date.compareTo(end) <= 0)) {
                rows.add(J.obj("recharge_price", J.num(o, "recharge_price", 0), "memo", J.str(o, "memo"),
                        "date_create", J.str(o, "date_create"), "imei", J.str(o, "imei")));
            }
        }
        rows.sort((x, y) -> J.str(y, "date_create").compareTo(J.str(x, "date_create")));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return Resp.json(200, out);
    }

    private Resp mifiOrders(String phone) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (phone.equals(J.str(o, "phone"))) {
                out.add(J.obj("orderno", J.str(o, "orderno"), "name", J.str(o, "name"),
                        "date_create", J.str(o, "date_create"), "status", J.num(o, "status", 0),
                        "delivery_id", J.str(o, "delivery_id"), "delivery_company", J.str(o, "delivery_company")));
            }
        }
        return Resp.json(200, out);
    }

    private Resp shipTrack(Req r) {
        String phone = s.user(r);
        JsonObject b = r.jsonObject();
        String id = J.str(b, "delivery_id");
        String company = J.str(b, "delivery_company");
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (phone.equals(J.str(o, "phone")) && !J.empty(id) && id.equals(J.str(o, "delivery_id"))
                    && (company == null || company.equals(J.str(o, "delivery_company")))) {
                return Resp.json(200, J.obj("LogisticCode", id, "ShipperCode", J.str(o, "delivery_company"),
                        "Traces", o.getAsJsonArray("traces").deepCopy()));
            }
        }
        throw new HttpError(404, "没有物流信息");
    }
}

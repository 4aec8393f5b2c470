// Part of the stand-in for the app's back end (see StubServer): the MiFi device API (the ":8888"
// hosts: /api/mifi/..., /chgeneralAgent/release and the APK, which is there only while a release
// is), the help page opened in the WebView and the product images (a small PNG made in code,
// whatever the extension asked for).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class DeviceApi {
    private static final Pattern MIFI = Pattern.compile("/api/mifi/([^/]+)(/[^/]*/?)?");

    private final StubServer s;

    DeviceApi(StubServer s) {
        this.s = s;
    }

    Resp handle(Req r) {
        String p = r.path;
        if (p.equals("/chgeneralAgent/release")) {
            r.require("GET");
            return Resp.text(200, "text/plain; charset=utf-8", J.str(s.db, "release"));
        }
        if (p.equals("/chgeneralAgent/chgeneralAgent.apk") && s.db.has("release")) {
            r.require("GET");
            return Resp.bytes(200, "application/vnd.android.package-archive", apk());
        }
        if (p.equals("/help_mifi.html")) {
            r.require("GET");
            return Resp.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>用户指南</title></head><body><h1>用户指南</h1>"
                    + "<p>1. 扫描MiFi设备背面的二维码绑定设备。</p><p>2. 绑定后完成实名认证。</p>"
                    + "<p>3. 在“MIFI充值”中选择套餐为设备充值。</p></body></html>");
        }
        if (p.startsWith("/prods/") && p.matches(".*\\.(jpg|jpeg|png)")) {
            r.require("GET");
            return Resp.bytes(200, "image/png", png(p));
        }
        Matcher m = MIFI.matcher(p);
        if (!m.matches()) {
            return null;
        }
        String imei = m.group(1);
        String action = m.group(2) == null ? "/" : m.group(2);
        switch (action) {
            case "/":
                r.require("GET");
                return status(imei);
            case "/password/":
                r.require("POST");
                return password(r, imei);
            case "/changenew/":
                r.require("POST");
                return changeNew(r, imei);
            case "/setnetworkcheck/":
                r.require("POST");
                return networkCheck(imei);
            default:
                return null;
        }
    }

    /** The device's last status report; an unknown IMEI answers 404 with the body null. */
    private Resp status(String imei) {
        JsonObject d = s.device(imei);
        if (d == null) {
            return Resp.json(404, JsonNull.INSTANCE);
        }
        return Resp.json(200, quick(d));
    }

    private static JsonObject quick(JsonObject d) {
        JsonArray macs = d.getAsJsonArray("macs");
        StringBuilder mac = new StringBuilder();
        for (JsonElement e : macs) {
            mac.append(mac.length() > 0 ? ";" : "").append(e.getAsString());
        }
        return J.obj("imei", J.str(d, "imei"), "ssid", J.str(d, "ssid"), "status_battery", J.num(d, "status_battery", -1),
                "date_update", J.str(d, "date_update"), "location", J.str(d, "location"), "mac_count", macs.size(),
                "mac", mac.toString());
    }

    /** Form imei, password: the device's new Wi-Fi password (8-16 letters or digits). */
    private Resp password(Req r, String imei) {
        JsonObject d = s.device(imei);
        if (d == null) {
            throw new HttpError(404, "设备不存在");
        }
        String pw = r.form().get("password");
        if (pw == null || !pw.matches("[0-9A-Za-z]{8,16}")) {
            throw new HttpError(400, "密码须为8-16位数字或字母");
        }
        d.addProperty("wifi_password", pw);
        return Resp.json(200, J.obj("imei", imei, "detail", "密码修改成功"));
    }

    /**
     * Form imei_new: records that the new device replaces the old one, which hands over its
     * expiry and rate and closes its old-for-new application. 404 old IMEI unknown, 400 new IMEI
     * unknown or already in use, 409 new IMEI already registered as a replacement.
     */
    private Resp changeNew(Req r, String oldImei) {
        JsonObject old = s.device(oldImei);
        if (old == null) {
            throw new HttpError(404, "旧imei不存在");
        }
        String newImei = r.form().get("imei_new");
        JsonObject neu = s.device(newImei);
        if (neu == null || newImei.equals(oldImei) || J.bool(neu, "activated")) {
            throw new HttpError(400, "新imei已使用");
        }
        for (JsonElement e : s.list("devices")) {
            if (newImei.equals(J.str(e.getAsJsonObject(), "replaced_by"))) {
                throw new HttpError(409, "新imei已经登记过");
            }
        }
        old.addProperty("replaced_by", newImei);
        neu.addProperty("date_expire", J.str(old, "date_expire"));
        neu.addProperty("ratetype", J.num(old, "ratetype", 0));
        for (JsonElement e : s.list("oldfornew")) {
            JsonObject o = e.getAsJsonObject();
            if (oldImei.equals(J.str(o, "imei"))) {
                o.addProperty("status", "5");
                o.addProperty("remark", "已换新 " + newImei);
            }
        }
        return Resp.json(200, J.obj("imei", oldImei, "imei_new", newImei, "detail", "换新成功"));
    }

    /** Uses up one of the device's authorised network checks; 403 when none is left. */
    private Resp networkCheck(String imei) {
        JsonObject d = s.device(imei);
        if (d == null) {
            throw new HttpError(404, "设备不存在");
        }
        int left = J.num(d, "network_checks_left", 0);
        if (left <= 0) {
            throw new HttpError(403, "超出授权次数");
        }
        d.addProperty("network_checks_left", left - 1);
        JsonObject out = quick(d);
        out.addProperty("network_checks_left", left - 1);
        return Resp.json(200, out);
    }

    /** A small ZIP standing for the APK of the release on this server. */
    private byte[] apk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                // Android only installs a package that holds an AndroidManifest.xml and a valid
                // signature, so the release APK a real server hands out would install. This stub's
                // archive holds nothing but one text entry naming the release, which Android's
                // package installer would refuse to parse.
                zip.putNextEntry(new ZipEntry("release.txt"));
                zip.write(("chgeneralAgent release " + J.str(s.db, "release") + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16x16 PNG in one colour taken from the path. */
    static byte[] png(String path) {
        int w = 16;
        int h = 16;
        int rgb = path.hashCode() & 0xffffff;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater())) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(ihdr);
            ih.writeInt(w);
            ih.writeInt(h);
            ih.write(new byte[]{8, 2, 0, 0, 0});
            chunk(o, "IHDR", ihdr.toByteArray());
            chunk(o, "IDAT", raw.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}

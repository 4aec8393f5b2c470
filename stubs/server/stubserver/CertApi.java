// Part of the stand-in for the app's back end (see StubServer): the certification service under
// /certification/ (real-name records and their photos, user feedback), behind Basic auth (any
// credentials). Record states: 0 documents incomplete, 1 under review, 2 approved, 3 rejected.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CertApi {
    private static final Pattern IMAGES = Pattern.compile("/certification/cert/([^/]+)/user_images/");

    private final StubServer s;

    CertApi(StubServer s) {
        this.s = s;
    }

    Resp handle(Req r) {
        String p = r.path;
        if (p.equals("/certification/cert/")) {
            s.certAuth(r);
            if ("GET".equals(r.method)) {
                return list(r);
            }
            r.require("POST");
            return create(r);
        }
        Matcher m = IMAGES.matcher(p);
        if (m.matches()) {
            r.require("POST");
            s.certAuth(r);
            return images(r, m.group(1));
        }
        if (p.equals("/certification/feedback/add_feedback/")) {
            r.require("POST");
            s.certAuth(r);
            return feedback(r);
        }
        return null;
    }

    /**
     * ?item_id=&item_type=: {"results": [...]}, newest first; 404 when no record matches (the app
     * takes a failed look-up for "not certified").
     */
    private Resp list(Req r) {
        String itemId = r.q("item_id");
        String itemType = r.q("item_type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.list("certs")) {
            JsonObject c = e.getAsJsonObject();
            if ((itemId == null || itemId.equals(J.str(c, "item_id")))
                    && (itemType == null || itemType.equals(J.str(c, "item_type")))) {
                rows.add(0, c.deepCopy());
            }
        }
        if (rows.isEmpty()) {
            throw new HttpError(404, "未找到。");
        }
        JsonArray results = new JsonArray();
        rows.forEach(results::add);
        return Resp.json(200, J.obj("count", results.size(), "next", null, "previous", null, "results", results));
    }

    private Resp create(Req r) {
        JsonObject b = r.jsonObject();
        String itemId = J.str(b, "item_id");
        String userName = J.str(b, "user_name");
        String userId = J.str(b, "user_id");
        if (J.empty(itemId) || J.empty(userName) || J.empty(userId)) {
            throw new HttpError(400, "item_id、user_name、user_id 不能为空");
        }
        int max = 0;
        for (JsonElement e : s.list("certs")) {
            max = Math.max(max, J.num(e.getAsJsonObject(), "id", 0));
        }
        String now = J.now();
        JsonObject c = J.obj("id", String.valueOf(max + 1), "date_create", now, "date_update", now, "item_id", itemId,
                "user_name", userName, "user_id", userId, "state", 0, "comments", "",
                "item_type", J.num(b, "item_type", 26));
        s.list("certs").add(c);
        return Resp.json(201, c.deepCopy());
    }

    /** Stores the names of the uploaded photo parts; the record goes under review. */
    private Resp images(Req r, String id) {
        JsonObject c = J.find(s.list("certs"), "id", id);
        if (c == null) {
            throw new HttpError(404, "未找到。");
        }
        Req.Multipart mp = r.multipart();
        if (mp.files.isEmpty()) {
            throw new HttpError(400, "没有提交任何文件。");
        }
        JsonArray names = new JsonArray();
        mp.fileNames().forEach(names::add);
        c.add("images", names);
        c.addProperty("state", 1);
        c.addProperty("date_update", J.now());
        return Resp.json(201, J.obj("id", id, "images", names));
    }

    private Resp feedback(Req r) {
        Req.Multipart mp = r.multipart();
        String comments = mp.fields.get("comments");
        if (J.empty(comments)) {
            throw new HttpError(400, "反馈内容不能为空");
        }
        JsonArray images = new JsonArray();
        mp.fileNames().forEach(images::add);
        JsonObject f = J.obj("id", s.list("feedback").size() + 1, "item_id", mp.fields.get("item_id"),
                "comments", comments, "contact_info", mp.fields.get("contact_info"),
                "item_type", mp.fields.get("item_type"), "images", images, "date_create", J.now());
        s.list("feedback").add(f);
        return Resp.json(201, f.deepCopy());
    }
}

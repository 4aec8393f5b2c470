// Part of the stand-in for the app's back end (see StubServer): one HTTP answer.
package stubserver;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

final class Resp {
    final int status;
    final String type;
    final byte[] body;

    private Resp(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Resp json(int status, JsonElement json) {
        return new Resp(status, "application/json; charset=utf-8", J.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static Resp text(int status, String type, String text) {
        return new Resp(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static Resp bytes(int status, String type, byte[] body) {
        return new Resp(status, type, body);
    }

    /** No body at all (204). */
    static Resp empty(int status) {
        return new Resp(status, null, new byte[0]);
    }

    /** The PHP agent endpoints' envelope, always with HTTP 200. */
    static Resp php(int resultCode, JsonElement data) {
        return json(200, J.obj("resultCode", resultCode, "data", data));
    }
}

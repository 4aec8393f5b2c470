// Part of the stand-in for the app's back end (see StubServer): the agents' PHP endpoints,
// /vpn/{query,api,sim_service,device,changhong}.php?class=..., told apart by "class". Every answer
// is HTTP 200 with {"resultCode": int, "data": ...}; 100 means success.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class PhpApi {
    static final int OK = 100;

    private final StubServer s;

    PhpApi(StubServer s) {
        this.s = s;
    }

    Resp handle(Req r) {
        String page = r.path.substring(r.path.lastIndexOf('/') + 1);
        String cls = r.q("class");
        if (cls == null) {
            return Resp.php(404, JsonNull.INSTANCE);
        }
        switch (page + "?" + cls) {
            case "query.php?sel":
                return r.q("phone") != null ? agentByPhone(r) : netRecord(r);
            case "query.php?balance":
                return balance(r);
            case "api.php?agentRecharge":
                return agentRecharge(r);
            case "sim_service.php?sim_sel":
            case "device.php?sim_sel":
            case "changhong.php?sim_sel":
                return simSel(r);
            case "changhong.php?replace":
                return replace(r);
            case "changhong.php?imeiApply":
                return imeiApply(r);
            case "changhong.php?imeiLook":
                return imeiLook(r);
            case "changhong.php?complaint":
                return complaint(r);
            case "changhong.php?sel":
                return netRecord(r);
            default:
                return Resp.php(404, JsonNull.INSTANCE);
        }
    }

    /** class=sel&phone=&status=: the agent id of an agent with that phone (and status). */
    private Resp agentByPhone(Req r) {
        JsonObject a = s.agentByPhone(r.q("phone"));
        String status = r.q("status");
        if (a == null || (status != null && !status.equals(J.str(a, "status")))) {
            return Resp.php(200, J.GSON.toJsonTree(""));
        }
        return Resp.php(OK, J.GSON.toJsonTree(J.str(a, "agent_id")));
    }

    /** class=balance&agent_id=&money=: the agent's cash balance in yuan. */
    private Resp balance(Req r) {
        JsonObject a = s.agentById(r.q("agent_id"));
        if (a == null) {
            return Resp.php(4, J.GSON.toJsonTree(0.0));
        }
        return Resp.php(OK, J.GSON.toJsonTree(J.lng(a, "cash") / 100.0));
    }

    /** class=agentRecharge&money=&imei=&status=&agent_id=: the agent's own note of a cash recharge. */
    private Resp agentRecharge(Req r) {
        if (s.agentById(r.q("agent_id")) == null) {
            return Resp.php(4, JsonNull.INSTANCE);
        }
        if (s.device(r.q("imei")) == null) {
            return Resp.php(3, JsonNull.INSTANCE);
        }
        s.list("agent_notices").add(J.obj("agent_id", r.q("agent_id"), "imei", r.q("imei"), "money", r.q("money"),
                "status", r.q("status"), "date_create", J.now()));
        return Resp.php(OK, JsonNull.INSTANCE);
    }

    /** class=sim_sel&imei=&agent_id=: the ICCID of the agent's device; 202 unknown IMEI, 201 other agent. */
    private Resp simSel(Req r) {
        JsonObject d = s.device(r.q("imei"));
        if (d == null) {
            return Resp.php(202, JsonNull.INSTANCE);
        }
        if (!String.valueOf(r.q("agent_id")).equals(J.str(d, "agent_id"))) {
            return Resp.php(201, JsonNull.INSTANCE);
        }
        return Resp.php(OK, J.obj("sim", J.str(d, "iccid")));
    }

    /**
     * class=replace&imei_1=old&agent_id=&imei_2=new: binds the new device to the agent in place of
     * an old one whose application was approved, and answers the new ICCID. 201 old IMEI not the
     * agent's, 202 new IMEI unknown, 203 new IMEI another agent's, 200 binding refused (old IMEI
     * unknown or without an approved application).
     */
    private Resp replace(Req r) {
        String agentId = r.q("agent_id");
        JsonObject old = s.device(r.q("imei_1"));
        JsonObject neu = s.device(r.q("imei_2"));
        if (old == null || approved(r.q("imei_1")) == null || s.agentById(agentId) == null) {
            return Resp.php(200, JsonNull.INSTANCE);
        }
        if (!agentId.equals(J.str(old, "agent_id"))) {
            return Resp.php(201, JsonNull.INSTANCE);
        }
        if (neu == null || r.q("imei_1").equals(r.q("imei_2"))) {
            return Resp.php(202, JsonNull.INSTANCE);
        }
        String owner = J.str(neu, "agent_id");
        if (owner != null && !owner.equals(agentId)) {
            return Resp.php(203, JsonNull.INSTANCE);
        }
        neu.addProperty("agent_id", agentId);
        return Resp.php(OK, J.obj("sim", J.str(neu, "iccid")));
    }

    private JsonObject approved(String imei) {
        for (JsonElement e : s.list("oldfornew")) {
            JsonObject o = e.getAsJsonObject();
            if (imei != null && imei.equals(J.str(o, "imei")) && "3".equals(J.str(o, "status"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * class=imeiApply&imei=&agent_id=: files an old-for-new application (status "2", under review).
     * 3 IMEI unknown, 4 agent unknown, 22 not the agent's device or already applied.
     */
    private Resp imeiApply(Req r) {
        String imei = r.q("imei");
        String agentId = r.q("agent_id");
        JsonObject d = s.device(imei);
        if (d == null) {
            return Resp.php(3, JsonNull.INSTANCE);
        }
        if (s.agentById(agentId) == null) {
            return Resp.php(4, JsonNull.INSTANCE);
        }
        if (!agentId.equals(J.str(d, "agent_id")) || J.find(s.list("oldfornew"), "imei", imei) != null) {
            return Resp.php(22, JsonNull.INSTANCE);
        }
        s.list("oldfornew").add(J.obj("imei", imei, "agent_id", agentId, "ctime", J.now(), "status", "2", "remark", "审核中"));
        return Resp.php(OK, JsonNull.INSTANCE);
    }

    /** class=imeiLook&agent_id=: the agent's old-for-new applications, newest first. */
    private Resp imeiLook(Req r) {
        String agentId = r.q("agent_id");
        if (s.agentById(agentId) == null) {
            return Resp.php(4, new JsonArray());
        }
        JsonArray out = new JsonArray();
        JsonArray all = s.list("oldfornew");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (agentId.equals(J.str(o, "agent_id"))) {
                out.add(J.obj("imei", J.str(o, "imei"), "ctime", J.str(o, "ctime"), "status", J.str(o, "status"),
                        "remark", J.str(o, "remark")));
            }
        }
        return Resp.php(OK, out);
    }

    /** class=complaint&agent_id=: the complaints about the agent's devices. */
    private Resp complaint(Req r) {
        String agentId = r.q("agent_id");
        if (s.agentById(agentId) == null) {
            return Resp.php(4, new JsonArray());
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("complaints")) {
            JsonObject o = e.getAsJsonObject();
            if (agentId.equals(J.str(o, "agent_id"))) {
                JsonObject c = o.deepCopy();
                c.remove("agent_id");
                out.add(c);
            }
        }
        return Resp.php(OK, out);
    }

    /** class=sel&username=<imei>: the device's internet sessions; 200 when there are none. */
    private Resp netRecord(Req r) {
        String imei = r.q("username");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("connections")) {
            JsonObject o = e.getAsJsonObject();
            if (imei != null && imei.equals(J.str(o, "imei"))) {
                JsonObject c = o.deepCopy();
                c.remove("imei");
                out.add(c);
            }
        }
        return out.size() == 0 ? Resp.php(200, out) : Resp.php(OK, out);
    }
}

// Stand-in for the IM server's HTTP side (/im/single/*): user registration, conversation list,
// history and deleting a conversation, read from the messages ImServer keeps. Users are keyed by
// the userId parameter; the Authorization header belongs to the lawyer back end and is not read.
package stubs.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers each call from memory alone: registrations go into ImServer.USERS, and the conversation
 * list and history are rebuilt on every call from a copy of ImServer.MESSAGES, so nothing survives
 * a restart of the stub.
 */
public class ImHttp {
    // userId + "\n" + faceUserId -> number of messages kept when the conversation was deleted.
    private static final Map<String, Integer> CLEARED = new ConcurrentHashMap<>();

    public static String handle(String path, Map<String, String> params, String authorizationHeader) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String userId = params.get("userId");
        String face = params.get("faceUserId");
        if (userId == null || userId.isEmpty()) {
            return answer("1", "缺少用户编号", JsonNull.INSTANCE);
        }
        switch (name) {
            case "registerUser":
                ImServer.USERS.put(userId, new String[]{params.get("name"), params.get("portraitUri")});
                return answer("0", "注册成功", JsonNull.INSTANCE);
            case "getCommList":
                return answer("0", "获取成功", commList(userId));
            case "getHistoryMsg":
                if (face == null || face.isEmpty()) {
                    return answer("1", "缺少会话对象", JsonNull.INSTANCE);
                }
                return answer("0", "获取成功", history(userId, face));
            case "deleteRecords":
                if (face == null || face.isEmpty()) {
                    return answer("1", "缺少会话对象", JsonNull.INSTANCE);
                }
                synchronized (ImServer.MESSAGES) {
                    // Nothing is removed here. The stub only stores the current message count as a
                    // cutoff. commList and history skip messages below that index for this user
                    // and partner, so a later message brings the conversation back with only what
                    // came after it.
                    CLEARED.put(userId + "\n" + face, ImServer.MESSAGES.size());
                }
                return answer("0", "删除成功", JsonNull.INSTANCE);
            default:
                return answer("1", "接口不存在", JsonNull.INSTANCE);
        }
    }

    private static JsonArray commList(String userId) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        Map<String, String[]> seen = new LinkedHashMap<>();
        List<JsonObject> all = snapshot();
        for (int i = 0; i < all.size(); i++) {
            JsonObject m = all.get(i);
            String from = ImServer.str(m, "fromId");
            String to = ImServer.str(m, "toId");
            String face = userId.equals(from) ? to : userId.equals(to) ? from : null;
            if (face == null || i < CLEARED.getOrDefault(userId + "\n" + face, 0)) {
                continue;
            }
            if (face.equals(from)) {
                seen.put(face, new String[]{ImServer.str(m, "fromName"), ImServer.str(m, "fromFaceImg")});
            }
            last.remove(face);
            last.put(face, m);
        }
        List<String> faces = new ArrayList<>(last.keySet());
        JsonArray list = new JsonArray();
        for (int i = faces.size() - 1; i >= 0; i--) {
            String face = faces.get(i);
            JsonObject m = last.get(face);
            String[] user = ImServer.USERS.containsKey(face) ? ImServer.USERS.get(face) : seen.get(face);
            JsonObject item = new JsonObject();
            item.addProperty("faceUserId", face);
            item.addProperty("faceUserName", user != null && user[0] != null ? user[0] : face);
            item.addProperty("facePortraitUri", user != null ? user[1] : null);
            item.addProperty("lastMsg", ImServer.str(m, "body"));
            item.addProperty("type", ImServer.str(m, "type"));
            item.addProperty("msgTime", ImServer.str(m, "time"));
            list.add(item);
        }
        return list;
    }

    private static JsonArray history(String userId, String face) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<JsonObject> all = snapshot();
        JsonArray list = new JsonArray();
        for (int i = CLEARED.getOrDefault(userId + "\n" + face, 0); i < all.size(); i++) {
            JsonObject m = all.get(i);
            String from = ImServer.str(m, "fromId");
            String to = ImServer.str(m, "toId");
            if (!(userId.equals(from) && face.equals(to)) && !(face.equals(from) && userId.equals(to))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("fromId", from);
            item.addProperty("fromName", ImServer.str(m, "fromName"));
            item.addProperty("fromFaceImg", ImServer.str(m, "fromFaceImg"));
            item.addProperty("toId", to);
            item.add("type", m.get("type"));
            item.addProperty("content", ImServer.str(m, "body"));
            item.addProperty("time", format.format(new Date(m.get("time").getAsLong())));
            item.addProperty("msgTime", ImServer.str(m, "time"));
            list.add(item);
        }
        return list;
    }

    private static List<JsonObject> snapshot() {
        synchronized (ImServer.MESSAGES) {
            return new ArrayList<>(ImServer.MESSAGES);
        }
    }

    private static String answer(String success, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.add("data", data);
        return ImServer.GSON.toJson(o);
    }
}

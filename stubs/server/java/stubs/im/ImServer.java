// Stand-in for the IM server the app reaches at im.service.example:10000. Wire format: one JSON
// object per line, {"cmd":"bind"|"unbind"|"msg"|"ping"|"logout", "fromId", "fromName",
// "fromFaceImg", "toId", "type", "body", "time"}. It binds users, relays messages to the bound
// target, keeps every message for ImHttp, and logs out a user's first connection on a second bind.
package stubs.im;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps all state in fields with no storage behind them. Each accepted socket gets its own daemon
 * thread that reads lines until the peer closes. A message is delivered only if its target is
 * bound at that moment, with no queue for users who are offline.
 */
public class ImServer {
    static final Gson GSON = new Gson();
    // Every relayed message in arrival order; guarded by itself.
    static final List<JsonObject> MESSAGES = new ArrayList<>();
    // userId -> {name, portraitUri} from registerUser.
    static final Map<String, String[]> USERS = new ConcurrentHashMap<>();

    private final ServerSocket server;
    private final Map<String, Conn> bound = new ConcurrentHashMap<>();
    private final List<Conn> conns = new ArrayList<>();

    private ImServer(ServerSocket server) {
        this.server = server;
    }

    public static ImServer start(int port) {
        try {
            // Listens on the loopback address only, so unlike the host the app reaches by name, it
            // accepts no connections from other machines.
            ImServer im = new ImServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
            thread(im::accept, "im-accept");
            System.out.println("IM server on 127.0.0.1:" + port);
            return im;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (conns) {
            for (Conn c : conns) {
                c.close();
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                synchronized (conns) {
                    conns.add(c);
                }
                thread(() -> serve(c), "im-conn");
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Conn c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                handle(c, GSON.fromJson(line, JsonObject.class));
            }
        } catch (IOException | RuntimeException ignored) {
        } finally {
            if (c.userId != null) {
                bound.remove(c.userId, c);
            }
            c.close();
            synchronized (conns) {
                conns.remove(c);
            }
        }
    }

    private void handle(Conn c, JsonObject m) {
        String cmd = str(m, "cmd");
        if ("bind".equals(cmd)) {
            String id = str(m, "fromId");
            if (id == null) {
                return;
            }
            c.userId = id;
            Conn old = bound.put(id, c);
            if (old != null && old != c) {
                JsonObject logout = new JsonObject();
                logout.addProperty("cmd", "logout");
                logout.addProperty("fromId", id);
                old.send(logout);
                old.close();
            }
            JsonObject ack = new JsonObject();
            ack.addProperty("cmd", "bind");
            ack.addProperty("fromId", id);
            ack.addProperty("body", "ok");
            c.send(ack);
            System.out.println("IM bind " + id);
        } else if ("unbind".equals(cmd)) {
            if (c.userId != null) {
                bound.remove(c.userId, c);
            }
            c.close();
        } else if ("msg".equals(cmd) && c.userId != null) {
            m.addProperty("fromId", c.userId);
            m.addProperty("time", System.currentTimeMillis());
            String[] user = USERS.get(c.userId);
            if (str(m, "fromName") == null && user != null) {
                m.addProperty("fromName", user[0]);
                m.addProperty("fromFaceImg", user[1]);
            }
            synchronized (MESSAGES) {
                MESSAGES.add(m);
            }
            Conn to = bound.get(String.valueOf(str(m, "toId")));
            if (to != null) {
                to.send(m);
            }
            System.out.println("IM msg " + c.userId + " -> " + str(m, "toId"));
        }
        // "ping" is the client's heartbeat: reading it is all it needs.
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void thread(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static class Conn {
        final Socket socket;
        final Writer out;
        volatile String userId;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(JsonObject m) {
            try {
                out.write(GSON.toJson(m) + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}

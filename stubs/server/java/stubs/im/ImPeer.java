// Stand-in for a client user of the IM service: binds as an id, sends one text to a lawyer and
// prints what it receives for a few seconds.
// Usage: java stubs.im.ImPeer <host> <port> <myId> <myName> <toId> <text>
package stubs.im;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ImPeer {
    public static void main(String[] args) throws Exception {
        if (args.length < 6) {
            System.err.println("usage: ImPeer <host> <port> <myId> <myName> <toId> <text>");
            System.exit(2);
        }
        try (Socket s = new Socket(args[0], Integer.parseInt(args[1]))) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> {
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        System.out.println("received " + line);
                    }
                } catch (Exception ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            JsonObject bind = new JsonObject();
            bind.addProperty("cmd", "bind");
            bind.addProperty("fromId", args[2]);
            JsonObject msg = new JsonObject();
            msg.addProperty("cmd", "msg");
            msg.addProperty("fromId", args[2]);
            msg.addProperty("fromName", args[3]);
            msg.addProperty("toId", args[4]);
            msg.addProperty("type", 1);
            msg.addProperty("body", args[5]);
            out.write(bind + "\n" + msg + "\n");
            out.flush();
            System.out.println("sent " + msg);
            Thread.sleep(8000);
        }
    }
}

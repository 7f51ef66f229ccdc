// Stand-in for the GIM IM client library: one TCP connection to the IM server carrying one JSON
// object per line; reads on a background thread, heartbeats and reconnects when configured.
package com.gx.gim.client.core;

import com.google.gson.Gson;
import com.gx.gim.client.listener.ChannelBindListener;
import com.gx.gim.client.listener.ChannelLogoutListener;
import com.gx.gim.client.listener.ChannelReadListener;
import com.gx.gim.client.listener.ChannelStatusListener;
import com.gx.gim.client.listener.ChannelWriteListener;
import com.gx.gim.packet.MessageClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GimClient {
    private static final Gson GSON = new Gson();
    private static final int RECONNECT_DELAY_MS = 3000;

    private final GimConfig config;
    private final ChannelStatusListener statusListener;
    private volatile ChannelReadListener readListener;
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> daemon(r, "gim-write"));
    // Touched only on the writer thread.
    private final List<Runnable> pending = new ArrayList<>();
    private volatile Socket socket;
    private volatile Writer out;
    private volatile GimContext context;
    private volatile boolean bound;
    private volatile boolean stopped;

    public GimClient(GimConfig config, ChannelStatusListener statusListener) {
        this.config = config;
        this.statusListener = statusListener;
    }

    public GimClient channelReadListener(ChannelReadListener listener) {
        this.readListener = listener;
        return this;
    }

    public void start() {
        daemon(this::run, "gim-read").start();
        if (config.heartBeat) {
            daemon(this::beat, "gim-heartbeat").start();
        }
    }

    private void run() {
        while (!stopped) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(config.host, config.port), 10000);
                if (stopped) {
                    break;
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                socket = s;
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                context = new GimContext(this);
                statusListener.channelAdd(context, s.getRemoteSocketAddress().toString());
                String line;
                while ((line = in.readLine()) != null) {
                    dispatch(GSON.fromJson(line, MessageClass.Message.class));
                }
                statusListener.channelClose("连接已关闭");
            } catch (IOException | RuntimeException e) {
                if (stopped) {
                    statusListener.channelClose("连接已关闭");
                } else {
                    statusListener.channelFalid(e);
                }
            } finally {
                out = null;
                socket = null;
                bound = false;
            }
            if (!config.reConnect || stopped) {
                break;
            }
            try {
                Thread.sleep(RECONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void dispatch(MessageClass.Message m) {
        GimContext ctx = context;
        if ("bind".equals(m.getCmd())) {
            bound = true;
            writer.execute(() -> {
                List<Runnable> again = new ArrayList<>(pending);
                pending.clear();
                for (Runnable r : again) {
                    r.run();
                }
            });
            ChannelBindListener l = ctx.gimBind.listener;
            if (l != null) {
                l.onBind(m);
            }
        } else if ("logout".equals(m.getCmd())) {
            // The server ended this session (the user signed in elsewhere): do not reconnect.
            stopped = true;
            ChannelLogoutListener l = ctx.logoutListener;
            if (l != null) {
                l.channelLogout(m);
            }
        } else if ("msg".equals(m.getCmd())) {
            ChannelReadListener l = readListener;
            if (l != null) {
                l.onRead(m);
            }
        }
    }

    private void beat() {
        MessageClass.Message ping = MessageClass.Message.newBuilder().setCmd("ping").build();
        while (!stopped) {
            try {
                Thread.sleep(config.heartBeatInterval * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            if (out != null) {
                write(ping, null);
            }
        }
    }

    void write(final MessageClass.Message m, final ChannelWriteListener listener) {
        writer.execute(() -> {
            boolean chat = "msg".equals(m.getCmd());
            boolean ok = false;
            Writer w = out;
            if (w != null && (bound || !chat)) {
                try {
                    w.write(GSON.toJson(m) + "\n");
                    w.flush();
                    ok = true;
                } catch (IOException e) {
                    closeSocket();
                }
            }
            if (!ok && chat && config.autoRewrite && !stopped) {
                pending.add(() -> write(m, listener));
                return;
            }
            if (listener != null) {
                listener.onWrite(ok);
            }
        });
    }

    /** Closes the connection and ends reconnecting and heartbeats. */
    public void stop() {
        stopped = true;
        writer.execute(this::closeSocket);
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}

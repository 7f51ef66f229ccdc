// Stand-in for the GIM IM client library: connection settings (heartbeat interval in seconds).
package com.gx.gim.client.core;

public class GimConfig {
    String host;
    int port;
    boolean heartBeat;
    int heartBeatInterval = 30;
    boolean reConnect;
    boolean autoRewrite;

    public GimConfig host(String host) {
        this.host = host;
        return this;
    }

    public GimConfig port(int port) {
        this.port = port;
        return this;
    }

    public GimConfig enableHeartBeat(boolean enable) {
        this.heartBeat = enable;
        return this;
    }

    public GimConfig heartBeatInterval(int seconds) {
        this.heartBeatInterval = seconds;
        return this;
    }

    public GimConfig enableReConnect(boolean enable) {
        this.reConnect = enable;
        return this;
    }

    /**
     * Messages sent while the connection is down are kept and written again after the next bind.
     */
    public GimConfig autoRewrite(boolean enable) {
        this.autoRewrite = enable;
        return this;
    }
}

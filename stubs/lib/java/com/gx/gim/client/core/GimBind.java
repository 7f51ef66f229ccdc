// Stand-in for the GIM IM client library: binds a user id to the connection.
package com.gx.gim.client.core;

import com.gx.gim.client.listener.ChannelBindListener;
import com.gx.gim.packet.MessageClass;

public class GimBind {
    private final GimClient client;
    volatile ChannelBindListener listener;

    GimBind(GimClient client) {
        this.client = client;
    }

    public void bind(String userId, ChannelBindListener listener) {
        this.listener = listener;
        client.write(MessageClass.Message.newBuilder().setCmd("bind").setFromId(userId).build(), null);
    }

    /**
     * Leaves the server and stops the client: no reconnect follows.
     */
    public void unbind(String userId) {
        client.write(MessageClass.Message.newBuilder().setCmd("unbind").setFromId(userId).build(), null);
        client.stop();
    }
}

// Stand-in for the GIM IM client library: one connection's context, handed out by channelAdd.
package com.gx.gim.client.core;

import com.gx.gim.client.listener.ChannelLogoutListener;
import com.gx.gim.client.listener.ChannelWriteListener;
import com.gx.gim.packet.MessageClass;

public class GimContext {
    public final GimBind gimBind;
    private final GimClient client;
    volatile ChannelLogoutListener logoutListener;

    GimContext(GimClient client) {
        this.client = client;
        this.gimBind = new GimBind(client);
    }

    public void channelLogoutListener(ChannelLogoutListener listener) {
        this.logoutListener = listener;
    }

    public void send(MessageClass.Message message, ChannelWriteListener listener) {
        client.write(message, listener);
    }
}

// Stand-in for the GIM IM client library: sends chat messages over a context's connection.
package com.gx.gim.client.emitter;

import com.gx.gim.client.core.GimContext;
import com.gx.gim.client.listener.ChannelWriteListener;
import com.gx.gim.packet.MessageClass;

public class MessagEmitter {
    private final GimContext gimContext;

    public MessagEmitter(GimContext gimContext) {
        this.gimContext = gimContext;
    }

    public void send(MessageClass.Message message) {
        gimContext.send(message, null);
    }

    public void send(MessageClass.Message message, ChannelWriteListener listener) {
        gimContext.send(message, listener);
    }
}

// Stand-in for the GIM IM client library: called on the reading thread for each incoming message.
package com.gx.gim.client.listener;

import com.gx.gim.packet.MessageClass;

public interface ChannelReadListener {
    void onRead(MessageClass.Message message);
}

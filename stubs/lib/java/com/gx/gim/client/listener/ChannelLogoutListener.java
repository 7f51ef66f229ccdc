// Stand-in for the GIM IM client library: called when the server logs this connection out.
package com.gx.gim.client.listener;

import com.gx.gim.packet.MessageClass;

public interface ChannelLogoutListener {
    void channelLogout(MessageClass.Message message);
}

// Stand-in for the GIM IM client library: called when the server confirms a bind.
package com.gx.gim.client.listener;

import com.gx.gim.packet.MessageClass;

public interface ChannelBindListener {
    void onBind(MessageClass.Message message);
}

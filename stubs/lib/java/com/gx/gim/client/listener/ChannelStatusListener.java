// Stand-in for the GIM IM client library: connection opened, closed or failed.
package com.gx.gim.client.listener;

import com.gx.gim.client.core.GimContext;

public interface ChannelStatusListener {
    void channelAdd(GimContext gimContext, String address);

    void channelClose(String reason);

    void channelFalid(Throwable throwable);
}

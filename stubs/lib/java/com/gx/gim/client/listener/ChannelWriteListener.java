// Stand-in for the GIM IM client library: tells whether a message reached the server.
package com.gx.gim.client.listener;

public interface ChannelWriteListener {
    void onWrite(boolean success);
}

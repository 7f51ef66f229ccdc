/*
 * Relays every broadcast it receives as a new NetworkEvent on the default EventBus, without
 * reading the intent's action or extras.
 */
package com.zalnonix.huiyuanlawyer.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnonix.huiyuanlawyer.model.bean.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化时发送NetworkEvent
 */
public class NetStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkEvent());
    }
}

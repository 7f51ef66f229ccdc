/*
 * A broadcast receiver whose onReceive ignores every intent it gets, so a broadcast has no effect.
 */
package com.zalnonix.huiyuanlawyer.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MsgPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

/*
 * Android Service that keeps this user connected to an IM server through GimClient and shows
 * incoming messages as notifications. onCreate starts a worker thread that builds the client and
 * starts it. When the channel is added, the logged-in user id is bound. After the bind succeeds,
 * the service creates the message emitter, registers the user over HTTP and installs a logout
 * listener. The default read listener posts a notification and a sticky MsgEvent. Bound screens
 * use GimBinder to send messages, to swap or restore the read listener and to clear the
 * notification; these calls all work on the service's shared fields. When the server logs out this
 * user, the service clears login state, stops itself and shows a blocking dialog.
 */
package com.zalnonix.huiyuanlawyer.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.chat.ChatActivity;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.Finish;
import com.zalnonix.huiyuanlawyer.model.bean.LoginOut;
import com.zalnonix.huiyuanlawyer.model.bean.MsgEvent;
import com.zalnonix.huiyuanlawyer.model.bean.RefreshChat;
import com.zalnonix.huiyuanlawyer.ui.activity.MainActivity;
import com.zalnonix.huiyuanlawyer.utils.AppManager;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.SPUtils;
import com.gx.gim.client.core.GimClient;
import com.gx.gim.client.core.GimConfig;
import com.gx.gim.client.core.GimContext;
import com.gx.gim.client.emitter.MessagEmitter;
import com.gx.gim.client.listener.ChannelBindListener;
import com.gx.gim.client.listener.ChannelLogoutListener;
import com.gx.gim.client.listener.ChannelReadListener;
import com.gx.gim.client.listener.ChannelStatusListener;
import com.gx.gim.client.listener.ChannelWriteListener;
import com.gx.gim.message.MessageBodyTypeEnum;
import com.gx.gim.packet.MessageClass;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class GimService extends Service {
    /**
     * The default read listener. It is kept so that resetReadListener can put it back and
     * notifyMessage can run it. disconnect sets it to null.
     */
    private ChannelReadListener mChannelReadListener;
    /**
     * Assigned on the connect thread and cleared by disconnect. The binder's listener methods do
     * nothing while it is null.
     */
    private GimClient mGimClient;
    /**
     * Created only inside the bind callback, so it exists only once the server has confirmed the
     * bind.
     */
    private MessagEmitter mMessageEmitter;

    /**
     * The channel context delivered by channelAdd. Binding, unbinding and the logout listener all
     * go through it.
     */
    private GimContext mGimContext;
    /**
     * Created in onCreate, which runs on the main thread, so anything posted to it runs there. The
     * logout listener uses it to show a dialog from a non-UI thread.
     */
    private Handler mHandler;

    private NotificationManager notificationManager;
    /**
     * One id for every message notification, so each new message replaces the previous one.
     * clearNotification cancels this id.
     */
    private final int NOTIFICATION_ID = 10086;
    private final String IM_HOST = "im.service.example";
    private final int IM_PORT = 10000;

    /**
     * Each creation of the service makes one connection attempt.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before connect, because the logout path posts through it.
        mHandler = new Handler();
        connect();
    }

    /**
     * Each bind returns a new binder. The binder holds no state of its own; every call works on
     * this service's fields.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new GimBinder();
    }

    /**
     * The intent is ignored. With START_STICKY the system recreates the service after it is
     * killed, and onCreate then connects again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // disconnect can also run earlier from the logout path. In that case this second call
        // finds the fields already null and only clears them again.
        super.onDestroy();
        disconnect();
    }

    /**
     * Runs on the connect thread. It builds the config with heartbeat and reconnect enabled, the
     * default read listener and the status listener, and it must finish before mGimClient.start().
     */
    private void initGimService(){
        GimConfig config = new GimConfig()
                .host(IM_HOST)
                .port(IM_PORT)
                .enableHeartBeat(true)
                .heartBeatInterval(30)
                .enableReConnect(true)
                .autoRewrite(true);

        // For each message, the sender is shown as a notification first. A sticky MsgEvent(1) is
        // then posted, so a subscriber that registers later still receives the latest one.
        mChannelReadListener = new ChannelReadListener() {
            @Override
            public void onRead(MessageClass.Message message) {
                showNotification(message);
                EventBus.getDefault().postSticky(new MsgEvent(1));
            }
        };

        // The status listener drives the rest of setup: channelAdd triggers the bind, and a
        // successful bind triggers the emitter, the HTTP registration and the logout listener.
        mGimClient = new GimClient(config, new ChannelStatusListener() {
            @Override
            public void channelAdd(final GimContext gimContext, String address) {
                mGimContext = gimContext;
                // The bind runs only while the client field is set. Once disconnect clears it, a
                // late channelAdd binds nothing.
                if(mGimClient != null) {
                    mGimContext.gimBind.bind(GlobalParams.getUserId(), new ChannelBindListener() {
                        @Override
                        public void onBind(MessageClass.Message message) {
                            // The emitter is built from the context captured in channelAdd, so
                            // messages are sent on that channel.
                            mMessageEmitter = new MessagEmitter(gimContext);
                            // Registers this user with the IM server's HTTP API using the user's
                            // id, nickname and a portrait address ending in the icon id. The
                            // response is ignored, so a failed registration does not affect the
                            // connection.
                            HttpUtils.post("https://im.service.example/im/single/registerUser").
                                    params("appKey", "YOUR_APP_KEY").
                                    params("userId", GlobalParams.getUserId()).
                                    params("name", GlobalParams.getNickname()).
                                    params("portraitUri", "http://www.service.example/ums-file/api/file/open?id=" + GlobalParams.getIconUrl()).
                                    tag(this).
                                    execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(Response<String> response) {

                                        }
                                    });
                            // Installed only after the bind, because it relies on mGimContext and
                            // reacts to logouts of the bound id.
                            initChanelListener();

                        }
                    });
                }
            }

            @Override
            public void channelClose(String reason) {
                Log.d("GimService",reason);
            }

            // Only logs the error. Reconnecting is left to the client, which was configured with
            // enableReConnect(true).
            @Override
            public void channelFalid(Throwable throwable) {
                Log.d("GimService","通道出错重连");
            }
        }).channelReadListener(mChannelReadListener);
    }

    /**
     * Handles the server forcing this account off the channel. Login state is cleared and the
     * connection closed first; the user is then shown a dialog that cannot be dismissed except
     * through its button.
     */
    private void initChanelListener(){
        mGimContext.channelLogoutListener(new ChannelLogoutListener() {
            @Override
            public void channelLogout(MessageClass.Message message) {
                // Logout messages carrying any other sender id are ignored.
                if (message.getFromId().equals(GlobalParams.getUserId())) {
                    GlobalParams.setIsLogin(false);
                    EventBus.getDefault().post(new LoginOut());
                    SPUtils.clearAll();
                    disconnect();
                    // stopSelf leads to onDestroy, which calls disconnect a second time. By then
                    // the fields are null, so that call only clears them again.
                    stopSelf();
                    // The listener does not run on the UI thread, so the dialog is built through
                    // the main-thread handler. It uses the current activity because AlertDialog
                    // needs an activity context.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //登出后及时退出登陆
                            new AlertDialog.Builder(AppManager.getAppManager().currentActivity())
                                    .setTitle("提示")
                                    .setMessage("您的账号在其他地方登录，请重新登录！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(AppManager.getAppManager().currentActivity(), MainActivity.class);
                                            intent.putExtra("tag","loginOut");
                                            Activity activity = AppManager.getAppManager().currentActivity();
                                            activity.startActivity(intent);
                                            // The current screen is finished unless it is
                                            // MainActivity itself, which is the screen being
                                            // started.
                                            if (!(activity instanceof MainActivity)) {
                                                activity.finish();
                                            }
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    });
                }
            }
        });
    }


    /**
     * Setup runs on a new thread so that network work stays off the main thread. Any exception is
     * only printed; the service then stays up without a connection, and connect is not called
     * again until the service is recreated.
     */
    private void connect(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    initGimService();
                    mGimClient.start();
                    Log.d("GimService","启动服务");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called from both onDestroy and the logout path, so it must cope with fields that are already
     * null.
     */
    private void disconnect(){
        try {
            // unbind also stops the client. Before the first channelAdd there is no context to
            // unbind, so the client is stopped directly; either way it neither reconnects nor binds
            // once the service is gone.
            if (mGimContext != null) {
                mGimContext.gimBind.unbind(GlobalParams.getUserId());
            } else if (mGimClient != null) {
                mGimClient.stop();
            }
            // With these cleared, the null-guarded binder methods do nothing until the service is
            // created again.
            mChannelReadListener = null;
            mGimClient = null;
            mGimContext = null;
            Log.d("GimService", "关闭服务");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from the default read listener for each incoming message.
     */
    private void showNotification(MessageClass.Message message){
        // The manager is fetched lazily on the first message, so before that it is null.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        EventBus.getDefault().post(new Finish());
        // The intent starts from a service context, outside any task, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The sender becomes the chat target: its id, name and avatar go in as toId, toName and
        // toAvatar.
        intent.putExtra("toId",message.getFromId());
        intent.putExtra("toName",message.getFromName());
        intent.putExtra("toAvatar",message.getFromFaceImg());
        // Uses a fixed request code with FLAG_CANCEL_CURRENT, so each message cancels the earlier
        // pending intent. Only the latest sender's extras stay live. For example, after messages
        // from A and then B, tapping opens the chat with B.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,666,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        // This channel id must equal the id of the channel created below, or the notification is
        // not shown on API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"YuGongHuiLawyerIM");
        builder.setSmallIcon(R.mipmap.ic_default_share)
                //标题
                .setContentTitle(message.getFromName())
                //内容
                .setContentText(message.getType() == MessageBodyTypeEnum.img.getCode() ? "[图片]" : message.getBody())
                //点击后的意图
                .setContentIntent(pendingIntent)
                //手机点击后自动取消
                .setAutoCancel(true)
                //大图标
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_lawyer_icon))
                //状态栏内容
                .setTicker(message.getFromName()+"发来消息")
                //通知时间
                .setWhen(System.currentTimeMillis())
                //通知时间显示出来
                .setShowWhen(true)
                .setDefaults(Notification.DEFAULT_ALL);

        //适配android8.0
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // From API 26, a notification needs a channel. The channel is created again on every
            // message; for an id that already exists, Android only updates its name and
            // description.
            NotificationChannel channel = new NotificationChannel(
                    "YuGongHuiLawyerIM","豫工会咨询通知",NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setDescription("用来提示豫工会咨询的消息。");
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            // Replaces the name passed to the constructor.
            channel.setName("豫工会律师消息通知");
            notificationManager.createNotificationChannel(channel);
            //设置渠道的id
            builder.setChannelId("YuGongHuiLawyerIM");
        }
        Notification notification = builder.build();
        builder.setPublicVersion(notification);
        // Reusing the same id replaces any notification still showing from an earlier message.
        notificationManager.notify(NOTIFICATION_ID, notification);
        EventBus.getDefault().post(new RefreshChat());
    }



    /**
     * Gives bound screens access to the service's connection.
     */
    public class GimBinder extends Binder{
        /**
         * Passing a null listener selects the plain send below.
         */
        public void sendMessage(MessageClass.Message message){
            sendMessage(message,null);
        }

        /**
         * Requires the bind callback to have run, because mMessageEmitter is created there. A
         * non-null listener is given to the emitter together with the message.
         */
        public void sendMessage(MessageClass.Message message,ChannelWriteListener channelWriteListener){
            if (channelWriteListener != null){
                mMessageEmitter.send(message, channelWriteListener);
            }else{
                mMessageEmitter.send(message);
            }
        }

        /**
         * Gives the client another read listener in place of the default one, so the default
         * notifications depend on that listener until resetReadListener restores it. Nothing
         * happens before the client exists or after disconnect.
         */
        public void setChannelReadListener(ChannelReadListener channelReadListener) {
            if(mGimClient != null) {
                mGimClient.channelReadListener(channelReadListener);
            }
        }

        /** A message that a screen's own read listener passes on: handled as the default listener does. */
        public void notifyMessage(MessageClass.Message message) {
            mChannelReadListener.onRead(message);
        }

        /**
         * Puts back the default listener that shows a notification and posts MsgEvent. Nothing
         * happens while the client is null.
         */
        public void resetReadListener(){
            if(mGimClient != null) {
                mGimClient.channelReadListener(mChannelReadListener);
            }
        }

        /**
         * Cancels the single message notification. This is a no-op until the first message has
         * created the manager.
         */
        public void clearNotification(){
            if(notificationManager != null){
                notificationManager.cancel(NOTIFICATION_ID);
            }
        }
    }
}

package com.zalnonix.huiyuanlawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalnonix.huiyuanlawyer.chat.ChatActivity;
import com.zalnonix.huiyuanlawyer.chat.ChatAdapter;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.ChatReceiveMessage;
import com.zalnonix.huiyuanlawyer.model.bean.ChatSendMessage;
import com.zalnonix.huiyuanlawyer.service.GimService;
import com.zalnonix.huiyuanlawyer.ui.activity.LoginActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MainActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MsgListActivity;
import com.zalnonix.huiyuanlawyer.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Conversations and system notices, chat through GimService, its notification and the forced logout. */
public class ChatJobsTest extends JobBase {

    /**
     * Static so the static chatService can record controllers. It is emptied after every test.
     */
    static final List<ServiceController<GimService>> SERVICES = new ArrayList<>();

    @After
    public void stopServices() {
        for (ServiceController<GimService> s : SERVICES) {
            s.destroy();
        }
        SERVICES.clear();
    }

    @Test
    public void messageListShowsChatsAndSystemNoticesAndDeletesAChat() throws Exception {
        // Both peers are closed before the app signs in, so the list can only show what the server
        // kept for L1002.
        try (Peer client = new Peer("list-client"); Peer system = new Peer("system")) {
            client.say("L1002", "李女士", "请问劳动合同怎么签");
            system.say("L1002", "系统通知", "您的认证已通过");
            client.flush();
            system.flush();
        }
        signIn("13800000001");
        chatService();
        FragmentActivity a = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        ListView chats = a.findViewById(R.id.lv_chat);
        ListView notices = a.findViewById(R.id.lv_msg_sys);
        waitFor(() -> rows(chats) > 0 && rows(notices) > 0);
        // Rows are located by name rather than by position. A chat row shows its last message in
        // tv_address, and the system peer appears only among the notices, never as a chat.
        List<String> names = column(chats, R.id.tv_name);
        int row = names.indexOf("李女士");
        assertEquals("请问劳动合同怎么签", column(chats, R.id.tv_address).get(row));
        assertFalse(names.contains("系统通知"));
        assertTrue(column(notices, R.id.tv_content).contains("您的认证已通过"));

        // The listener's positions include header rows, so the header count is added to the index
        // taken from the wrapped adapter.
        chats.getOnItemLongClickListener().onItemLongClick(chats, null, chats.getHeaderViewsCount() + row, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除与李女士的会话吗？", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row leaves the list and the toast reads "deleted successfully".
        waitFor(() -> !column(chats, R.id.tv_name).contains("李女士"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // A fresh list screen finishes loading with the "no messages" title and still lacks the
        // chat, so the deletion outlasts the first screen.
        FragmentActivity again = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        TextView loaded = ((View) again.findViewById(R.id.lv_chat).getParent()).findViewById(R.id.tv_title_error_default);
        waitFor(() -> again.getString(R.string.tips_no_msg_title).equals(loaded.getText().toString()));
        assertFalse(column(again.findViewById(R.id.lv_chat), R.id.tv_name).contains("李女士"));
    }

    @Test
    public void chatSendsAndReceivesNotifiesOthersAndSecondSignInLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (Peer client = new Peer("chat-client"); Peer other = new Peer("chat-other")) {
            // The message is sent and flushed before sign-in, so the chat screen must load it as
            // history: one received message.
            client.say("L1003", "王先生", "律师您好");
            client.flush();
            signIn("13800000002");
            chatService();
            SPUtils.putBoolean("agreement", true);
            // MainActivity is kept running so the forced-logout step can hand it the new intent.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Intent intent = new Intent(app, ChatActivity.class).putExtra("toId", "chat-client").putExtra("toName", "王先生");
            ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
            ChatActivity a = chat.get();
            assertEquals("王先生", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
            ChatAdapter messages = (ChatAdapter) ((RecyclerView) a.findViewById(R.id.rv_chat)).getAdapter();
            waitFor(() -> messages.getData().size() == 1);
            assertTrue(messages.getData().get(0) instanceof ChatReceiveMessage);
            assertEquals("律师您好", messages.getData().get(0).getMessage());

            ((EditText) a.findViewById(R.id.et_msg)).setText("请讲");
            click(a.findViewById(R.id.tv_send));
            // Waits until the server has delivered the reply to the client and the adapter shows
            // it as a sent message.
            waitFor(() -> client.heard("msg", "请讲") && messages.getData().size() == 2);
            assertTrue(messages.getData().get(1) instanceof ChatSendMessage);
            client.say("L1003", "王先生", "合同到期了");
            waitFor(() -> messages.getData().size() == 3);
            assertEquals("合同到期了", messages.getData().get(2).getMessage());

            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // A message from a peer other than the open chat raises one notification whose content
            // intent opens that peer's chat.
            other.say("L1003", "赵女士", "想问工伤");
            waitFor(() -> shadowOf(nm).size() == 1);
            assertNotice(nm, "赵女士", "想问工伤", "chat-other");
            // Once the screen is paused, the open chat's own peer also notifies. The count stays
            // at one, so the new notice replaces the old one, and the paused screen's list stays
            // at 3 messages.
            chat.pause();
            client.say("L1003", "王先生", "还在吗");
            waitFor(() -> "还在吗".equals(shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
            assertNotice(nm, "王先生", "还在吗", "chat-client");
            assertEquals(3, messages.getData().size());

            assertTrue(GlobalParams.isLogin());
            // A second client binding with the lawyer's IM id makes the service sign the app out
            // and show the other-login dialog.
            try (Peer elsewhere = new Peer("L1003")) {
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                assertFalse(GlobalParams.isLogin());
                assertEquals("您的账号在其他地方登录，请重新登录！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            }
            // Android hands a singleTask start to the running MainActivity's onNewIntent.
            shadowOf(app).clearNextStartedActivities();
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            Intent toMain = shadowOf(app).getNextStartedActivity();
            // The launch mode is checked to confirm that delivering the intent to the existing
            // MainActivity is correct. That activity then starts LoginActivity.
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(toMain.getComponent(), 0).launchMode);
            main.newIntent(toMain);
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Requires exactly one notification and checks its title, its text and the toId in its content
     * intent.
     */
    private static void assertNotice(NotificationManager nm, String title, String text, String toId) {
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(toId, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("toId"));
    }

    /** Creates GimService, hands its binder to every bindService as Android would, and waits until it is bound on the IM server. */
    static GimService chatService() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create() is run. Binding happens through the component-to-binder mapping set just
        // below.
        ServiceController<GimService> c = Robolectric.buildService(GimService.class).create();
        SERVICES.add(c);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GimService.class),
                c.get().onBind(new Intent(app, GimService.class)));
        // The service's private mMessageEmitter field turning non-null, read by reflection, is the
        // sign that it has connected.
        waitFor(() -> ReflectionHelpers.getField(c.get(), "mMessageEmitter") != null);
        return c.get();
    }

    /**
     * The list has header views, so its adapter is a HeaderViewListAdapter, and the wrapped
     * adapter's count excludes the headers.
     */
    static int rows(ListView lv) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The texts that view id shows in each row of the list. */
    static List<String> column(ListView lv, int id) {
        // Each row view is built fresh with getView and no recycled view, independent of what is
        // on screen.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(lv); i++) {
            texts.add(((TextView) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()
                    .getView(i, null, lv).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A client user on the IM server, speaking its wire format (one JSON object a line). */
    static class Peer implements Closeable {
        final String id;
        /**
         * Copy-on-write because the reader thread appends while heard() iterates on the test
         * thread.
         */
        final List<JsonObject> got = new CopyOnWriteArrayList<>();
        private final Socket socket;
        private final Writer out;
        private int syncs;

        Peer(String id) throws IOException {
            this.id = id;
            socket = new Socket("127.0.0.1", 10000);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Parses each line into a JSON object until end of stream. An IOException, including
            // the one close() causes, ends the thread quietly.
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        got.add(JsonParser.parseString(line).getAsJsonObject());
                    }
                } catch (IOException ignored) {
                }
            });
            // A daemon, so a reader blocked in readLine cannot keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
            // The constructor returns only after the server answers the bind with body "ok".
            send("bind", null, null, null);
            waitFor(() -> heard("bind", "ok"));
        }

        void say(String to, String name, String body) throws IOException {
            send("msg", to, name, body);
        }

        /** Returns once the server has handled everything sent so far (it echoes a message to oneself). */
        void flush() throws IOException {
            // The counter makes each mark unique for this peer, so the echo of an earlier flush
            // cannot end a later one.
            String mark = "sync" + (++syncs);
            say(id, id, mark);
            waitFor(() -> heard("msg", mark));
        }

        boolean heard(String cmd, String body) {
            for (JsonObject m : got) {
                // Messages without a body, such as ones sent with a null body, never match.
                if (cmd.equals(m.get("cmd").getAsString()) && m.has("body") && body.equals(m.get("body").getAsString())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Every message carries type 1. A null argument is stored as JSON null.
         */
        private void send(String cmd, String to, String name, String body) throws IOException {
            JsonObject m = new JsonObject();
            m.addProperty("cmd", cmd);
            m.addProperty("fromId", id);
            m.addProperty("fromName", name);
            m.addProperty("toId", to);
            m.addProperty("type", 1);
            m.addProperty("body", body);
            // One JSON object per line, flushed at once so the server sees it without delay.
            out.write(m + "\n");
            out.flush();
        }

        @Override
        public void close() throws IOException {
            // Closing the socket also ends the reader thread's readLine.
            socket.close();
        }
    }
}

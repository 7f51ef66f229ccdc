/*
 * Runs a one-to-one chat with the peer given by the intent extras. onCreate prepends stored
 * history fetched over HTTP. send writes a text message through the GimService binder and appends
 * it to the list only after the write reports success. The service is bound in onResume and
 * unbound in onPause, so sending and live receiving work only while the screen is in the
 * foreground and connected. Live messages from the peer are appended to the list; messages from
 * anyone else are handed back to the service for a notification.
 */
package com.zalnonix.huiyuanlawyer.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gx.gim.client.listener.ChannelReadListener;
import com.gx.gim.client.listener.ChannelWriteListener;
import com.gx.gim.message.MessageBodyTypeEnum;
import com.gx.gim.packet.MessageClass;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.Api;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.BaseChatMessage;
import com.zalnonix.huiyuanlawyer.model.bean.ChatEntity;
import com.zalnonix.huiyuanlawyer.model.bean.ChatReceiveMessage;
import com.zalnonix.huiyuanlawyer.model.bean.ChatSendMessage;
import com.zalnonix.huiyuanlawyer.model.bean.RefreshChat;
import com.zalnonix.huiyuanlawyer.model.presenter.UserHelper;
import com.zalnonix.huiyuanlawyer.service.GimService;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.EmojiGridView;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 聊天：历史消息、发送文字和表情、接收对方消息
 */
public class ChatActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_chat)
    RecyclerView rvChat;
    @BindView(R.id.et_msg)
    EditText etMsg;
    @BindView(R.id.egv_emoji)
    EmojiGridView egvEmoji;

    /**
     * Peer identity from the launching intent. toId filters live messages and is sent as
     * faceUserId for history; toName and toAvatar label the peer's rows.
     */
    private String toId;
    private String toName;
    private String toAvatar;
    private String myName;
    private String myAvatar;
    private ChatAdapter adapter;
    /**
     * Emoji strings in the same order as the grid, so a clicked position maps straight to its
     * string.
     */
    private final List<String> emojis = new ArrayList<>();

    /**
     * The connection is set in onResume and the binder once onServiceConnected runs. While the
     * binder is still null, send falls through to its catch.
     */
    private ServiceConnection connection;
    private GimService.GimBinder gimBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        toId = getIntent().getStringExtra("toId");
        toName = getIntent().getStringExtra("toName");
        toAvatar = getIntent().getStringExtra("toAvatar");
        // Own display name is the nickname when it is non-empty, otherwise the real name; it is
        // stamped on outgoing messages and on own history rows.
        myName = TextUtils.isEmpty(GlobalParams.getNickname()) ? GlobalParams.getName() : GlobalParams.getNickname();
        myAvatar = Api.IMG_PRE + GlobalParams.getIconUrl();
        tvTitle.setText(toName);
        UserHelper.saveChatUser(new ChatEntity(toId, toName, toAvatar));

        adapter = new ChatAdapter(new ArrayList<BaseChatMessage>());
        rvChat.setLayoutManager(new LinearLayoutManager(this));
        rvChat.setAdapter(adapter);

        // The inclusive range 0x1F600 to 0x1F64F gives 80 emoji. Each lies above U+FFFF, so
        // Character.toChars returns a surrogate pair of length 2.
        for (int code = 0x1F600; code <= 0x1F64F; code++) {
            emojis.add(new String(Character.toChars(code)));
        }
        egvEmoji.setEmojiData(emojis);
        egvEmoji.setEmojiClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> emojiAdapter, View view, int position) {
                // getSelectionStart returns -1 when the field has no cursor, so the index is
                // clamped to 0 and the emoji is inserted at the start instead of throwing.
                etMsg.getText().insert(Math.max(0, etMsg.getSelectionStart()), emojis.get(position));
            }
        });
        loadHistory();
    }

    /**
     * Requests the stored conversation between the current user and toId and prepends it to the
     * list. It runs once per onCreate, not on each resume.
     */
    private void loadHistory() {
        HttpUtils.post(Api.Chat.HISTORY_MESSAGE)
                .tag(this)
                .params("userId", GlobalParams.getUserId())
                .params("faceUserId", toId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // Success is signalled by the string "0". Any other value shows the
                            // server message and adds nothing.
                            if (!"0".equals(json.optString("success"))) {
                                showToast(json.optString("message"));
                                return;
                            }
                            JSONArray data = json.optJSONArray("data");
                            List<BaseChatMessage> history = new ArrayList<>();
                            for (int i = 0; data != null && i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                // Image items show the placeholder text instead of their content,
                                // the same rule the live read listener applies.
                                String text = item.optInt("type") == MessageBodyTypeEnum.img.getCode() ? "[图片]" : item.optString("content");
                                // The sender decides the side. Items from the current user become
                                // own rows with own avatar and name; all others become peer rows.
                                if (TextUtils.equals(GlobalParams.getUserId(), item.optString("fromId"))) {
                                    history.add(new ChatSendMessage(text, myAvatar, myName));
                                } else {
                                    history.add(new ChatReceiveMessage(text, toAvatar, toName));
                                }
                            }
                            // Index 0 places history above any message already appended while the
                            // request was in flight.
                            adapter.addData(0, history);
                            scrollToEnd();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.rl_left, R.id.tv_emoji, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_emoji:
                egvEmoji.setVisibility(egvEmoji.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_send:
                send();
                break;
        }
    }

    private void send() {
        // Input is trimmed first, so text of only spaces counts as empty and is refused. The body
        // that is sent is the trimmed text.
        final String text = etMsg.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("不能发送空白消息");
            return;
        }
        MessageClass.Message message = MessageClass.Message.newBuilder()
                .setFromId(GlobalParams.getUserId())
                .setFromName(myName)
                .setFromFaceImg(myAvatar)
                .setToId(toId)
                .setType(MessageBodyTypeEnum.text.getCode())
                .setBody(text)
                .build();
        try {
            // onWrite is moved to the UI thread before it touches the adapter. The bubble is added
            // only on success, using the text captured before the field was cleared.
            gimBinder.sendMessage(message, new ChannelWriteListener() {
                @Override
                public void onWrite(final boolean success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                adapter.addData(new ChatSendMessage(text, myAvatar, myName));
                                scrollToEnd();
                            } else {
                                showToast("发送失败");
                            }
                        }
                    });
                }
            });
            etMsg.setText("");
        } catch (Exception e) {
            // The binder or its emitter is not ready until the service has connected and bound.
            showToast("正在连接聊天服务器，请稍后再试");
        }
    }

    private void scrollToEnd() {
        // Skipped on an empty list, where the last position would be -1.
        if (adapter.getItemCount() > 0) {
            rvChat.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh connection is created on each resume, because onPause unbinds the previous one
        // and sets it to null.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                gimBinder = (GimService.GimBinder) service;
                gimBinder.clearNotification();
                gimBinder.setChannelReadListener(new ChannelReadListener() {
                    @Override
                    public void onRead(final MessageClass.Message message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the open peer's messages join this list; a message from
                                // anyone else goes back to the service through notifyMessage.
                                if (TextUtils.equals(message.getFromId(), toId)) {
                                    String text = message.getType() == MessageBodyTypeEnum.img.getCode() ? "[图片]" : message.getBody();
                                    adapter.addData(new ChatReceiveMessage(text, toAvatar, toName));
                                    scrollToEnd();
                                } else {
                                    gimBinder.notifyMessage(message);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Toast.makeText(ChatActivity.this, "与聊天服务器断开", Toast.LENGTH_SHORT).show();
            }
        };
        // The service is started as well as bound, so it keeps running after onPause unbinds it.
        startService(new Intent(this, GimService.class));
        bindService(new Intent(this, GimService.class), connection, Context.BIND_IMPORTANT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gimBinder != null) {
            gimBinder.resetReadListener();
        }
        // Uses the connection created in onResume, so each onPause depends on a matching onResume.
        // The connection is then dropped and rebuilt the next time.
        unbindService(connection);
        connection = null;
        // Posted on every pause so EventBus subscribers can refresh chat data after this screen is
        // left or hidden.
        EventBus.getDefault().post(new RefreshChat());
    }
}

/*
 * Shows a list of emoji strings as an eight-column grid inside a LinearLayout. The constructor
 * inflates the layout and wires a RecyclerView to an adapter that starts with no data. Callers
 * then supply the strings with setEmojiData and receive taps through setEmojiClickListener.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.ui.adapter.EmojiAdapter;

import java.util.List;

public class EmojiGridView extends LinearLayout {

    private EmojiAdapter adapter;

    public EmojiGridView(Context context) {
        this(context, null, -1);
    }

    public EmojiGridView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EmojiGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with attachToRoot false and added by hand, so the findViewById
        // call below, which searches this view's children, can reach the list inside it.
        View layout = inflater.inflate(R.layout.emoji_grid_view, this, false);
        addView(layout);
        RecyclerView recyclerView = findViewById(R.id.emojiList);
        adapter = new EmojiAdapter(R.layout.item_emoji,null);
        // Eight spans per row: for example, 20 emojis fill two full rows and four cells of a
        // third.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 8));
        recyclerView.setAdapter(adapter);
    }

    public void setEmojiData(List<String> emojiData) {
        adapter.setNewData(emojiData);
    }

    public void setEmojiClickListener(com.chad.library.adapter.base.listener.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}

/*
 * Shows each emoji string as the text of one item in a BaseQuickAdapter list, using the layout id
 * passed in.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalnonix.huiyuanlawyer.R;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<String, com.chad.library.adapter.base.viewholder.BaseViewHolder> {

    public EmojiAdapter(int layoutResId, List<String> emoji) {
        super(layoutResId, emoji);
    }

    /**
     * The string is set unchanged on the view with id emoji.
     */
    @Override
    protected void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder helper, String emoji) {
        helper.setText(R.id.emoji,emoji);
    }
}

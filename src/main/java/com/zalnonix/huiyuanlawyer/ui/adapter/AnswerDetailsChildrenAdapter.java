/*
 * Fills one reply row of an answer's nested reply list with the lawyer's name, time, content and
 * avatar; AnswerDetailsAdapter creates a new instance for each answer it binds.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.AnswerDetails;
import com.zalnonix.huiyuanlawyer.ui.widget.CircularImage;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;

import java.util.List;

public class AnswerDetailsChildrenAdapter extends CommonAdapter<AnswerDetails.DataBean.RecordsBean.ChildrenBean> {
    public AnswerDetailsChildrenAdapter(Context mContext, List<AnswerDetails.DataBean.RecordsBean.ChildrenBean> list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void init(BaseViewHolder holder, AnswerDetails.DataBean.RecordsBean.ChildrenBean answer, int position) {
        TextView tvUsername = holder.getView(R.id.item_ask_lawer_tv_username);
        TextView tvTime = holder.getView(R.id.item_ask_lawer_tv_time);
        TextView tvContent = holder.getView(R.id.item_ask_lawer_tv_content);
        CircularImage ivIcon = holder.getView(R.id.item_ask_lawer_iv_icon);
        tvUsername.setText(answer.getLawyerName());
        tvTime.setText(answer.getCreateTime());
        tvContent.setText(answer.getContent());
        // The avatar is requested by appending the lawyer's photo id to a fixed file-open
        // endpoint, the same scheme the parent answer row uses.
        ImageUtils.displaySimpleHeader(ivIcon, "http://www.fileserver.example/ums-file/api/file/open?id=" + answer.getLawyerPhoto());
    }
}

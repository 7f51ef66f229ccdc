/*
 * Binds each answer row with the lawyer's avatar, name, time, content, an adopted badge and a
 * nested list of replies, and lets the user expand or collapse each row's replies. Expansion is
 * kept per position in expandStates, where 0 means collapsed and anything else means expanded. A
 * tap on the toggle row flips the state and calls notifyDataSetChanged, so init rebinds every row
 * and the list, label and arrow follow the map.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.AnswerDetails;
import com.zalnonix.huiyuanlawyer.ui.widget.CircularImage;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerDetailsAdapter extends CommonAdapter<AnswerDetails.DataBean.RecordsBean> {

    /**
     * Keyed by list position, not by answer, so after items are inserted or removed a state
     * belongs to whatever answer now sits at that position.
     */
    Map<Integer, Integer> expandStates = new HashMap<>();

    public AnswerDetailsAdapter(Context mContext, List<AnswerDetails.DataBean.RecordsBean> list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void init(BaseViewHolder holder, AnswerDetails.DataBean.RecordsBean answer, final int position) {
        TextView tvUsername = holder.getView(R.id.item_ask_lawer_tv_username);
        TextView tvTime = holder.getView(R.id.item_ask_lawer_tv_time);
        TextView tvContent = holder.getView(R.id.item_ask_lawer_tv_content);
        CircularImage ivIcon = holder.getView(R.id.item_ask_lawer_iv_icon);
        CircularImage ivAdopted = holder.getView(R.id.item_ask_lawer_iv_adopted);
        ListView lvChildren = holder.getView(R.id.item_ask_lawer_lv_children);
        LinearLayout llCheck = holder.getView(R.id.item_ask_lawer_ll_check);
        TextView tvCheck = holder.getView(R.id.item_ask_lawer_tv_check);
        ImageView ivCheck = holder.getView(R.id.item_ask_lawer_iv_check);

        ImageUtils.displaySimpleHeader(ivIcon, "http://www.fileserver.example/ums-file/api/file/open?id=" + answer.getLawyerPhoto());
        ivAdopted.setVisibility(View.GONE);
        // Only the exact string "1" shows the adopted badge; any other value hides it.
        if(answer.getAdopted().equals("1")){// 是否被采纳
            ivAdopted.setVisibility(View.VISIBLE);
        }else{
            ivAdopted.setVisibility(View.GONE);
        }
        // An answer with no replies hides the toggle row so it cannot be tapped, while the reply
        // list still follows expandStates.
        if(answer.getChildren().size() == 0){
            llCheck.setVisibility(View.GONE);
        }else{
            llCheck.setVisibility(View.VISIBLE);
        }

        // A position without a state (refresh not yet called) shows its replies expanded.
        if(Integer.valueOf(0).equals(expandStates.get(position))){
            lvChildren.setVisibility(View.GONE);
            tvCheck.setText("查看答复");
            ivCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.lawyer_arrow_down_black));
        }else{
            lvChildren.setVisibility(View.VISIBLE);
            tvCheck.setText("隐藏答复");
            ivCheck.setImageDrawable(context.getResources().getDrawable(R.mipmap.lawyer_arrow_up_black));
        }

        llCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing state counts as expanded, so the first tap on such a row stores 0 and
                // collapses it. After refresh, position 2 holds 0, a tap stores 1, and the rebind
                // shows its replies with the up arrow.
                if (Integer.valueOf(0).equals(expandStates.get(position))){
                    expandStates.put(position,1);
                }else{
                    expandStates.put(position,0);
                }
                notifyDataSetChanged();
            }
        });

        tvUsername.setText(answer.getLawyerName());
        tvTime.setText(answer.getCreateTime());
        tvContent.setText(answer.getContent());
        // A new child adapter is built on every bind, so a recycled row always shows the replies
        // of the answer now at this position.
        lvChildren.setAdapter(new AnswerDetailsChildrenAdapter(context, answer.getChildren(), R.layout.item_ask_lawer_child));
    }

    public void refresh(List<AnswerDetails.DataBean.RecordsBean> list){
        this.list = list;
        // Every position of the new list is set to 0, so all replies start collapsed; keys beyond
        // the new size stay in the map.
        for(int i = 0;i<list.size(); i++){
            expandStates.put(i,0);
        }
        notifyDataSetChanged();
    }
}

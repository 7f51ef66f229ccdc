/*
 * Shows one lawyer ranking in a plain ListView filled from a single HTTP request, with the "type"
 * argument choosing which ranking. onActivityCreated reads type, builds a CommonAdapter over
 * rankList and calls getData. getData posts type and replaces the list with the returned records.
 * The same type decides the wording of each row's value column.
 */
package com.zalnonix.huiyuanlawyer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.Api;
import com.zalnonix.huiyuanlawyer.model.bean.RankBean;
import com.zalnonix.huiyuanlawyer.ui.BaseFragment;
import com.zalnonix.huiyuanlawyer.ui.adapter.BaseViewHolder;
import com.zalnonix.huiyuanlawyer.ui.adapter.CommonAdapter;
import com.zalnonix.huiyuanlawyer.ui.widget.CircularImage;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜：参数 type 为 1 时按服务量，为 2 时按采纳率
 */
public class RankListFragment extends BaseFragment {

    @BindView(R.id.lv)
    ListView lv;
    private Unbinder unbinder;
    /**
     * Ranking kind from the arguments; 1 shows service counts, and any other value, including 0
     * when the key is missing, shows the adoption rate.
     */
    private int type;
    private List<RankBean.DataBean.RecordsBean> rankList = new ArrayList<>();
    private CommonAdapter<RankBean.DataBean.RecordsBean> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set before the fragment is attached, or getArguments returns null
        // here.
        type = getArguments().getInt("type");
        // Each row shows rank, avatar, name, law firm and one value column.
        adapter = new CommonAdapter<RankBean.DataBean.RecordsBean>(context, rankList, R.layout.item_rank_list) {
            @Override
            public void init(BaseViewHolder holder, RankBean.DataBean.RecordsBean rank, int position) {
                TextView tvRank = holder.getView(R.id.tv_rank);
                CircularImage ivHead = holder.getView(R.id.iv_head);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvLawfirm = holder.getView(R.id.tv_lawfirm);
                TextView tvValue = holder.getView(R.id.tv_value);
                tvRank.setText(String.valueOf(rank.getRank()));
                ImageUtils.displaySimpleHeader(ivHead, Api.IMG_PRE + rank.getPhoto());
                tvName.setText(rank.getName());
                tvLawfirm.setText(rank.getLawfirm());
                // e.g. type 1 with a service count of 12 gives "服务12次"; any other type gives "采纳率"
                // followed by the adoption rate as the server sent it.
                tvValue.setText(type == 1 ? "服务" + rank.getServiceCount() + "次" : "采纳率" + rank.getAdoptRate());
            }
        };
        lv.setAdapter(adapter);
        getData();
    }

    private void getData() {
        HttpParams params = new HttpParams();
        // The server picks the ranking from this type.
        params.put("type", type);
        HttpUtils.post(Api.Find.LAW_RANK_LIST).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                RankBean result = null;
                try {
                    result = gson.fromJson(response.body(), RankBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Unparsable bodies are ignored and leave the list as it was.
                if (result == null) {
                    return;
                }
                // A code other than "0" shows the server's message and keeps the old rows.
                if (!"0".equals(result.getSuccess())) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each response replaces the whole list; there is no paging.
                rankList.clear();
                rankList.addAll(result.getData().getRecords());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}

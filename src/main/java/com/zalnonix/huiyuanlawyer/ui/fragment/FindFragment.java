/*
 * Offers two entries, one to the consultation square and one to the rankings, wired through
 * ButterKnife.
 */
package com.zalnonix.huiyuanlawyer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.ui.BaseFragment;
import com.zalnonix.huiyuanlawyer.ui.activity.AnswerListActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.RankListActivity;

/**
 * 发现：咨询广场和排行榜入口
 */
public class FindFragment extends BaseFragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Both ids share one handler; the square opens AnswerListActivity with "isSquare" true, while
     * MyFragment sends false to list the user's own answers.
     */
    @OnClick({R.id.ll_square, R.id.ll_rank})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_square:
                startActivity(new Intent(getActivity(), AnswerListActivity.class).putExtra("isSquare", true));
                break;
            case R.id.ll_rank:
                startActivity(new Intent(getActivity(), RankListActivity.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView once the view is gone.
        unbinder.unbind();
    }
}

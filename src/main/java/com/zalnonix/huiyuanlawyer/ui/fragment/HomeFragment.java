/*
 * Builds the home screen as one list: a header with a banner pager and a square entry, then
 * question-and-answer records fetched over HTTP page by page. onRefresh goes back to page 1 and
 * reloads both the banners, through BannerHelper, and the first page. onLoadMore advances the page
 * and appends its records. Results land in askAndReplyList and bannerList, which the two adapters
 * read. EventBus events toggle the unread dot on the message entry and start a full refresh when a
 * network event arrives.
 */
package com.zalnonix.huiyuanlawyer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.Api;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.AskAndReply;
import com.zalnonix.huiyuanlawyer.model.bean.BannerBean;
import com.zalnonix.huiyuanlawyer.model.bean.MsgEvent;
import com.zalnonix.huiyuanlawyer.model.bean.NetworkEvent;
import com.zalnonix.huiyuanlawyer.model.presenter.BannerHelper;
import com.zalnonix.huiyuanlawyer.ui.BaseFragment;
import com.zalnonix.huiyuanlawyer.ui.activity.AnswerDetailsActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.AnswerListActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.LoginActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MsgListActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.HomeAdapter;
import com.zalnonix.huiyuanlawyer.ui.widget.XListView;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：轮播图、咨询广场入口、问答列表，右上角消息入口带未读标记
 */
public class HomeFragment extends BaseFragment implements XListView.IXListViewListener {

    @BindView(R.id.lv)
    XListView lv;
    @BindView(R.id.view_msg_dot)
    View viewMsgDot;
    private Unbinder unbinder;

    private HomeAdapter adapter;
    private BannerHelper bannerHelper;
    private List<AskAndReply.DataBean.RecordsBean> askAndReplyList = new ArrayList<>();
    private List<BannerBean.DataBean> bannerList = new ArrayList<>();
    /**
     * Current page, counted from 1; page 1 replaces the list and later pages append to it.
     */
    private int pageNumber = 1;
    /**
     * Page size sent with every page request.
     */
    private int pageSize = 10;

    /**
     * Pages through the images in bannerList; each page is a new ImageView created on demand and
     * removed when the pager discards it.
     */
    private PagerAdapter bannerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The photo path is prefixed with Api.IMG_PRE to form the full image address.
            ImageUtils.infContentThumb(iv, Api.IMG_PRE + bannerList.get(position).getPhoto());
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner and the square entry sit above HomeAdapter's own header row.
        View header = View.inflate(context, R.layout.header_home, null);
        ViewPager vpBanner = header.findViewById(R.id.vp_banner);
        vpBanner.setAdapter(bannerAdapter);
        header.findViewById(R.id.ll_square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AnswerListActivity.class).putExtra("isSquare", true));
            }
        });
        // Added before setAdapter so the header is part of the list from the start.
        lv.addHeaderView(header);
        adapter = new HomeAdapter(context, askAndReplyList);
        lv.setAdapter(adapter);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own header rows and the adapter's header come before the data.
                int index = position - lv.getHeaderViewsCount() - 1;
                // Taps on headers give a negative index and are ignored; e.g. with two list
                // headers, position 3 is the first record, index 0.
                if (index < 0) {
                    return;
                }
                // The whole record goes to the detail screen as the "RecordsBean" extra.
                startActivity(new Intent(context, AnswerDetailsActivity.class)
                        .putExtra("RecordsBean", askAndReplyList.get(index)));
            }
        });

        bannerHelper = new BannerHelper();
        bannerHelper.setListener(new BannerHelper.BannerListener() {
            @Override
            public void onGetList(List<BannerBean.DataBean> list) {
                // Cleared before copying so a null list empties the banner instead of keeping old
                // images.
                bannerList.clear();
                if (list != null) {
                    bannerList.addAll(list);
                }
                bannerAdapter.notifyDataSetChanged();
            }
        });
        // Registered only after the views and bannerHelper exist, because a sticky MsgEvent is
        // delivered at once on registration and touches viewMsgDot, and onRefresh needs
        // bannerHelper.
        EventBus.getDefault().register(this);
        onRefresh();
    }

    @OnClick(R.id.rl_msg)
    public void onViewClicked(View view) {
        if (GlobalParams.isLogin()) {
            startActivity(new Intent(context, MsgListActivity.class));
        } else {
            startActivity(new Intent(context, LoginActivity.class).putExtra("tag", "finish"));
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        pageNumber = 1;
        bannerHelper.getList();
        getData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so getData asks for the next page; e.g. after page 1
        // this requests page 2, whose records are appended.
        pageNumber++;
        getData();
    }

    private void getData() {
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        HttpUtils.post(Api.Home.INDEX_ISSUE_LIST).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both indicators stop on every response, whichever gesture started it.
                lv.stopRefresh();
                lv.stopLoadMore();
                AskAndReply askAndReply = null;
                try {
                    askAndReply = gson.fromJson(response.body(), AskAndReply.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // An unparsable body leaves askAndReply null, and the list stays as it was.
                if (askAndReply == null) {
                    return;
                }
                // The server marks success with "0"; any other value shows its message and keeps
                // the current list.
                if (!"0".equals(askAndReply.getSuccess())) {
                    Toast.makeText(context, askAndReply.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first page clears, so pull-to-refresh replaces the list and load-more
                // appends.
                if (pageNumber == 1) {
                    askAndReplyList.clear();
                }
                askAndReplyList.addAll(askAndReply.getData().getRecords());
                // The footer hint reads "没有更多了" on the last page and "查看更多" otherwise.
                lv.getmFooterView().getmHintView().setText(askAndReply.getData().isLastPage() ? "没有更多了" : "查看更多");
                adapter.refresh(askAndReplyList);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                lv.stopRefresh();
                lv.stopLoadMore();
            }
        });
    }

    /**
     * GimService posts 1 (sticky) on an incoming message; MsgListActivity posts 0 when opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(MsgEvent event) {
        // Type 1 shows the unread dot; any other type hides it.
        viewMsgDot.setVisibility(event.getType() == 1 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkEvent(NetworkEvent event) {
        // Every network event reloads from page 1, banners included.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Removes the banner request held by BannerHelper before the view goes away.
        bannerHelper.removeRequest();
        super.onDestroyView();
        // Bindings are released last, after super.onDestroyView.
        unbinder.unbind();
    }
}

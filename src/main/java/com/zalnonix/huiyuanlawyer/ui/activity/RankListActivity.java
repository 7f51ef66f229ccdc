/*
 * Shows two ranking lists in a ViewPager, one RankListFragment per page, under a pair of tab
 * headers. initData builds both fragments, which differ only in their "type" argument, and listens
 * for page changes. Each newly selected page calls changeState, which recolors the headers through
 * clearState and addState. Tapping a header moves the pager with setCurrentItem, which fires the
 * same page listener, so header taps and swipes share one highlight path.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.MainFragmentPagerAdapter;
import com.zalnonix.huiyuanlawyer.ui.fragment.RankListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜activity
 */
public class RankListActivity extends BaseActivity {

    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.view_service)
    View viewService;
    @BindView(R.id.tv_adopt)
    TextView tvAdopt;
    @BindView(R.id.view_adopt)
    View viewAdopt;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    // data
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        ButterKnife.bind(this);
        // initView must run after bind, because it touches the bound title views.
        initView();
        initData();
    }

    private void initView() {
        rlLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("排行榜");
        rlRight.setVisibility(View.GONE);
        ivRight.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rank_list_help));
    }

    private void initData() {
        fragmentList = new ArrayList<>();
        RankListFragment serviceRankFragment = new RankListFragment();
        RankListFragment adoptRankFragment = new RankListFragment();
        Bundle serviceArgs = new Bundle();
        // The "type" argument is the only difference between the two fragments: 1 goes with the
        // service page at index 0, and 2 with the adopt page at index 1.
        serviceArgs.putInt("type", 1);
        serviceRankFragment.setArguments(serviceArgs);
        Bundle adoptArgs = new Bundle();
        adoptArgs.putInt("type", 2);
        adoptRankFragment.setArguments(adoptArgs);
        fragmentList.add(serviceRankFragment);
        fragmentList.add(adoptRankFragment);
        viewPager.setAdapter(new MainFragmentPagerAdapter(this.getSupportFragmentManager(), fragmentList));
        // Only onPageSelected does any work. changeState runs only when the page changes, so
        // before the first change the headers keep the look the layout gives them.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void changeState(int position) {
        // Both tabs are reset first so that exactly one ends up highlighted. For example, moving
        // to position 1 grays the service header and hides its underline, then colors the adopt
        // header orange and shows its underline.
        clearState(tvService, viewService);
        clearState(tvAdopt, viewAdopt);
        switch (position) {
            case 0:
                addState(tvService, viewService);
                break;
            case 1:
                addState(tvAdopt, viewAdopt);
            default:
                break;
        }
    }

    private void addState(TextView textView, View view) {
        textView.setTextColor(getResources().getColor(R.color.rgb_ff8a00));
        view.setVisibility(View.VISIBLE);
    }

    private void clearState(TextView textView, View view) {
        textView.setTextColor(getResources().getColor(R.color.rgb_303030));
        // INVISIBLE, unlike GONE, keeps the underline's space, so the header row does not shift
        // when the highlight moves.
        view.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.rl_left, R.id.rl_right, R.id.ll_service, R.id.ll_adopt})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.rl_left:// 返回
                finish();
                break;
            case R.id.ll_service:// 服务量排行榜
                // setCurrentItem reaches onPageSelected when the page actually changes, and that
                // call updates the header highlight.
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_adopt:// 采纳率排行榜
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}

/*
 * Lets the user pick a law union from a flat list built from the cached GlobalParams.lawUnion,
 * fetching and caching it first when it is still null. Tapping a row posts a SimpleMap of that
 * union's name and id on EventBus and closes the screen. A non-empty "unionName" extra is shown as
 * the current choice.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.Api;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.LawUnion;
import com.zalnonix.huiyuanlawyer.model.bean.SimpleMap;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.CertificationUnionAdapter;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择所在工会，选中后把 SimpleMap(名称, id) 发给 CertificationActivity
 */
public class CertificationUnionActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.lv)
    ListView lv;
    /**
     * The adapter holds this same list, so showData refills it in place rather than replacing it,
     * and the adapter keeps reading the same object.
     */
    private List<LawUnion.DataBean.ChildrenBean> unionList = new ArrayList<>();
    private CertificationUnionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_union);
        ButterKnife.bind(this);
        tvTitle.setText("所在工会");
        String unionName = getIntent().getStringExtra("unionName");
        if (!TextUtils.isEmpty(unionName)) {
            tvCurrent.setText("当前：" + unionName);
        }
        adapter = new CertificationUnionAdapter(context, unionList, R.layout.item_certification_union);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the flattened list, which matches the rows because the adapter
                // reads unionList.
                LawUnion.DataBean.ChildrenBean union = unionList.get(position);
                EventBus.getDefault().post(new SimpleMap(union.getName(), union.getId()));
                finish();
            }
        });
        // The cached value is shared with DataHelper, so whichever loads it first spares the other
        // request.
        if (GlobalParams.lawUnion == null) {
            getData();
        } else {
            showData();
        }
    }

    /**
     * On a parse failure or missing data the dialog closes and the list stays empty with no
     * message. A network error closes the dialog and shows a toast.
     */
    private void getData() {
        showProgressDialogIOS();
        HttpUtils.post(Api.Home.LAW_UNION).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissProgressDialog();
                LawUnion lawUnion = null;
                try {
                    lawUnion = gson.fromJson(response.body(), LawUnion.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (lawUnion == null || lawUnion.getData() == null) {
                    return;
                }
                GlobalParams.lawUnion = lawUnion;
                showData();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissProgressDialog();
                showToast("网络错误，请重试");
            }
        });
    }

    private void showData() {
        unionList.clear();
        // Only the children of each top-level entry become rows; the top-level entries themselves
        // are not selectable, and groups with null children are skipped. Example: groups with 3
        // and 2 children give 5 rows, and position 4 is the second child of the second group.
        for (LawUnion.DataBean dataBean : GlobalParams.lawUnion.getData()) {
            if (dataBean.getChildren() != null) {
                unionList.addAll(dataBean.getChildren());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked(View view) {
        finish();
    }
}

/*
 * Callbacks for a list screen: it gets the fetched CommListBean.DataBean items, or an error
 * signal.
 */
package com.zalnonix.huiyuanlawyer.model.view;

import com.zalnonix.huiyuanlawyer.model.bean.CommListBean;

import java.util.List;

public interface CommListView {
    void setCommList(List<CommListBean.DataBean> result);
    void error();
}

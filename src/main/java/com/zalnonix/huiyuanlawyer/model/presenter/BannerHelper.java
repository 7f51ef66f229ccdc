/*
 * Fetches the banner list and passes its parsed items to a listener set with setListener. getList
 * posts an empty parameter set tagged with this helper, parses a 200 body into BannerBean with
 * Gson and forwards getData(). removeRequest cancels by that tag and drops the listener so no late
 * reply is delivered.
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import com.zalnonix.huiyuanlawyer.model.bean.BannerBean;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.L;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class BannerHelper {

    private Gson gson = new Gson();
    private BannerListener listener;

    public void removeRequest(){
        OkGo.getInstance().cancelTag(this);
        this.listener = null;
    }

    /**
     * 获取轮播图列表
     */
    public void getList(){
        HttpParams httpParams = new HttpParams();
        HttpUtils.post("http://www.api.example/ums-lawyer/index/banner")
                .tag(this) //
                .params(httpParams)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only HTTP 200 is handled; other codes that reach onSuccess end with no
                        // callback.
                        if (response.code()==200){
                            BannerBean bannerBean = null;
                            try {
                                L.d("BannerHelper", "轮播图列表" + response.body());
                                // Malformed JSON is printed and leaves bannerBean null, so the
                                // listener is not called at all rather than getting an empty list.
                                bannerBean = gson.fromJson(response.body(), BannerBean.class);
                            }catch (JsonSyntaxException  e){
                                e.printStackTrace();
                            }
                            if (bannerBean!=null){
                                if (listener!=null) {
                                    listener.onGetList(bannerBean.getData());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Failures are not passed to the listener, so onGetList simply never
                        // arrives for them.
                        super.onError(response);
                    }
                });

    }

    /**
     * 轮播图点击事件
     * @param  targetId 目标id
     */
    public void bannerClick(String targetId){
        //TODO  轮播图点击
    }

    /**
     * Set this before getList; a reply that finds a null listener drops its list.
     */
    public void setListener(BannerListener listener){
        this.listener = listener;
    }

    public interface BannerListener{
        void onGetList(List<BannerBean.DataBean> list);
    }
}

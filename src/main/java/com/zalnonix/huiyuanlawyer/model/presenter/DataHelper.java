/*
 * Fetches shared reference data (areas, case categories and law unions) and caches it in static
 * GlobalParams fields. init fires the three requests together with no ordering between them, and
 * each callback stores its result only when the body parses and has non-null data. Area and
 * category arrivals are announced with EventBus events, but the union list is stored silently, so
 * CertificationUnionActivity checks GlobalParams.lawUnion itself and fetches it when it is still
 * null.
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zalnonix.huiyuanlawyer.config.Api;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.AreaBean;
import com.zalnonix.huiyuanlawyer.model.bean.Category;
import com.zalnonix.huiyuanlawyer.model.bean.LawUnion;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载并缓存地区、案件分类和律师协会等公共数据
 */
public class DataHelper {

    private static DataHelper instance;
    private Gson gson = new Gson();

    private DataHelper() {
    }

    /**
     * Lazily creates the instance on first call; later calls return the same object and share its
     * Gson.
     */
    public static DataHelper getInstance() {
        if (instance == null) {
            instance = new DataHelper();
        }
        return instance;
    }

    public void init() {
        getArea();
        getCategory();
        getLawUnion();
    }

    /**
     * 地区，成功后存入GlobalParams.areaBean并发送OnGetAreaBeanEvent
     */
    public void getArea() {
        // None of the three requests overrides onError, so on a network failure the GlobalParams
        // field keeps its previous value and no event is posted.
        HttpUtils.post(Api.Common.AREA).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                AreaBean bean = parse(response.body(), AreaBean.class);
                if (bean != null && bean.getData() != null) {
                    GlobalParams.areaBean = bean;
                    EventBus.getDefault().post(new OnGetAreaBeanEvent());
                }
            }
        });
    }

    /**
     * 案件分类，成功后存入GlobalParams.category并发送OnGetCategoryEvent
     */
    public void getCategory() {
        HttpUtils.post(Api.Answer.LAWYER_CATEGORY_LIST).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Category bean = parse(response.body(), Category.class);
                if (bean != null && bean.getData() != null) {
                    GlobalParams.category = bean;
                    EventBus.getDefault().post(new OnGetCategoryEvent());
                }
            }
        });
    }

    /**
     * 律师协会，成功后存入GlobalParams.lawUnion
     */
    private void getLawUnion() {
        HttpUtils.post(Api.Home.LAW_UNION).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LawUnion bean = parse(response.body(), LawUnion.class);
                if (bean != null && bean.getData() != null) {
                    GlobalParams.lawUnion = bean;
                }
            }
        });
    }

    /**
     * Returns null instead of throwing for malformed JSON. Gson also returns null for an empty
     * body, so callers check for null before reading data.
     */
    private <T> T parse(String body, Class<T> clazz) {
        try {
            return gson.fromJson(body, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class OnGetAreaBeanEvent {
    }

    public static class OnGetCategoryEvent {
    }
}

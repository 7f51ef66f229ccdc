// Stand-in for OkGo's com.lzy.okgo.request.GetRequest: a GET with the parameters as its query string.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    okhttp3.Request.Builder build() {
        HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            if (e.getValue() != null) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return new okhttp3.Request.Builder().url(ub.build()).get();
    }
}

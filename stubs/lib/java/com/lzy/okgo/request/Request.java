// Stand-in for OkGo's request base class: what PostRequest and GetRequest share (tag, params, headers, execute).
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private Object tag;

    Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        for (Map.Entry<String, List<File>> e : httpParams.fileParamsMap.entrySet()) {
            params.putFileParams(e.getKey(), e.getValue());
        }
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** A null value (e.g. no stored token yet) is not sent. */
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public void execute(StringCallback callback) {
        okhttp3.Request.Builder builder = build();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        OkGo.getInstance().execute(builder.tag(tag).build(), callback);
    }

    /** The url, method and body of this request. */
    abstract okhttp3.Request.Builder build();
}

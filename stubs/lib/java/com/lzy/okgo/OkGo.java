// Stand-in for the OkGo HTTP library (com.lzy.okgo.OkGo): the members this app calls, running on OkHttp.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient();
    /** Calls whose result has not been delivered yet; cancelTag removes them. */
    private final List<Call> pending = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /**
     * The application argument is ignored in this stub, unlike OkGo, whose init keeps it as the
     * library's context.
     */
    public OkGo init(Application application) {
        return this;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public void cancelTag(Object tag) {
        synchronized (pending) {
            Iterator<Call> it = pending.iterator();
            while (it.hasNext()) {
                Call call = it.next();
                if (tag != null && tag.equals(call.request().tag())) {
                    call.cancel();
                    it.remove();
                }
            }
        }
    }

    /** Sends the request and hands the result to the callback on the main thread. */
    public void execute(Request request, final StringCallback callback) {
        Call call = client.newCall(request);
        synchronized (pending) {
            pending.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, new Response<String>(-1, null, null, e), callback);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? null : body.string();
                    deliver(call, new Response<>(response.code(), text, response.headers(), null), callback);
                } catch (IOException e) {
                    deliver(call, new Response<String>(-1, null, null, e), callback);
                }
            }
        });
    }

    private void deliver(final Call call, final Response<String> response, final StringCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (!pending.remove(call)) {
                        return;
                    }
                }
                if (response.code() >= 200 && response.code() < 300) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}

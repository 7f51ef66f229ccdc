// Stand-in for OkGo's com.lzy.okgo.model.Response: the result of one call as this app reads it.
package com.lzy.okgo.model;

import okhttp3.Headers;

public class Response<T> {

    private final int code;
    private final T body;
    private final Headers headers;
    /**
     * Kept only for toString; OkGo's Response gives the exception out through getException, which
     * this stub lacks.
     */
    private final Throwable exception;

    public Response(int code, T body, Headers headers, Throwable exception) {
        this.code = code;
        this.body = body;
        this.headers = headers;
        this.exception = exception;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public Headers headers() {
        return headers;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", body=" + body + (exception == null ? "" : ", exception=" + exception) + "}";
    }
}

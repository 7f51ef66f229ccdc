// Stand-in for OkGo's com.lzy.okgo.callback.StringCallback: the hooks this app overrides, called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    /** A failed call: no answer (code -1) or a status outside 2xx. */
    public void onError(Response<String> response) {
    }

    /** After onSuccess or onError. */
    public void onFinish() {
    }
}

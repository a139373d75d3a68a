/* Stand-in for OkGo 2's StringCallback (com.lzy.okgo): the response body as text. */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        String body = response.body().string();
        response.close();
        return body;
    }
}

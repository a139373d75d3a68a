/*
 * Stand-in for OkGo 2's callback base (com.lzy.okgo): convertSuccess turns the response into T on the network
 * thread; the rest are called on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}

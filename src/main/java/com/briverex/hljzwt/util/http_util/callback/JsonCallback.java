/*
 * OkGo callback that parses the reply body with Gson into the subclass's type argument and routes
 * failures to onError, which shows them in a toast.
 */
package com.briverex.hljzwt.util.http_util.callback;

import com.briverex.hljzwt.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 把返回的JSON解析成泛型参数的类型；error_code不为0时转到onError，信息为服务器的error_msg
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new IllegalStateException("服务器错误（" + response.code() + "）");
        }
        // The type is read from the generic superclass, so this works only for a subclass that
        // names T, such as new JsonCallback<BaseModel<Foo>>() {}.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T data = new Gson().fromJson(response.body().charStream(), type);
        response.close();
        // A non-zero error_code becomes an exception, so onError handles the reply instead of
        // onSuccess.
        if (data instanceof BaseModel && ((BaseModel) data).error_code != 0) {
            throw new IllegalStateException("服务器错误：" + ((BaseModel) data).error_msg);
        }
        return data;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // IO failures show a fixed connection message; other failures show their own message, such
        // as the server's error_msg thrown above.
        ToastUtil.showToast(e instanceof IOException ? "连接服务器失败" : e.getMessage());
    }
}

/*
 * Sends OkGo GET and POST requests to paths appended to ConstantUrl.BASE_URL and hands the replies
 * to the given callback. BASE_URL is read on every call, so changing it sends later requests
 * elsewhere. A file upload is a plain post of the params.
 */
package com.briverex.hljzwt.util.http_util;

import com.briverex.hljzwt.ConstantUrl;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

/**
 * 接口请求：路径接在当前地区的服务器地址后
 */
public class HttpUtil {

    public static <T> void httpGet(String path, HttpParams params, AbsCallback<T> callback) {
        OkGo.get(getAbsolteUrl(path)).params(params).execute(callback);
    }

    /** 表单提交（POST）：参数放在请求体里，不进地址 */
    public static <T> void httpPost(String path, HttpParams params, AbsCallback<T> callback) {
        OkGo.post(getAbsolteUrl(path)).params(params).execute(callback);
    }

    /** 上传文件（multipart） */
    public static <T> void uploadFiles(String path, HttpParams params, AbsCallback<T> callback) {
        httpPost(path, params, callback);
    }

    public static String getAbsolteUrl(String path) {
        return ConstantUrl.BASE_URL + path;
    }
}

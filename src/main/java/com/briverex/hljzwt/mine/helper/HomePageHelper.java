/*
 * Works out which open area the home page shows and stores it in the "userInfo" preferences.
 * setDefaultArea first checks those preferences. If an area name was saved before, it restores the
 * label, the ConstantUrl base URLs and ConstantString.area_id from them. If not, it asks the
 * server for the open areas, applies the first one to the same fields and saves it through
 * saveOpenAreaInfo. The keys written by saveOpenAreaInfo are the same ones read by the cached
 * branch, so after one save later launches skip the network.
 */
package com.briverex.hljzwt.mine.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.briverex.hljzwt.ConstantString;
import com.briverex.hljzwt.ConstantUrl;
import com.briverex.hljzwt.homepage.model.OpenAreaModel;
import com.briverex.hljzwt.util.http_util.HttpUtil;
import com.briverex.hljzwt.util.http_util.callback.BaseModel;
import com.briverex.hljzwt.util.http_util.callback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 主页工具类，一些逻辑单独提出
 */

public class HomePageHelper {

    //保存已开放地区信息
    public static void saveOpenAreaInfo(Context context, OpenAreaModel model) {
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("areaName", model.getArea_name());
        editor.putString("areaId", model.getArea_id());
        // Only area_id is copied into the globals here; the two URL globals are set by the caller
        // before this method runs, as in setDefaultArea's success branch.
        ConstantString.area_id = model.getArea_id();
        editor.putString("website", model.getWebsite());
        editor.putString("appsite", model.getAppsite());
        // commit writes synchronously, so the saved area can be read back as soon as this returns.
        editor.commit();
    }

    public static void setDefaultArea(final Context context, final TextView tv_location){
        final SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // getString returns the "" default when the key is absent, so an empty areaName means no
        // area has been saved yet.
        if (!sp.getString("areaName", "").equals("")) {//之前定位过，直接取SP中存储的默认地区
            tv_location.setText(sp.getString("areaName", ""));
            ConstantUrl.BASE_URL = sp.getString("appsite", "");
            ConstantUrl.BASE_URL_WEB_VIEW = sp.getString("website", "");
            ConstantString.area_id = sp.getString("areaId", "");
        } else {//之前没有定位过，获取当前已开放地区信息，默认取第一个为当前地区
            HttpParams param = new HttpParams();
            param.put("appkey", "YOUR_APP_KEY");

            // The request runs asynchronously, so the label keeps its old text until onSuccess
            // runs; an error leaves everything unset and nothing saved.
            HttpUtil.httpGet("/v2/extra/open_areas", param, new JsonCallback<BaseModel<List<OpenAreaModel>>>() {
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                }

                @Override
                public void onSuccess(BaseModel<List<OpenAreaModel>> listData, Call call, Response response) {
                    // If the list is empty, nothing is set or saved, so the next call queries the
                    // server again.
                    if (listData.results.size() > 0) {
                        tv_location.setText(listData.results.get(0).getArea_name());
                        ConstantUrl.BASE_URL = listData.results.get(0).getAppsite();
                        ConstantUrl.BASE_URL_WEB_VIEW = listData.results.get(0).getWebsite();
                        saveOpenAreaInfo(context, listData.results.get(0));
                    }
                }
            });
        }

    }



}

package com.briverex.hljzwt.homepage.model;

/**
 * 收藏接口（favorited / create_favorite / destroy_favorite）的返回结果。
 * results 为 "true"/"false"，Gson 把 JSON 布尔值也读成字符串。
 */
public class FavouriteModel {
    /**
     * error_code is a primitive, so it reads 0 when the key is missing from the response.
     */
    private int error_code;
    private String error_msg;
    private String results;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getResults() {
        return results;
    }
}

/*
 * Holds two mutable server base addresses, one for API calls and one for web pages.
 */
package com.briverex.hljzwt;

/**
 * 服务器地址：默认指向本机，选择地区后换成该地区的地址
 */
public class ConstantUrl {

    public static String BASE_URL = "http://127.0.0.1:8080";

    public static String BASE_URL_WEB_VIEW = "http://127.0.0.1:8080";
}

/*
 * Static helpers used by ApiTask and the adapters. The host property is read on every call, so
 * changing it affects all later requests.
 */
package com.evtezo.car.http;

/**
 * 接口地址与会话。服务器地址取自系统属性 evtezo.api，默认是应用自己的域名。
 */
public class UrlParser {

    private static final String HOST_KEY = "evtezo.api";
    private static final String DEFAULT_HOST = "http://www.evtezo.com";

    /**
     * 登录后的会话 id，每次请求发送时附加。
     */
    public static String sid;

    public static String getHost() {
        return System.getProperty(HOST_KEY, DEFAULT_HOST);
    }

    public static String getUrl(String method) {
        // Joins the host and the method with a single slash, so method "login" gives getHost() +
        // "/login".
        return getHost() + "/" + method;
    }
}

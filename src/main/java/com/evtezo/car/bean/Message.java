/*
 * Read-only bean that Gson fills from getMessages data. MessageAdapter shows its title and
 * content.
 */
package com.evtezo.car.bean;

/**
 * 消息，content 为详情页的地址。
 */
public class Message {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

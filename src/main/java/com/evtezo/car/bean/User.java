/*
 * User data parsed by Gson, for example from login, holding the session sid, uid, type, profile
 * fields and star rating. Only nickname, head and sex have setters, so those are the only fields
 * that can change after parsing.
 */
package com.evtezo.car.bean;

import java.io.Serializable;

/**
 * 用户。type：1 乘客，2 司机。head 为相对主机的路径。
 */
public class User implements Serializable {

    private String sid;
    private int uid;
    private int type;
    private String nickname;
    private String head;
    private int sex;
    private String username;
    private String phone;
    /**
     * The rating shown by OrderAdapter and RecommendOrderAdapter, which read it through
     * getDriver().getStar().
     */
    private int star;

    public String getSid() {
        return sid;
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public int getStar() {
        return star;
    }
}

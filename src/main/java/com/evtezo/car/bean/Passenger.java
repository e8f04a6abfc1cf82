/*
 * Extends User with a pay state, pay time and amount, an on flag, a people count, and a coordinate
 * with its name, each a plain field with a getter and setter.
 */
package com.evtezo.car.bean;

import java.io.Serializable;

/**
 * If User is not itself Serializable, its fields are skipped on serialization and User's no-arg
 * constructor runs on deserialization.
 */
public class Passenger extends User implements Serializable {

    private int isPay;
    private String payTime;
    /**
     * payMoney and payTime are Strings here, while Comment keeps them as a float and a long.
     */
    private String payMoney;
    private int isOn;
    private int people;

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setIsOn(int isOn) {
        this.isOn = isOn;
    }

    public int getIsPay() {

        return isPay;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public int getIsOn() {
        return isOn;
    }

    private String coord;
    private String coord_name;

    public String getCoord() {
        return coord;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public String getCoord_name() {
        return coord_name;
    }

    public void setCoord_name(String coord_name) {
        this.coord_name = coord_name;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }
}

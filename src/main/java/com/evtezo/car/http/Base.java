/*
 * Holds a response envelope: status, code, message, and data kept as raw text.
 */
package com.evtezo.car.http;

public class Base<T> {

    public int status;
    public int code;
    public String msg;

    public String data;
}

/*
 * Parsed form of a pass-through push payload, with every field nested in ExtraEntity. Only getters
 * exist, so Gson fills the fields from JSON keys that match the field names, and keys absent from
 * a given push leave their defaults: 0, 0f or null.
 */
package com.evtezo.car.bean;

import java.util.List;

/**
 * 透传消息，内容都在 extra 里。
 */
public class PushMessage {

    private ExtraEntity extra;

    public ExtraEntity getExtra() {
        return extra;
    }

    /**
     * The class is static so Gson can create it without an enclosing PushMessage instance.
     */
    public static class ExtraEntity {
        private int type;
        private int orderType;
        private DriverOrder order;
        private List<OrderMsg> orderMsg;
        private Order feedBack;
        /**
         * A float, so a fractional price such as 7.5 keeps its fraction.
         */
        private float newPrice;
        private int done;
        private int hour;
        private int status;

        public int getType() {
            return type;
        }

        public int getOrderType() {
            return orderType;
        }

        public DriverOrder getOrder() {
            return order;
        }

        public List<OrderMsg> getOrderMsg() {
            return orderMsg;
        }

        public Order getFeedBack() {
            return feedBack;
        }

        public float getNewPrice() {
            return newPrice;
        }

        public int getDone() {
            return done;
        }

        public int getHour() {
            return hour;
        }

        public int getStatus() {
            return status;
        }
    }
}

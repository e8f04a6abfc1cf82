/*
 * Pairs an order with the route the driver runs. It has only getters, so Gson fills it from
 * response data, for example from searchDriverOrder or finishedOrder.
 */
package com.evtezo.car.bean;

/**
 * 司机的订单：订单本身和司机所跑的路线。
 */
public class DriverOrder {

    private Order order;
    private Route myRoute;

    public Order getOrder() {
        return order;
    }

    public Route getMyRoute() {
        return myRoute;
    }
}

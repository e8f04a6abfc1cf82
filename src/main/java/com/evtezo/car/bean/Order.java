/*
 * Holds one order: the driver, a single passenger, a list of passengers, the route, counts, flags,
 * time, total, and type and status codes. Almost all members are plain getters and setters.
 * removeMyself edits the passengers list in place, dropping entries whose uid matches the app's
 * current user. Serializing an Order also writes driver, passenger, passengers and route, so those
 * objects must be serializable too.
 */
package com.evtezo.car.bean;

import com.evtezo.car.App;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    private User driver;
    private Passenger passenger;
    /**
     * Distinct from passenger above; removeMyself touches only this list.
     */
    private List<Passenger> passengers;
    private Route route;

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    private int people; // 人数

    /**
     * isAllPay, isAllOn and isStart are int flags; this class only sets and reads them through
     * their accessors.
     */
    private int isAllPay;
    private int isAllOn;
    private int isStart;

    private int creater;
    /**
     * time is a long and total a float; no unit or rounding is applied here.
     */
    private long time;
    private long orderid;
    private float total;
    private int orderType;
    private int confirmOrder;
    private int orderStatus;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }


    public List<Passenger> getPassengers() {
        return passengers;
    }

    /**
     * Stored as given, so a later removeMyself also changes the caller's list.
     */
    public void setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
    }

    public User getDriver() {
        return driver;
    }

    public void setDriver(User driver) {
        this.driver = driver;
    }

    public Passenger getPassenger() {
        return passenger;
    }

    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    public long getOrderid() {
        return orderid;
    }

    public void setOrderid(long orderid) {
        this.orderid = orderid;
    }

    public int getIsAllPay() {
        return isAllPay;
    }

    public void setIsAllPay(int isAllPay) {
        this.isAllPay = isAllPay;
    }

    public int getIsAllOn() {
        return isAllOn;
    }

    public void setIsAllOn(int isAllOn) {
        this.isAllOn = isAllOn;
    }

    public int getIsStart() {
        return isStart;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    /**
     * passenger_count is separate from people and from passengers.size(); nothing here keeps them
     * in step, so each must be set on its own.
     */
    private int passenger_count;

    public int getPassenger_count() {
        return passenger_count;
    }

    public void setPassenger_count(int passenger_count) {
        this.passenger_count = passenger_count;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getCreater() {
        return creater;
    }

    public void setCreater(int creater) {
        this.creater = creater;
    }

    public int getConfirmOrder() {
        return confirmOrder;
    }


    public void setConfirmOrder(int confirmOrder) {
        this.confirmOrder = confirmOrder;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    /**
     * Needs a non-null passengers list and a current user. After a removal the index steps back,
     * so the element shifted into its place is checked too.
     */
    public void removeMyself() {
        for (int i = 0; i < passengers.size(); i++) {
            // Every entry with the current user's uid is removed, not just the first: passengers
            // with uids [5, 7, 5] and a current uid of 5 end as [7].
            if (passengers.get(i).getUid() == App.getInstance().getCurrentUser().getUid()) {
                passengers.remove(i--);
            }
        }
    }

    public boolean exists(int uid) {
        if (passengers != null)
            for (Passenger passenger : passengers) {

            }
        return false;
    }
}

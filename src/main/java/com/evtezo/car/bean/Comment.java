/*
 * Holds one record's worth of trip and order data: ids, trip points and coordinates, timing,
 * status and payment fields, and a star value with head and nickname text. Every member is a plain
 * field with a getter and setter that store or return it unchanged, so values are exactly what
 * filled the object. Nothing validates the fields or links them to one another, for example
 * payMoney against shouldPay.
 */
package com.evtezo.car.bean;

public class Comment {

    private int id;
    /**
     * A long, unlike the int id above and the String orderid in AccountRecord.
     */
    private long orderid;
    private int uid;
    /**
     * Capitalised field name; its accessors are getDuid and setDuid.
     */
    private int Duid;
    /**
     * A plain count with no check; zero or negative values are stored as given.
     */
    private int people;
    private String dest;
    private String departure;
    private String setOut;
    private String goBack;
    /**
     * coord, coord_name and tocoord are kept as raw strings; any parsing into numbers happens
     * outside this class.
     */
    private String coord;
    private String coord_name;
    private String tocoord;
    private String direction;
    /**
     * create_time and payTime are longs, while setOut and goBack are Strings, so the two groups
     * need different handling when compared or formatted.
     */
    private long create_time;
    /**
     * ordertype and status are Strings here, while Order keeps its type and status as ints.
     */
    private String ordertype;
    private String status;
    /**
     * An int field that shares a name with the class; getComment() returns this number.
     */
    private int comment;
    private String dvHandle;
    /**
     * shouldPay and isPay are Strings while payMoney is a float, so comparing them needs a
     * conversion first.
     */
    private String shouldPay;
    private String isPay;
    private long payTime;
    private float payMoney;
    /**
     * A String, unlike the numeric ids above.
     */
    private String cpid;
    /**
     * An int with no range check; any value can be set.
     */
    private int star;
    private String head;
    private String nickname;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Takes a long, so values beyond the int range fit.
     */
    public void setOrderid(long orderid) {
        this.orderid = orderid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * The parameter has the same capitalised name as the field, hence the this. prefix.
     */
    public void setDuid(int Duid) {
        this.Duid = Duid;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public void setSetOut(String setOut) {
        this.setOut = setOut;
    }

    public void setGoBack(String goBack) {
        this.goBack = goBack;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public void setCoord_name(String coord_name) {
        this.coord_name = coord_name;
    }

    public void setTocoord(String tocoord) {
        this.tocoord = tocoord;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setDvHandle(String dvHandle) {
        this.dvHandle = dvHandle;
    }

    public void setShouldPay(String shouldPay) {
        this.shouldPay = shouldPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getId() {
        return id;
    }

    public long getOrderid() {
        return orderid;
    }

    public int getUid() {
        return uid;
    }

    public int getDuid() {
        return Duid;
    }

    public int getPeople() {
        return people;
    }

    public String getDest() {
        return dest;
    }

    public String getDeparture() {
        return departure;
    }

    public String getSetOut() {
        return setOut;
    }

    public String getGoBack() {
        return goBack;
    }

    public String getCoord() {
        return coord;
    }

    public String getCoord_name() {
        return coord_name;
    }

    public String getTocoord() {
        return tocoord;
    }

    public String getDirection() {
        return direction;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getStatus() {
        return status;
    }

    public int getComment() {
        return comment;
    }

    public String getDvHandle() {
        return dvHandle;
    }

    public String getShouldPay() {
        return shouldPay;
    }

    public String getIsPay() {
        return isPay;
    }

    public long getPayTime() {
        return payTime;
    }

    public float getPayMoney() {
        return payMoney;
    }

    public String getCpid() {
        return cpid;
    }

    public int getStar() {
        return star;
    }

    public String getHead() {
        return head;
    }

    public String getNickname() {
        return nickname;
    }
}

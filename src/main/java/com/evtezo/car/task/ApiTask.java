/*
 * A static facade over the server endpoints. Each method turns its arguments into string pairs and
 * either posts at once with the caller's callback or returns the builder for the caller to post;
 * addOrder, advanceOrder and both polling calls return the builder. Numbers become text through ""
 * + value, so floats keep Java formatting: money 10f is sent as "10.0". The callback's type
 * argument decides how the response data is parsed, so it must match what the endpoint returns.
 */
package com.evtezo.car.task;

import com.evtezo.car.bean.Account;
import com.evtezo.car.bean.AccountRecord;
import com.evtezo.car.bean.Comment;
import com.evtezo.car.bean.DriverOrder;
import com.evtezo.car.bean.LunBo;
import com.evtezo.car.bean.Message;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.Position;
import com.evtezo.car.bean.Route;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.UrlParser;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.http.request.OkHttpRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 服务器接口。每个方法对应一个 POST 接口 {BASE}/方法名，表单提交，sid 在发送时附加。
 * 参数以 key,value 成对给出。
 */
public class ApiTask {

    /**
     * Each call creates a fresh builder, so requests share no state. The varargs must form
     * key,value pairs.
     */
    private static OkHttpRequest.Builder api(String method, String... params) {
        return new OkHttpRequest.Builder().url(UrlParser.getUrl(method)).params(params);
    }

    /**
     * There are no parameters, and the data is parsed as a single LunBo.
     */
    public static void getSplash(ResultCallback<LunBo> callback) {
        api("getSplash").post(callback);
    }

    public static void getLunBo(int cate, ResultCallback<List<LunBo>> callback) {
        // cate is sent as decimal text, so 3 becomes "3".
        api("getLunBo", "cate", "" + cate).post(callback);
    }

    public static void getVerify(String phone, ResultCallback<String> callback) {
        // The data arrives as a String: plain text stays as it is, and an object arrives as its
        // JSON text.
        api("getVerify", "phone", phone).post(callback);
    }

    public static void register(String phone, String code, String nickname, String password, int sex, ResultCallback<NoData> callback) {
        // sex is sent as decimal text. NoData means success is reported even when the server sends
        // no data.
        api("register", "phone", phone, "code", code, "nickname", nickname, "password", password, "sex", "" + sex).post(callback);
    }

    public static void login(String username, String password, String cid, ResultCallback<User> callback) {
        // A null cid is left out of the form. A sid is attached only when UrlParser.sid is already
        // set when this is sent.
        api("login", "username", username, "password", password, "cid", cid).post(callback);
    }

    public static void forget(String phone, String code, String password, ResultCallback<NoData> callback) {
        api("forget", "phone", phone, "code", code, "password", password).post(callback);
    }

    public static void editMyInfo(String field, String value, ResultCallback<NoData> callback) {
        // The field name is whatever the caller passes, so this single endpoint covers any
        // editable field.
        api("editMyInfo", "field", field, "value", value).post(callback);
    }

    public static void uploadAvatar(File file, ResultCallback<String> callback) {
        // Sent as multipart with the file in a part named "file", and upload progress reaches the
        // callback's inProgress.
        api("uploadAvatar").files("file", file).post(callback);
    }

    public static void getMessages(ResultCallback<List<Message>> callback) {
        api("getMessages").post(callback);
    }

    public static void feedBack(String content, ResultCallback<NoData> callback) {
        api("feedBack", "content", content).post(callback);
    }

    public static void enrollOrder(String name, String idCard, String school, String project, String number,
                                   String phone, String carType, int isBen, ResultCallback<NoData> callback) {
        // isBen is sent as decimal text, and any null string among the arguments is left out.
        api("enrollOrder", "name", name, "idCard", idCard, "school", school, "project", project,
                "number", number, "phone", phone, "carType", carType, "isBen", "" + isBen).post(callback);
    }

    public static void getAccount(ResultCallback<Account> callback) {
        api("getAccount").post(callback);
    }

    /**
     * 钱包收支记录（AccountAct）。
     */
    public static void getAccountRecords(ResultCallback<List<AccountRecord>> callback) {
        api("getAccountRecords").post(callback);
    }

    public static void pay(long orderid, float money, String pid, int op, ResultCallback<NoData> callback) {
        // orderid is sent as long text and money as float text, so 12.5f becomes "12.5" and 8f
        // becomes "8.0".
        api("pay", "orderid", "" + orderid, "money", "" + money, "pid", pid, "op", "" + op).post(callback);
    }

    public static void getHistoryOrders(ResultCallback<List<Order>> callback) {
        api("getHistoryOrders").post(callback);
    }

    public static void getMyComments(ResultCallback<List<Comment>> callback) {
        api("getMyComments").post(callback);
    }

    public static void getMyCount(ResultCallback<String> callback) {
        api("getMyCount").post(callback);
    }

    /**
     * orderType 为 -1 时返回列表，否则返回一个订单或 null；T 由回调决定。
     */
    public static <T> void getMyOrder(int orderType, ResultCallback<T> callback) {
        // The callback's declared type controls parsing, so with -1 declare a list type such as
        // List<Order>. If there is no order, onResponse receives null.
        api("getMyOrder", "orderType", "" + orderType).post(callback);
    }

    public static void getRoute(String key, String position, ResultCallback<List<Route>> callback) {
        // position is sent unchanged, so its format is chosen by the caller.
        api("getRoute", "key", key, "position", position).post(callback);
    }

    public static void getPoint(String key, int type, ResultCallback<List<Position>> callback) {
        api("getPoint", "key", key, "type", "" + type).post(callback);
    }

    public static OkHttpRequest.Builder addOrder(Map<String, String> params) {
        // The map is merged into the builder, which is returned unsent so the caller can post it
        // once or several times.
        return api("addOrder").params(params);
    }

    public static OkHttpRequest.Builder advanceOrder(Map<String, String> params) {
        return api("advanceOrder").params(params);
    }

    public static OkHttpRequest.Builder pollingReceive() {
        // No parameters are added. Because the sid is attached on each send, one builder can be
        // posted repeatedly for polling.
        return api("pollingReceive");
    }

    public static OkHttpRequest.Builder pollingWaiting() {
        // Same pattern as pollingReceive: the caller posts the returned builder as often as
        // needed.
        return api("pollingWaiting");
    }

    public static void searchOrder(int dest, int departure, int people, ResultCallback<List<Order>> callback) {
        // dest, departure and people are all sent as decimal text.
        api("searchOrder", "dest", "" + dest, "departure", "" + departure, "people", "" + people).post(callback);
    }

    public static void createOrder(int people, int dest, int departure, String coord, String coord_name,
                                   long setOut, float distance, int duration, ResultCallback<Order> callback) {
        // setOut is sent as long text and distance as float text, and a null coord or coord_name
        // is left out.
        api("createOrder", "people", "" + people, "dest", "" + dest, "departure", "" + departure,
                "coord", coord, "coord_name", coord_name, "setOut", "" + setOut,
                "distance", "" + distance, "duration", "" + duration).post(callback);
    }

    public static void mergeOrder(long orderid, int people, String coord, String coord_name, ResultCallback<NoData> callback) {
        // orderid is a long here, while mergeDinnerOrder takes it as a String and sends it
        // unchanged.
        api("mergeOrder", "orderid", "" + orderid, "people", "" + people, "coord", coord,
                "coord_name", coord_name).post(callback);
    }

    public static void addDinnerOrder(int people, String coord, String coord_name, String tocoord, String tocoord_name,
                                      long setOut, float distance, int duration, ResultCallback<Order> callback) {
        api("addDinnerOrder", "people", "" + people, "coord", coord, "coord_name", coord_name,
                "tocoord", tocoord, "tocoord_name", tocoord_name, "setOut", "" + setOut,
                "distance", "" + distance, "duration", "" + duration).post(callback);
    }

    public static void mergeDinnerOrder(String orderid, int people, String coord, String coord_name, ResultCallback<NoData> callback) {
        api("mergeDinnerOrder", "orderid", orderid, "people", "" + people, "coord", coord,
                "coord_name", coord_name).post(callback);
    }

    public static void decision(int id, int op, ResultCallback<Order> callback) {
        // id and op are sent as decimal text, and the data is parsed as an Order.
        api("decision", "id", "" + id, "op", "" + op).post(callback);
    }

    public static void decisionDinner(int id, int op, ResultCallback<Order> callback) {
        // Same parameters and result type as decision, sent to a separate endpoint.
        api("decisionDinner", "id", "" + id, "op", "" + op).post(callback);
    }

    public static void confirmOrder(long orderid, float distance, int duration, ResultCallback<NoData> callback) {
        // distance is sent as float text, so 3f becomes "3.0".
        api("confirmOrder", "orderid", "" + orderid, "distance", "" + distance, "duration", "" + duration).post(callback);
    }

    public static void getOn(long orderid, ResultCallback<NoData> callback) {
        api("getOn", "orderid", "" + orderid).post(callback);
    }

    public static void revokeOrder(long orderid, int orderType, ResultCallback<NoData> callback) {
        // Both orderid and orderType are sent so the server can tell which kind of order to
        // revoke.
        api("revokeOrder", "orderid", "" + orderid, "orderType", "" + orderType).post(callback);
    }

    public static void addComment(String orderid, int star, ResultCallback<NoData> callback) {
        // orderid is a String here and is sent unchanged, while star goes as decimal text.
        api("addComment", "orderid", orderid, "star", "" + star).post(callback);
    }

    public static void recommendOrder(String uid, String orderName, ResultCallback<List<Order>> callback) {
        // uid is taken as a String and sent unchanged.
        api("recommendOrder", "uid", uid, "orderName", orderName).post(callback);
    }

    public static void searchDriverOrder(ResultCallback<DriverOrder> callback) {
        // There are no parameters, and the data is parsed as a DriverOrder.
        api("searchDriverOrder").post(callback);
    }

    public static void getWork(ResultCallback<String> callback) {
        api("getWork").post(callback);
    }

    public static void setDirection(int direction, ResultCallback<NoData> callback) {
        // direction is sent as decimal text.
        api("setDirection", "direction", "" + direction).post(callback);
    }

    public static void startCar(long orderid, ResultCallback<NoData> callback) {
        api("startCar", "orderid", "" + orderid).post(callback);
    }

    public static void finishedOrder(long orderid, ResultCallback<DriverOrder> callback) {
        // The response data is parsed as a DriverOrder, unlike the other order actions, which use
        // NoData.
        api("finishedOrder", "orderid", "" + orderid).post(callback);
    }
}

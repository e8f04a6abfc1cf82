// Stand-in for the app's backend server: the endpoints that com.evtezo.car.task.ApiTask calls
// (POST {host}/<method>, form fields, sid for the session), answered from in-memory state that is
// seeded from /server/seed.json. Pushes are kept in a per-user outbox instead of being sent.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Server {

    static final Gson GSON = new Gson();
    /** Methods that work without a session. */
    static final String OPEN = ",getSplash,getLunBo,recommendOrder,getRoute,getPoint,getVerify,register,login,forget,enrollOrder,feedBack,";
    static final String DRIVER = ",searchDriverOrder,getWork,setDirection,startCar,finishedOrder,getMyCount,";

    // ---- state ----
    static class U {
        int uid, type, sex, route, work, star, starCount, done, worked, score, vip, direction;
        String username, phone, password, nickname, head = "", car, cid = "", sid;
        double wallet;
        long created;
        List<Cp> coupons = new ArrayList<>();
        List<JsonObject> records = new ArrayList<>();
    }

    static class Cp {
        int id, cate, discount, days;
        float cost;
        long deadline, time;
        String ch;
        boolean used;
    }

    static class P {
        int id, type;
        String address;
        double latitude, longitude;
    }

    static class R {
        int id, from, to;
        float price;
    }

    static class L {
        int id, category_id;
        String title, cover_path, title_color, weight, link = "", description = "";
    }

    static class Msg {
        int id, uid;
        String title, text;
        long time;
    }

    static class Pa {
        int uid, people, isOn = 1, isPay;
        String coord, coord_name, payTime = "", payMoney = "";
    }

    static class O {
        long id, time, started, booked = now();
        int type, status = 1, isStart, confirm, creator, driver, direction, routeId, duration;
        float distance, fare;
        P from, to;
        List<Pa> ps = new ArrayList<>();
    }

    static class M {
        int id, uid, people, status;
        long orderid;
        String coord, coord_name;
    }

    static class C {
        int id, uid, duid, star;
        long orderid, time;
    }

    static class Seed {
        List<U> users;
        List<P> points;
        List<R> routes;
        List<L> lunbo, splash;
        List<Msg> messages;
        U register;
        List<Map<String, String>> orders;
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Seed seed;
    final Map<Integer, U> users = new LinkedHashMap<>();
    final Map<String, U> sids = new HashMap<>();
    final Map<Integer, P> points = new LinkedHashMap<>();
    final Map<Long, O> orders = new LinkedHashMap<>();
    final List<M> msgs = new ArrayList<>();
    final List<C> comments = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>(), enrolments = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<Integer, List<String>> outbox = new HashMap<>();
    final Random random = new Random();
    int nextId = 1000;
    long nextOrder = 10001;
    HttpServer http;

    Server() {
        InputStream in = Server.class.getResourceAsStream("/server/seed.json");
        seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        for (P p : seed.points) points.put(p.id, p);
        for (U u : seed.users) {
            users.put(u.uid, u);
            u.created = now();
            List<Cp> cs = new ArrayList<>(u.coupons);
            u.coupons.clear();
            for (Cp c : cs) grant(u, c);
        }
        try {
            for (Map<String, String> o : seed.orders) {
                o.put("setOut", "" + (now() + Long.parseLong(o.get("hours")) * 3600));
                call(o.get("method"), o, find(o.get("by")), null, "");
            }
        } catch (Fail f) {
            throw new IllegalStateException(f.getMessage());
        }
    }

    // ---- API for tests and the start command ----

    public static Server start(int port) throws IOException {
        final Server s = new Server();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange x) throws IOException {
                s.handle(x);
            }
        });
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verify code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Push payloads (JSON text, as the push service would deliver them) sent to the user, oldest first. */
    public synchronized List<String> outbox(String phone) {
        U u = find(phone);
        return u == null ? new ArrayList<String>() : new ArrayList<>(box(u.uid));
    }

    /** Puts a driver on or off duty (no app screen does this). */
    public synchronized void setWork(String phone, boolean on) {
        U d = find(phone);
        d.work = on ? 1 : 0;
        if (on) dispatch(d);
    }

    /** The feedback texts received, oldest first (no app call reads them back). */
    public synchronized List<String> feedbacks() {
        List<String> l = new ArrayList<>();
        for (JsonObject f : feedbacks) l.add(f.get("content").getAsString());
        return l;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "8080"));
        Server s = start(port);
        System.out.println("server on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.port() + "/");
    }

    // ---- HTTP ----

    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        if ("GET".equals(x.getRequestMethod())) {
            serveGet(x, path);
            return;
        }
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> upload = new HashMap<>();
        form(x.getRequestURI().getRawQuery(), p);
        byte[] body = read(x.getRequestBody());
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p, upload);
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        JsonObject env = new JsonObject();
        try {
            JsonElement data;
            synchronized (this) {
                data = call(path.substring(path.lastIndexOf('/') + 1), p, sids.get(p.get("sid")), upload,
                        "http://" + x.getRequestHeaders().getFirst("Host"));
            }
            env.addProperty("status", 1);
            env.addProperty("code", 0);
            env.addProperty("msg", "ok");
            env.add("data", data);
        } catch (Fail f) {
            env.addProperty("status", 0);
            env.addProperty("code", f.code);
            env.addProperty("msg", f.getMessage());
        } catch (NumberFormatException | NullPointerException e) {
            env.addProperty("status", 0);
            env.addProperty("code", 400);
            env.addProperty("msg", "参数错误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("status", 0);
            env.addProperty("code", 500);
            env.addProperty("msg", "服务器错误");
        }
        send(x, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    void serveGet(HttpExchange x, String path) throws IOException {
        byte[] b;
        String type = "image/jpeg";
        synchronized (this) {
            b = files.get(path);
            if (path.startsWith("/message/")) {
                for (Msg m : seed.messages)
                    if (path.equals("/message/" + m.id)) {
                        b = ("<html><head><meta charset=\"utf-8\"><title>" + m.title + "</title></head><body><h3>" + m.title
                                + "</h3><p>" + m.text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                        type = "text/html; charset=utf-8";
                    }
            }
            List<L> all = new ArrayList<>(seed.lunbo);
            all.addAll(seed.splash);
            for (L l : all)
                if (path.equals(l.cover_path)) {
                    BufferedImage img = new BufferedImage(720, 360, BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics g = img.getGraphics();
                    g.setColor(Color.decode(l.title_color));
                    g.fillRect(0, 0, 720, 360);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", out);
                    b = out.toByteArray();
                    type = "image/png";
                }
        }
        if (b == null) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(x, 200, type, b);
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        OutputStream out = x.getResponseBody();
        out.write(b);
        out.close();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Minimal multipart/form-data: text parts go to p, file parts (with a filename) to upload. */
    static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> upload) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + boundary)) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) upload.put(name, bytes);
            else p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    // ---- the endpoints ----

    JsonElement call(String m, Map<String, String> p, U u, Map<String, byte[]> upload, String host) throws Fail {
        if (u == null && !OPEN.contains("," + m + ",")) throw new Fail(401, "请先登录");
        if (DRIVER.contains("," + m + ",") && u.type != 2) throw new Fail(403, "仅司机可用");
        O o;
        Pa a;
        JsonArray list = new JsonArray();
        switch (m) {
            case "getSplash": {
                L best = null;
                for (L l : seed.splash) if (best == null || num(l.weight) > num(best.weight)) best = l;
                if (best == null) throw new Fail(404, "暂无启动图");
                return GSON.toJsonTree(best);
            }
            case "getLunBo": {
                List<L> ls = new ArrayList<>();
                for (L l : seed.lunbo) if (l.category_id == i(p, "cate")) ls.add(l);
                Collections.sort(ls, new Comparator<L>() {
                    public int compare(L a, L b) {
                        return Double.compare(num(a.weight), num(b.weight));
                    }
                });
                return GSON.toJsonTree(ls);
            }
            case "getVerify": {
                String phone = phone(p.get("phone"));
                String code = String.format(Locale.US, "%04d", random.nextInt(10000));
                codes.put(phone, code);
                System.out.println("verify code for " + phone + ": " + code);
                return GSON.toJsonTree(code);
            }
            case "register": {
                String phone = phone(p.get("phone"));
                if (find(phone) != null) throw new Fail(409, "该手机号已注册");
                if (!codes.containsKey(phone)) throw new Fail(400, "请先获取验证码");
                if (!s(p, "code").equals(codes.get(phone))) throw new Fail(400, "请填写正确的验证码。");
                String nick = s(p, "nickname").trim();
                if (nick.isEmpty() || nick.length() > 15) throw new Fail(400, "请填写15字以内的昵称");
                if (s(p, "password").isEmpty()) throw new Fail(400, "请填写密码");
                U n = new U();
                n.uid = users.isEmpty() ? 1 : Collections.max(users.keySet()) + 1;
                n.type = 1;
                n.username = n.phone = phone;
                n.nickname = nick;
                n.password = p.get("password");
                n.sex = i(p, "sex");
                n.created = now();
                if (seed.register.wallet > 0) {
                    n.wallet = seed.register.wallet;
                    record(n, 5032, "", seed.register.wallet);
                }
                for (Cp c : seed.register.coupons) grant(n, GSON.fromJson(GSON.toJson(c), Cp.class));
                users.put(n.uid, n);
                codes.remove(phone);
                return JsonNull.INSTANCE;
            }
            case "login": {
                U v = find(s(p, "username"));
                if (v == null || !v.password.equals(p.get("password"))) throw new Fail(403, "用户名或密码错误");
                String cid = s(p, "cid");
                if (!v.cid.isEmpty() && !v.cid.equals(cid)) push(v.uid, ext(0, 0));
                v.cid = cid;
                sids.remove(v.sid);
                v.sid = UUID.randomUUID().toString().replace("-", "");
                sids.put(v.sid, v);
                JsonObject j = user(v);
                j.addProperty("sid", v.sid);
                return j;
            }
            case "forget": {
                U v = find(s(p, "phone"));
                if (v == null) throw new Fail(404, "该手机号未注册");
                if (!codes.containsKey(v.username)) throw new Fail(400, "请先获取验证码");
                if (!s(p, "code").equals(codes.get(v.username))) throw new Fail(400, "请填写正确的验证码。");
                if (s(p, "password").isEmpty()) throw new Fail(400, "请填写新密码");
                v.password = p.get("password");
                codes.remove(v.username);
                return JsonNull.INSTANCE;
            }
            case "editMyInfo": {
                String f = s(p, "field"), v = s(p, "value").trim();
                if (f.equals("nickname")) {
                    if (v.isEmpty() || v.length() > 15) throw new Fail(400, "请填写15字以内的昵称");
                    u.nickname = v;
                } else if (f.equals("sex")) {
                    if (!v.equals("0") && !v.equals("1")) throw new Fail(400, "性别有误");
                    u.sex = Integer.parseInt(v);
                } else {
                    throw new Fail(400, "不支持修改该项");
                }
                return JsonNull.INSTANCE;
            }
            case "uploadAvatar": {
                byte[] b = upload == null ? null : upload.get("file");
                if (b == null || b.length == 0) throw new Fail(400, "请选择图片");
                u.head = "/Uploads/head/" + u.uid + "_" + now() + ".jpg";
                files.put(u.head, b);
                return GSON.toJsonTree(u.head);
            }
            case "getMessages": {
                for (Msg g : seed.messages)
                    if (g.uid == 0 || g.uid == u.uid)
                        list.add(obj("id", g.id, "title", g.title, "content", host + "/message/" + g.id, "time", g.time));
                return page(reverse(list), p);
            }
            case "feedBack": {
                if (s(p, "content").trim().isEmpty()) throw new Fail(400, "请填写反馈内容");
                feedbacks.add(obj("uid", u == null ? 0 : u.uid, "content", p.get("content"), "time", now()));
                return JsonNull.INSTANCE;
            }
            case "enrollOrder": {
                if (!s(p, "name").matches("[\\u4e00-\\u9fa5·]{2,15}")) throw new Fail(400, "请填写中文姓名");
                if (!s(p, "idCard").matches("\\d{17}[\\dXx]")) throw new Fail(400, "身份证号码有误");
                phone(p.get("phone"));
                if (s(p, "school").isEmpty() || s(p, "project").isEmpty()) throw new Fail(400, "请完整信息。");
                if (i(p, "isBen") != 1 && i(p, "isBen") != 2) throw new Fail(400, "请选择户籍");
                for (JsonObject e : enrolments)
                    if (e.get("idCard").getAsString().equalsIgnoreCase(p.get("idCard"))) throw new Fail(409, "该身份证号已报名");
                JsonObject e = GSON.toJsonTree(p).getAsJsonObject();
                e.remove("sid");
                e.addProperty("time", now());
                enrolments.add(e);
                return JsonNull.INSTANCE;
            }
            case "getAccount":
                return account(u);
            case "getAccountRecords": {
                for (JsonObject r : u.records) list.add(r);
                return reverse(list);
            }
            case "getRoute": {
                final String key = s(p, "key"), pos = s(p, "position");
                List<R> rs = new ArrayList<>();
                for (R r : seed.routes)
                    if (points.get(r.from).address.contains(key) || points.get(r.to).address.contains(key)) rs.add(r);
                if (!pos.isEmpty()) {
                    final P at = pt(pos, "");
                    Collections.sort(rs, new Comparator<R>() {
                        public int compare(R a, R b) {
                            return Double.compare(km(at, points.get(a.from)), km(at, points.get(b.from)));
                        }
                    });
                }
                if (rs.isEmpty()) throw new Fail(404, "未找到相关线路");
                for (R r : rs) list.add(route(r.id, points.get(r.from), points.get(r.to), r.price, 0, 0));
                return list;
            }
            case "getPoint": {
                for (P pt : points.values())
                    if (pt.type == i(p, "type") && pt.address.contains(s(p, "key"))) list.add(pos(pt));
                return list;
            }
            case "addOrder":
            case "advanceOrder": {
                int dep = i(p, "departure"), dest = i(p, "dest"), n = seats(p);
                R r = null;
                for (R x : seed.routes)
                    if (x.from == dep && x.to == dest || x.from == dest && x.to == dep) r = x;
                if (r == null) throw new Fail(404, "线路不存在");
                int dir = r.from == dep ? 0 : 1;
                long t = m.equals("advanceOrder") ? l(p, "setOut") : 0;
                if (m.equals("advanceOrder") && t <= now()) throw new Fail(400, "出发时间已过，请重新选择");
                if (!active(u, 1).isEmpty()) throw new Fail(409, "您还有未完成的地铁订单");
                o = null;
                for (O x : orders.values())
                    if (x.type == 1 && x.status == 1 && x.isStart == 0 && x.routeId == r.id && x.direction == dir
                            && x.time == t && people(x) + n <= 6) o = x;
                if (o == null) {
                    U d = free(r.id);
                    if (d == null) throw new Fail(503, "暂无空闲车辆");
                    o = order(1, 0, points.get(dep), points.get(dest), dir, t);
                    o.routeId = r.id;
                    o.driver = d.uid;
                }
                join(o, u.uid, n, p);
                if (o.driver != 0) push(o.driver, ext(2010, 1, "order", driverOrder(o)));
                return view(o, u);
            }
            case "createOrder": {
                P dep = points.get(i(p, "departure")), dest = points.get(i(p, "dest"));
                if (dep == null || dest == null || dep == dest) throw new Fail(400, "请选择起点和终点");
                o = order(2, u.uid, dep, dest, dep.type == 1 ? 0 : 1, future(p));
                fillTrip(o, p);
                o.fare = r2(o.distance * 1.6);
                join(o, u.uid, seats(p), p);
                U d = free(0);
                if (d != null) assign(o, d);
                return view(o, u);
            }
            case "addDinnerOrder": {
                o = order(3, u.uid, pt(s(p, "coord"), s(p, "coord_name")), pt(s(p, "tocoord"), s(p, "tocoord_name")), 0, future(p));
                fillTrip(o, p);
                join(o, u.uid, seats(p), p);
                return view(o, u);
            }
            case "searchOrder": {
                int n = seats(p);
                for (O x : orders.values())
                    if (joinable(x) && x.type == 2 && x.from.id == i(p, "departure") && x.to.id == i(p, "dest")
                            && people(x) + n <= 6 && x.creator != u.uid && mine(x, u) == null) list.add(listView(x, u.uid));
                if (list.size() == 0) throw new Fail(404, "没有相似的订单");
                return list;
            }
            case "recommendOrder": {
                String by = s(p, "orderName");
                if (!by.equals("setOut desc") && !by.equals("setOut asc")) throw new Fail(400, "排序参数错误");
                final int sign = by.endsWith("asc") ? 1 : -1;
                List<O> os = new ArrayList<>();
                for (O x : orders.values()) if (joinable(x) && people(x) < 6) os.add(x);
                Collections.sort(os, new Comparator<O>() {
                    public int compare(O a, O b) {
                        return sign * Long.compare(a.time, b.time);
                    }
                });
                int viewer = s(p, "uid").isEmpty() ? 0 : i(p, "uid");
                for (O x : os) list.add(listView(x, viewer));
                return page(list, p);
            }
            case "mergeOrder":
            case "mergeDinnerOrder": {
                String id = s(p, "orderid").trim();
                O x = id.matches("\\d{1,18}") ? orders.get(Long.parseLong(id)) : null;
                if (x == null || x.type == 1 || m.equals("mergeDinnerOrder") && x.type != 3) throw new Fail(404, "订单不存在");
                int n = seats(p);
                openForJoin(x, n);
                if (x.creator == u.uid) throw new Fail(400, "不能加入自己的订单");
                if (mine(x, u) != null) throw new Fail(409, "您已在该订单中");
                for (M g : msgs)
                    if (g.orderid == x.id && g.uid == u.uid && g.status == 0) throw new Fail(409, "您已申请加入，请等待发起人同意");
                M g = new M();
                g.id = ++nextId;
                g.orderid = x.id;
                g.uid = u.uid;
                g.people = n;
                g.coord = s(p, "coord");
                g.coord_name = s(p, "coord_name");
                msgs.add(g);
                push(x.creator, ext(x.type == 2 ? 1020 : 1030, x.type, "orderMsg", pending(x)));
                return JsonNull.INSTANCE;
            }
            case "decision":
            case "decisionDinner": {
                M g = null;
                for (M x : msgs) if (x.id == i(p, "id")) g = x;
                if (g == null) throw new Fail(404, "申请不存在");
                o = orders.get(g.orderid);
                if (o.creator != u.uid) throw new Fail(403, "无权处理该申请");
                if (g.status != 0) throw new Fail(409, "该申请已处理");
                if (m.equals("decisionDinner") && o.type != 3) throw new Fail(400, "不是聚餐订单");
                if (m.equals("decision") && o.type == 3) throw new Fail(400, "不是拼车订单");
                int op = i(p, "op");
                if (op == -1) {
                    g.status = -1;
                    return view(o, u);
                }
                if (op != 1) throw new Fail(400, "参数错误");
                openForJoin(o, g.people);
                Pa np = new Pa();
                np.uid = g.uid;
                np.people = g.people;
                np.coord = g.coord;
                np.coord_name = g.coord_name;
                o.ps.add(np);
                g.status = 1;
                JsonObject e = ext(o.type == 2 ? 1021 : 1031, o.type, "feedBack", view(o, users.get(g.uid)));
                e.addProperty("status", 1);
                push(g.uid, e);
                if (o.driver != 0) push(o.driver, ext(2010, o.type, "order", driverOrder(o)));
                return view(o, u);
            }
            case "confirmOrder": {
                o = get(p);
                if (o.type != 3 || o.creator != u.uid) throw new Fail(403, "只有发起人可以确认订单");
                if (o.confirm == 1) throw new Fail(409, "订单已确认");
                if (o.status == 0 || o.status == 3) throw new Fail(409, "订单已结束");
                if (f(p, "distance") > 0) fillTrip(o, p);
                o.fare = r2(o.distance * 1.6);
                o.confirm = 1;
                for (M g : msgs) if (g.orderid == o.id && g.status == 0) g.status = -1;
                U d = o.driver == 0 ? free(0) : null;
                if (d != null) assign(o, d);
                else if (o.driver != 0) push(o.driver, ext(2010, 3, "order", driverOrder(o)));
                for (Pa x : o.ps)
                    if (x.uid != o.creator) push(x.uid, ext(1032, 3, "feedBack", view(o, users.get(x.uid))));
                return JsonNull.INSTANCE;
            }
            case "getMyOrder": {
                int t = i(p, "orderType");
                for (O x : active(u, t <= 0 ? 0 : t)) list.add(view(x, u));
                if (t == -1) return list;
                return list.size() == 0 ? JsonNull.INSTANCE : list.get(0);
            }
            case "getHistoryOrders": {
                for (O x : orders.values()) if (mine(x, u) != null || x.driver == u.uid) list.add(view(x, u));
                return page(reverse(list), p);
            }
            case "pollingReceive": {
                for (O x : active(u, 0)) if (x.driver != 0) return view(x, u);
                throw new Fail(404, "正在匹配车辆");
            }
            case "pollingWaiting": {
                for (O x : orders.values()) if (x.creator == u.uid) list.addAll(pending(x));
                if (list.size() == 0) throw new Fail(404, "暂无新的申请");
                return list;
            }
            case "getOn": {
                o = get(p);
                a = mine(o, u);
                if (a == null) throw new Fail(403, "您不在该订单中");
                if (o.status == 0 || o.status == 3) throw new Fail(409, "订单已结束");
                if (a.isOn == 2) throw new Fail(409, "您已上车");
                a.isOn = 2;
                if (o.driver != 0) push(o.driver, ext(2010, o.type, "order", driverOrder(o)));
                return JsonNull.INSTANCE;
            }
            case "pay":
                return pay(get(p), u, p);
            case "revokeOrder":
                return revoke(get(p), u, i(p, "orderType"));
            case "addComment": {
                o = get(p);
                if (mine(o, u) == null) throw new Fail(403, "您不在该订单中");
                if (o.driver == 0) throw new Fail(400, "该订单没有司机");
                int star = i(p, "star");
                if (star < 1 || star > 5) throw new Fail(400, "请给出评分。");
                for (C c : comments) if (c.orderid == o.id && c.uid == u.uid) throw new Fail(409, "您已评价过该订单");
                C c = new C();
                c.id = ++nextId;
                c.orderid = o.id;
                c.uid = u.uid;
                c.duid = o.driver;
                c.star = star;
                c.time = now();
                comments.add(c);
                return JsonNull.INSTANCE;
            }
            case "getMyComments": {
                for (C c : comments)
                    if (c.uid == u.uid) {
                        O x = orders.get(c.orderid);
                        U d = users.get(c.duid);
                        a = mine(x, u);
                        list.add(obj("id", c.id, "orderid", c.orderid, "uid", c.uid, "Duid", c.duid, "people", a == null ? 0 : a.people,
                                "departure", x.from.address, "dest", x.to.address, "setOut", "" + x.time, "ordertype", "" + x.type,
                                "coord", a == null ? "" : a.coord, "coord_name", a == null ? "" : a.coord_name,
                                "create_time", c.time, "comment", c.star, "star", star(d), "head", d.head, "nickname", d.nickname));
                    }
                return reverse(list);
            }
            case "getMyCount":
                return GSON.toJsonTree("" + star(u));
            case "getWork":
                return GSON.toJsonTree("" + u.work);
            case "setDirection":
                u.direction = i(p, "direction");
                return JsonNull.INSTANCE;
            case "searchDriverOrder": {
                o = current(u);
                return o == null ? JsonNull.INSTANCE : driverOrder(o);
            }
            case "startCar": {
                o = driverOwn(get(p), u);
                if (o.isStart == 1) throw new Fail(409, "已经发车");
                if (o.ps.isEmpty()) throw new Fail(400, "订单还没有乘客");
                o.isStart = 1;
                o.status = 2;
                o.started = now();
                for (M g : msgs) if (g.orderid == o.id && g.status == 0) g.status = -1;
                return JsonNull.INSTANCE;
            }
            case "finishedOrder": {
                if (l(p, "orderid") != 0) {
                    o = driverOwn(get(p), u);
                    if (o.isStart == 0) throw new Fail(400, "订单尚未发车");
                    o.status = 3;
                    u.done++;
                    u.worked += now() - o.started;
                    push(u.uid, ext(10010, 0, "done", u.done, "hour", u.worked / 3600));
                }
                o = current(u);
                if (o == null) o = dispatch(u);
                return o == null ? JsonNull.INSTANCE : driverOrder(o);
            }
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    JsonElement pay(O o, U u, Map<String, String> p) throws Fail {
        Pa a = mine(o, u);
        if (a == null) throw new Fail(403, "您不在该订单中");
        if (a.isPay == 1) throw new Fail(409, "订单已支付");
        if (a.isOn != 2) throw new Fail(400, "请先确认上车");
        float due = due(o, a), money = f(p, "money"), amount = due;
        if (due <= 0) throw new Fail(400, "订单价格尚未确定");
        Cp cp = null;
        if (!s(p, "pid").isEmpty()) {
            for (Cp c : u.coupons) if (("" + c.id).equals(p.get("pid"))) cp = c;
            if (cp == null || cp.used || cp.deadline <= now() || cp.cate != 0 && cp.cate != o.type || due < cp.cost || cp.discount >= due)
                throw new Fail(400, "优惠券不可用");
            amount = due - cp.discount;
        } else if (u.vip != 0 && Math.abs(money - due * 0.8f) < 0.01) {
            amount = due * 0.8f;
        }
        amount = r2(amount);
        if (Math.abs(money - amount) > 0.01) throw new Fail(400, "支付金额有误");
        if (i(p, "op") == 1) {
            if (u.wallet + 1e-6 < amount) throw new Fail(400, "余额不足");
            u.wallet = r2(u.wallet - amount);
            record(u, 5030, "" + o.id, amount);
        }
        if (cp != null) cp.used = true;
        a.isPay = 1;
        a.payMoney = money(amount);
        a.payTime = "" + now();
        u.score += (int) amount;
        if (o.driver != 0) push(o.driver, ext(2010, o.type, "order", driverOrder(o)));
        return JsonNull.INSTANCE;
    }

    JsonElement revoke(O o, U u, int type) throws Fail {
        Pa a = mine(o, u);
        if (a == null) throw new Fail(403, "您不在该订单中");
        if (type != o.type) throw new Fail(400, "订单类型不符");
        if (o.status == 0 || o.status == 3) throw new Fail(409, "订单已结束");
        if (a.isOn == 2 || a.isPay == 1) throw new Fail(409, "您已上车，无法取消");
        U d = users.get(o.driver);
        boolean holds = d != null && current(d) == o;
        if (o.type == 3 && o.creator != u.uid) throw new Fail(403, "只有发起人可以取消聚餐订单");
        if (o.creator == u.uid || o.ps.size() == 1) {
            o.status = 0;
            for (M g : msgs) if (g.orderid == o.id && g.status == 0) g.status = -1;
            if (holds) push(d.uid, ext(1000, o.type));
            for (Pa x : o.ps) if (x != a) push(x.uid, ext(1000, o.type));
            if (holds) dispatch(d);
        } else {
            Map<Integer, Float> before = dues(o);
            o.ps.remove(a);
            if (holds) push(d.uid, ext(1001, o.type, "order", driverOrder(o)));
            prices(o, before);
        }
        return JsonNull.INSTANCE;
    }

    // ---- orders ----

    O order(int type, int creator, P from, P to, int dir, long time) {
        O o = new O();
        o.id = nextOrder++;
        o.type = type;
        o.creator = creator;
        o.from = from;
        o.to = to;
        o.direction = dir;
        o.time = time;
        orders.put(o.id, o);
        return o;
    }

    void join(O o, int uid, int n, Map<String, String> p) {
        Pa a = new Pa();
        a.uid = uid;
        a.people = n;
        a.coord = s(p, "coord");
        a.coord_name = s(p, "coord_name");
        o.ps.add(a);
    }

    void fillTrip(O o, Map<String, String> p) {
        o.distance = f(p, "distance");
        o.duration = i(p, "duration");
    }

    void assign(O o, U d) {
        o.driver = d.uid;
        push(d.uid, ext(2010, o.type, "order", driverOrder(o)));
    }

    /** An on-duty driver with no unfinished order; route 0 drivers take carpool and dinner orders. */
    U free(int route) {
        for (U d : users.values()) if (d.type == 2 && d.work == 1 && d.route == route && current(d) == null) return d;
        return null;
    }

    /** Gives a free driver the oldest order still waiting for one. */
    O dispatch(U d) {
        if (d.work != 1 || current(d) != null || d.route != 0) return null;
        for (O o : orders.values())
            if (o.driver == 0 && o.status == 1 && (o.type == 2 || o.type == 3 && o.confirm == 1)) {
                assign(o, d);
                return o;
            }
        return null;
    }

    /** The driver's order now: started first, then the earliest. */
    O current(U d) {
        O best = null;
        for (O o : orders.values())
            if (o.driver == d.uid && (o.status == 1 || o.status == 2)
                    && (best == null || o.isStart > best.isStart || o.isStart == best.isStart && o.time < best.time)) best = o;
        return best;
    }

    /** The user's unfinished orders as a passenger, newest first; type 0 = any. */
    List<O> active(U u, int type) {
        List<O> r = new ArrayList<>();
        for (O o : orders.values())
            if ((o.status == 1 || o.status == 2) && (type == 0 || o.type == type) && mine(o, u) != null) r.add(0, o);
        return r;
    }

    boolean joinable(O o) {
        return (o.type == 2 || o.type == 3) && o.status == 1 && o.isStart == 0 && o.confirm == 0 && o.time > now();
    }

    void openForJoin(O o, int n) throws Fail {
        if (o.status == 0) throw new Fail(409, "订单已取消");
        if (o.status == 3) throw new Fail(409, "订单已完成");
        if (o.isStart == 1) throw new Fail(409, "订单已发车，无法加入");
        if (o.confirm == 1) throw new Fail(409, "订单已确认，无法加入");
        if (people(o) + n > 6) throw new Fail(409, "剩余座位不足");
    }

    O get(Map<String, String> p) throws Fail {
        O o = orders.get(l(p, "orderid"));
        if (o == null) throw new Fail(404, "订单不存在");
        return o;
    }

    O driverOwn(O o, U d) throws Fail {
        if (o.driver != d.uid) throw new Fail(403, "这不是您的订单");
        if (o.status == 0 || o.status == 3) throw new Fail(409, "订单已结束");
        return o;
    }

    static Pa mine(O o, U u) {
        for (Pa a : o.ps) if (a.uid == u.uid) return a;
        return null;
    }

    static int people(O o) {
        int n = 0;
        for (Pa a : o.ps) n += a.people;
        return n;
    }

    /** Price per seat: the route's fare for the subway, else the car's fare shared by the seats. */
    float unit(O o) {
        if (o.type == 1) for (R r : seed.routes) if (r.id == o.routeId) return r.price;
        return people(o) == 0 ? 0 : r2(o.fare / people(o));
    }

    float due(O o, Pa a) {
        return r2(unit(o) * a.people);
    }

    Map<Integer, Float> dues(O o) {
        Map<Integer, Float> m = new HashMap<>();
        for (Pa a : o.ps) m.put(a.uid, due(o, a));
        return m;
    }

    /** After a passenger's revoke: push 3000 to every passenger but the creator whose amount changed. */
    void prices(O o, Map<Integer, Float> before) {
        for (Pa a : o.ps)
            if (a.uid != o.creator && before.containsKey(a.uid) && before.get(a.uid) != due(o, a))
                push(a.uid, ext(3000, o.type, "newPrice", due(o, a)));
    }

    JsonArray pending(O o) {
        JsonArray r = new JsonArray();
        for (M g : msgs)
            if (g.orderid == o.id && g.status == 0)
                r.add(obj("id", g.id, "orderid", g.orderid, "uid", g.uid, "info", user(users.get(g.uid)), "people", g.people,
                        "coord", g.coord, "coord_name", g.coord_name, "status", g.status));
        return r;
    }

    // ---- JSON views ----

    JsonObject user(U u) {
        return obj("uid", u.uid, "type", u.type, "nickname", u.nickname, "head", u.head, "sex", u.sex, "username", u.username,
                "phone", u.phone, "star", star(u), "car", u.car);
    }

    int star(U u) {
        int sum = u.star * u.starCount, n = u.starCount;
        for (C c : comments)
            if (c.duid == u.uid) {
                sum += c.star;
                n++;
            }
        return n == 0 ? 0 : Math.round((float) sum / n);
    }

    JsonObject pass(Pa a) {
        JsonObject j = user(users.get(a.uid));
        for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(a).getAsJsonObject().entrySet()) j.add(e.getKey(), e.getValue());
        return j;
    }

    static JsonObject pos(P p) {
        return obj("id", p.id, "address", p.address, "latitude", p.latitude, "longitude", p.longitude);
    }

    static JsonObject route(int id, P from, P to, float price, int direction, int isMe) {
        return obj("id", id, "from", pos(from), "to", pos(to), "price", price, "direction", direction, "isMe", isMe);
    }

    /** An order as the viewer sees it: passenger = his record, price = his amount (or the total). */
    JsonObject view(O o, U v) {
        Pa a = mine(o, v);
        return order(o, v.uid, a, a != null ? due(o, a) : total(o));
    }

    /** An order in a list to join: passenger = the creator, price = per seat. */
    JsonObject listView(O o, int viewer) {
        Pa c = null;
        for (Pa a : o.ps) if (a.uid == o.creator) c = a;
        return order(o, viewer, c, unit(o));
    }

    float total(O o) {
        return r2(unit(o) * people(o));
    }

    JsonObject order(O o, int viewer, Pa shown, float price) {
        boolean on = !o.ps.isEmpty(), paid = !o.ps.isEmpty();
        JsonArray ps = new JsonArray();
        for (Pa a : o.ps) {
            ps.add(pass(a));
            on &= a.isOn == 2;
            paid &= a.isPay == 1;
        }
        U d = users.get(o.driver);
        return obj("orderid", o.id, "orderType", o.type, "orderStatus", o.status, "isStart", o.isStart, "isAllOn", on ? 1 : 0,
                "isAllPay", paid ? 1 : 0, "confirmOrder", o.confirm, "creater", viewer != 0 && o.creator == viewer ? 1 : 0,
                "time", o.time == 0 ? o.booked : o.time, "people", people(o), "passenger_count", o.ps.size(), "total", total(o),
                "driver", d != null ? user(d) : obj("uid", 0, "type", 2, "nickname", "等待司机接单", "head", "", "phone", "", "star", 0),
                "passenger", shown == null ? null : pass(shown), "passengers", ps,
                "route", route(o.routeId, o.from, o.to, price, o.direction, viewer != 0 && o.creator == viewer ? 1 : 0));
    }

    JsonObject driverOrder(O o) {
        boolean back = o.direction == 1;
        JsonObject j = order(o, o.driver, null, total(o));
        j.addProperty("time", o.time); // an immediate order keeps 0: the driver's screens read it as "now"
        return obj("order", j,
                "myRoute", route(o.routeId, back ? o.to : o.from, back ? o.from : o.to, unit(o), 0, 0));
    }

    JsonObject account(U u) {
        JsonArray cs = new JsonArray();
        for (Cp c : u.coupons)
            if (!c.used && c.deadline > now())
                cs.add(obj("id", c.id, "cate", c.cate, "cost", c.cost, "discount", c.discount, "deadline", c.deadline,
                        "time", date(c.time), "ch", c.ch));
        return obj("id", u.uid, "uid", u.uid, "wallet", money(u.wallet), "coupon_id", 0, "score", u.score, "vip", u.vip,
                "update_time", date(now()), "create_time", date(u.created), "coupon", cs);
    }

    void grant(U u, Cp c) {
        c.id = ++nextId;
        c.time = now();
        c.deadline = c.time + c.days * 86400L;
        u.coupons.add(c);
    }

    void record(U u, int type, String orderid, double amount) {
        u.records.add(obj("id", ++nextId, "orderid", orderid, "uid", u.uid, "type", type, "record", money(amount), "time", now()));
    }

    // ---- pushes ----

    List<String> box(int uid) {
        if (!outbox.containsKey(uid)) outbox.put(uid, new ArrayList<String>());
        return outbox.get(uid);
    }

    void push(int uid, JsonObject extra) {
        box(uid).add(GSON.toJson(obj("extra", extra)));
    }

    static JsonObject ext(int type, int orderType, Object... kv) {
        JsonObject j = obj(kv);
        j.addProperty("type", type);
        if (orderType != 0) j.addProperty("orderType", orderType);
        return j;
    }

    // ---- small helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static JsonArray reverse(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) r.add(a.get(i));
        return r;
    }

    /** The asked page of 10 when the caller sends page (SwipeRecyclerView does), else the whole list. */
    static JsonArray page(JsonArray a, Map<String, String> p) {
        if (s(p, "page").isEmpty()) return a;
        JsonArray r = new JsonArray();
        for (int k = Math.max(0, (i(p, "page") - 1) * 10); k < Math.min(a.size(), i(p, "page") * 10); k++) r.add(a.get(k));
        return r;
    }

    U find(String username) {
        for (U u : users.values()) if (u.username.equals(username)) return u;
        return null;
    }

    static String phone(String s) throws Fail {
        if (s == null || !s.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        return s;
    }

    static P pt(String coord, String name) {
        String[] ll = coord.split(",");
        P p = new P();
        p.address = name;
        p.longitude = Double.parseDouble(ll[0].trim());
        p.latitude = Double.parseDouble(ll[1].trim());
        return p;
    }

    static double km(P a, P b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    static int seats(Map<String, String> p) throws Fail {
        int n = i(p, "people");
        if (n < 1 || n > 6) throw new Fail(400, "人数应为1到6人");
        return n;
    }

    static long future(Map<String, String> p) throws Fail {
        long t = l(p, "setOut");
        if (t <= now()) throw new Fail(400, "出发时间已过，请重新选择");
        return t;
    }

    static String s(Map<String, String> p, String k) {
        return p.get(k) == null ? "" : p.get(k);
    }

    static int i(Map<String, String> p, String k) {
        return Integer.parseInt(p.get(k).trim());
    }

    static long l(Map<String, String> p, String k) {
        return Long.parseLong(p.get(k).trim());
    }

    static float f(Map<String, String> p, String k) {
        return Float.parseFloat(p.get(k).trim());
    }

    static double num(String s) {
        return s == null ? 0 : Double.parseDouble(s);
    }

    static float r2(double v) {
        return Math.round(v * 100) / 100f;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

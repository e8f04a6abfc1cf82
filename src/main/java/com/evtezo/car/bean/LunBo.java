/*
 * Holds one content entry made of an int id, uid and category_id plus twenty-two String fields,
 * among them title, description, link, url, three image fields, two colors, content text, timing
 * and position. Numbers and times such as deadline, view, weight and create_time therefore arrive
 * as text. Each setter stores its argument and each getter returns it, with no checks or defaults.
 */
package com.evtezo.car.bean;

public class LunBo {

    private int id;
    private String title;
    private int uid;
    private int category_id;
    private String description;
    /**
     * link and url are separate Strings; nothing here derives one from the other.
     */
    private String link;
    /**
     * deadline is text here, unlike the long deadline in Account.CouponEntity, so comparing it to
     * a clock needs parsing first.
     */
    private String deadline;
    private String view;
    private String create_time;
    private String update_time;
    private String url;
    /**
     * status is a String, not an int as in Order, so checks against it compare text.
     */
    private String status;
    /**
     * title_color and list_color hold raw text; nothing checks that it parses as a color.
     */
    private String title_color;
    private String list_color;
    private String content;
    private String recommand;
    private String position;
    /**
     * cover, auto_image and cover_path are independent fields; setting one leaves the others
     * unchanged.
     */
    private String cover;
    private String extend;
    /**
     * weight is a String, so sorting entries by it compares text unless the caller converts it:
     * "10" sorts before "9" as text.
     */
    private String weight;
    private String keyword;
    private String auto_image;
    /**
     * startTime uses camel case while create_time and update_time use underscores; accessor names
     * follow each field exactly, as in getStartTime and getCreate_time.
     */
    private String startTime;
    private String place;
    private String cover_path;

    /**
     * Until setId is called, getId returns 0, and every String getter returns null until its
     * setter runs.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public void setList_color(String list_color) {
        this.list_color = list_color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRecommand(String recommand) {
        this.recommand = recommand;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setAuto_image(String auto_image) {
        this.auto_image = auto_image;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getView() {
        return view;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle_color() {
        return title_color;
    }

    public String getList_color() {
        return list_color;
    }

    public String getContent() {
        return content;
    }

    public String getRecommand() {
        return recommand;
    }

    public String getPosition() {
        return position;
    }

    public String getCover() {
        return cover;
    }

    public String getExtend() {
        return extend;
    }

    public String getWeight() {
        return weight;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getAuto_image() {
        return auto_image;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getPlace() {
        return place;
    }

    public String getCover_path() {
        return cover_path;
    }
}

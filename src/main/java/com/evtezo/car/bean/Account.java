/*
 * Holds a user's account data, including a list of CouponEntity coupons, and picks which coupons
 * can apply to an order. checkCoupon walks the stored list and returns a new list, leaving the
 * stored one unchanged. Both classes are Serializable, so an Account can be passed whole, coupons
 * included, through Java serialization.
 */
package com.evtezo.car.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Account implements Serializable {
    private int id;
    private int uid;
    /**
     * wallet is kept as a String while score and vip are ints; nothing in this class converts
     * between them.
     */
    private String wallet;
    private int coupon_id;
    private int score;
    private int vip;
    private String update_time;
    private String create_time;
    private List<CouponEntity> coupon;

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCoupon(List<CouponEntity> coupon) {
        this.coupon = coupon;
    }

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getWallet() {
        return wallet;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public int getScore() {
        return score;
    }

    public int getVip() {
        return vip;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public List<CouponEntity> getCoupon() {
        return coupon;
    }


    /**
     * 筛选可用的优惠券
     *
     * @param orderType 订单类型，优惠券类型为 0 时适用任何类型
     * @param money     金额
     * @return 可用优惠券
     */
    public List<CouponEntity> checkCoupon(int orderType, float money) {
        // A fresh list is returned even when nothing matches, so callers never get null from this
        // method.
        List<CouponEntity> usable = new ArrayList<CouponEntity>();
        if (coupon == null || coupon.size() <= 0) {
            return usable;
        }

        for (CouponEntity c : coupon) {
            // deadline is in seconds and is multiplied by 1000 to compare with the millisecond
            // clock. Example: an unexpired coupon with cate 0, cost 20 and discount 5 passes for
            // an order of 20 (20 >= 20 and 5 < 20) and fails the cost test for an order of 4. A
            // coupon with discount 20 fails on an order of 20, because the discount must be
            // strictly below the amount.
            if ((c.getDeadline() * 1000) > System.currentTimeMillis()
                    && (c.getCate() == orderType || c.getCate() == 0)
                    && (money >= c.getCost())
                    && c.getDiscount() < money) {
                usable.add(c);
            }
        }
        return usable;
    }

    public static class CouponEntity implements Serializable {

        private int id;
        /**
         * 0 means the coupon fits any order type; any other value must equal the orderType passed
         * to checkCoupon.
         */
        private int cate;
        private float cost;
        private int discount;
        /**
         * Seconds, as shown by the conversion in checkCoupon.
         */
        private long deadline;
        private String time;
        private String ch;

        public void setId(int id) {
            this.id = id;
        }

        public void setCate(int cate) {
            this.cate = cate;
        }

        public void setCost(float cost) {
            this.cost = cost;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getId() {
            return id;
        }

        public int getCate() {
            return cate;
        }

        public float getCost() {
            return cost;
        }

        public int getDiscount() {
            return discount;
        }

        public long getDeadline() {
            return deadline;
        }

        public String getTime() {
            return time;
        }

        public String getCh() {
            return ch;
        }

        public void setCh(String ch) {
            this.ch = ch;
        }
    }
}

/*
 * Carries the parameters that list, detail, favourite, cart, coupon and more-list requests may
 * need and turns them into JSON text. All values are set once through the twenty-argument
 * constructor. Each static builder starts from base, which makes a fresh JsonObject holding the
 * shared keys, then adds its own keys and returns the text. Because no builder keeps state, they
 * can be called in any order and as often as needed. A field reaches a request only if that
 * builder writes it.
 */
package com.caldafen.diyiwenwan.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 列表、详情、收藏和加入购物车请求的参数封装类
 */
public class MyRequestData implements Serializable {
    // 一级分类id
    private String cate_id;
    // 城市id
    private int city_id;
    // 请求类型
    private String ctl;
    // 详情id
    private String id;
    // 用户名
    private String email;
    // 纬度
    private double m_latitude;
    // 经度
    private double m_longitude;
    // 登陆密码
    private String pwd;
    // 页码
    private String page;
    // 地区id
    private String qid;
    // session的ID
    private String sess_id;
    // 二级分类id
    private String t_id;
    // 品牌id
    private String bid;
    // 商圈id
    private String quan_id;
    // 排序方式
    private String order_type;
    // 请求动作
    private String act;
    // 未用的三个参数
    private String type;
    private String tag;
    private String status;
    // 收藏或加入购物车的对象id
    private String data_id;

    /**
     * Arguments are positional and many neighbouring ones are Strings, so swapping two still
     * compiles but sends the wrong values; callers must keep this exact order.
     */
    public MyRequestData(String cate_id, int city_id, String ctl, String id, String email,
                         double m_latitude, double m_longitude, String pwd, String page, String qid,
                         String sess_id, String t_id, String bid, String quan_id, String order_type,
                         String act, String type, String tag, String status, String data_id) {
        this.cate_id = cate_id;
        this.city_id = city_id;
        this.ctl = ctl;
        this.id = id;
        this.email = email;
        this.m_latitude = m_latitude;
        this.m_longitude = m_longitude;
        this.pwd = pwd;
        this.page = page;
        this.qid = qid;
        this.sess_id = sess_id;
        this.t_id = t_id;
        this.bid = bid;
        this.quan_id = quan_id;
        this.order_type = order_type;
        this.act = act;
        this.type = type;
        this.tag = tag;
        this.status = status;
        this.data_id = data_id;
    }

    // 每个请求都带的参数
    private static JsonObject base(MyRequestData data) {
        // Fresh object each call, so keys added by one builder never leak into another.
        JsonObject jsonObject = new JsonObject();
        // city_id is sent as a string, so 15 becomes "15", while latitude and longitude below stay
        // JSON numbers.
        jsonObject.addProperty("city_id", data.city_id + "");
        jsonObject.addProperty("ctl", data.ctl);
        jsonObject.addProperty("email", data.email);
        jsonObject.addProperty("m_latitude", data.m_latitude);
        jsonObject.addProperty("m_longitude", data.m_longitude);
        jsonObject.addProperty("pwd", data.pwd);
        jsonObject.addProperty("sess_id", data.sess_id);
        return jsonObject;
    }

    /**
     * 首页（init、index）
     */
    public static String getHomePageJson(MyRequestData data) {
        return base(data).toString();
    }

    // 列表的筛选和页码
    private static JsonObject list(MyRequestData data) {
        // List requests carry every shared key plus the filters and page; the filter keys come
        // from the same popup selections.
        JsonObject jsonObject = base(data);
        jsonObject.addProperty("cate_id", data.cate_id);
        // The t_id field is written under the key "tid".
        jsonObject.addProperty("tid", data.t_id);
        jsonObject.addProperty("qid", data.qid);
        jsonObject.addProperty("bid", data.bid);
        jsonObject.addProperty("quan_id", data.quan_id);
        jsonObject.addProperty("order_type", data.order_type);
        jsonObject.addProperty("page", data.page);
        return jsonObject;
    }

    /**
     * 列表：分类、地区、品牌、商圈、排序和页码
     */
    public static String getMerchantListJson(MyRequestData data) {
        return list(data).toString();
    }

    /**
     * 按关键字搜索的列表
     */
    public static String getMerchantKeyWordListJson(MyRequestData data, String keyword) {
        // Adds keyword on top of every list key, so a search carries the same filters and page as
        // a plain list.
        JsonObject jsonObject = list(data);
        jsonObject.addProperty("keyword", keyword);
        return jsonObject.toString();
    }

    /**
     * 详情
     */
    public static String getGrouponDeatilJson(MyRequestData data) {
        // Detail requests send the id field under "id".
        JsonObject jsonObject = base(data);
        jsonObject.addProperty("id", data.id);
        return jsonObject.toString();
    }

    /**
     * 收藏、加入购物车
     */
    public static String getAddCartJson(MyRequestData data) {
        JsonObject jsonObject = base(data);
        jsonObject.addProperty("act", data.act);
        // Here "id" takes data_id, not the id field used by the detail, coupon and more-list
        // builders, so callers fill data_id for favourite and cart requests.
        jsonObject.addProperty("id", data.data_id);
        return jsonObject.toString();
    }

    /**
     * 领取优惠券
     */
    public static String getGetJson(MyRequestData data) {
        JsonObject jsonObject = base(data);
        jsonObject.addProperty("act", data.act);
        jsonObject.addProperty("id", data.id);
        return jsonObject.toString();
    }

    /**
     * 商家的更多列表（act 为列表种类）
     */
    public static String getMoreListJson(MyRequestData data) {
        // act picks which list of the merchant to fetch, id names the merchant, and page selects
        // the page of that list.
        JsonObject jsonObject = base(data);
        jsonObject.addProperty("act", data.act);
        jsonObject.addProperty("id", data.id);
        jsonObject.addProperty("page", data.page);
        return jsonObject.toString();
    }
}

/*
 * Holds the parameters of one request to the server in a mutable bean and turns them into JSON
 * text through a family of static builders. A caller fills an instance with one of the
 * constructors or the setters, then passes it to the builder for the call at hand. That builder
 * reads the getters it needs, adds any extra arguments, puts them into a fresh Gson JsonObject and
 * returns its string form. The builders share no state, so one instance can be serialized for
 * several calls. Every builder sends city_id, ctl, both coordinates and sess_id. Fields that were
 * never set keep Java defaults (0, 0.0 or null), and those defaults are sent as they are.
 */
package com.caldafen.diyiwenwan.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

/**
 * 网络请求参数封装类
 */
public class RequestData implements Serializable {
    // 城市id
    private int city_id;
    // 请求类型:city、deal、youhui、event
    private String ctl;
    // 邮箱号
    private String email;
    // 纬度
    private double m_latitude;
    // 经度
    private double m_longitude;
    // 页码
    private int page;
    // 登陆密码
    private String pwd;
    // id
    private String id;
    // 请求动作
    private String act;
    // 全款
    private double all_account_money;
    // 提货方式
    private int delivery_id;
    // 付款方式id
    private int payment;
    // 标签
    private int tag;

    //session的ID
    private String sess_id;

    //手机号
    private String mobile;

    //唯一标识
    private String unique;

    //短信验证码
    private long sms_verify;

    //原手机号
    private String usedmobile;

    /**
     * Read only by getJsonPagePayStatus, which sends it as a JSON number; it stays 0 when no
     * constructor or setter has set it.
     */
    private int pay_status;

    /**
     * 代金券的编号和密码
     */

    private String ecvsn;
    /**
     * Private, and no builder reads it; getJsonOrderDaijinquan takes the voucher password as a
     * parameter instead, so this value only passes through its getter and setter.
     */
    private String ecvpassword;


    /**
     * Read by getJsonChangePhone, which sends the old number under usedmobile next to the new one
     * under mobile.
     */
    public String getUsedmobile() {
        return usedmobile;
    }

    public void setUsedmobile(String usedmobile) {
        this.usedmobile = usedmobile;
    }

    /**
     * 把对象转成json格式数据的方法
     *
     * @param data
     * @return
     */
    public static String getJson(RequestData data) {
        //创建json对象，并给属性赋值
        JsonObject jsonObject = new JsonObject();
        // Concatenating with an empty string makes the id a JSON string, so a city id of 12 goes
        // out as "12". getJsonPagePayStatus and the order builders pass the int directly and send
        // the number 12.
        jsonObject.addProperty("city_id", data.getCity_id() + "");//城市id
        // addProperty with a String stores a null value as JsonNull rather than skipping it, so
        // the ctl key is present even when ctl was never set; the same holds for every String
        // getter below.
        jsonObject.addProperty("ctl", data.getCtl());//请求类型:city、deal、youhui、event
        jsonObject.addProperty("email", data.getEmail());//邮箱
        // The coordinates go in as Numbers and come out as JSON numbers. An instance built without
        // coordinates sends 0.0 for both.
        jsonObject.addProperty("m_latitude", data.getM_latitude());//纬度
        jsonObject.addProperty("m_longitude", data.getM_longitude());//经度
        jsonObject.addProperty("pwd", data.getPwd());//登陆密码
        // Gson's JsonObject keeps insertion order, so the keys appear in the output in the order
        // of these calls, ending with sess_id.
        jsonObject.addProperty("sess_id", data.getSess_id());
        //返回json类型
        return jsonObject.toString();
    }


    /**
     * 根据用户名和密码登陆的json数据
     * @param data
     * @param name
     * @param password
     * @return
     */
    public static String getJsonLogin(RequestData data,String name,String password){
        // The login name and password come from the parameters and go out as user_key and
        // user_pwd. The instance's email and pwd fields are not sent by this builder at all.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("sess_id", data.getSess_id());
        jsonObject.addProperty("user_key", name);
        jsonObject.addProperty("user_pwd", password);

        return jsonObject.toString();
    }

    /**
     * 根据手机号和unique获取登录码的json数据
     *
     * @param data
     * @return
     */
    public static String getJsonLoginCode(RequestData data){
        // Sends the mobile number and unique, but not sms_verify. This matches the constructor
        // ending in a String unique, which fills exactly these fields.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("mobile", data.getMobile());
        jsonObject.addProperty("sess_id", data.getSess_id());
        jsonObject.addProperty("unique", data.getUnique());
        return jsonObject.toString();
    }

    /**
     * 以手机号登陆
     *
     * @param data
     * @return
     */
    public static String getJsonLoginPhone(RequestData data){
        // Pairs with the constructor ending in a long sms_verify. If that code was never set, the
        // builder sends the number 0.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("sess_id", data.getSess_id());
        jsonObject.addProperty("mobile", data.getMobile());
        // The code is held as a long, so it goes out as a JSON number; a code entered as 012345 is
        // sent as 12345.
        jsonObject.addProperty("sms_verify", data.getSms_verify());
        return jsonObject.toString();
    }

    /**
     * 修改手机号码
     *
     * @param data
     * @return
     */
    public static String getJsonChangePhone(RequestData data){
        // Sends the new number under mobile and the old one under usedmobile, together with the
        // verification code. These are the fields filled by the eight-argument constructor that
        // takes both numbers.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("mobile", data.getMobile());
        jsonObject.addProperty("usedmobile", data.getUsedmobile());
        jsonObject.addProperty("sess_id", data.getSess_id());
        jsonObject.addProperty("sms_verify", data.getSms_verify());
        return jsonObject.toString();
    }
    /**
     * 注册的json数据
     *
     * @param data
     * @param email
     * @param userName
     * @param pwd
     * @return
     */
    public static String getJsonRegister(RequestData data, String email, String userName, String pwd) {
        // The email, user name and password come from the parameters and are sent as user_email,
        // user_name and user_pwd. The instance's own email and pwd are not included.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("sess_id", data.getSess_id());
        jsonObject.addProperty("user_email", email);
        jsonObject.addProperty("user_name", userName);
        jsonObject.addProperty("user_pwd", pwd);
        return jsonObject.toString();
    }


    /**
     * 获取团购评论的json数据，传递相应数据，返回json类型
     *
     * @param data
     * @param data_id
     * @param type
     * @return
     */
    public static String getJsonComment(RequestData data, int data_id, String type) {
        //创建json对象
        JsonObject jsonObject = new JsonObject();
        //参数赋值
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        // data_id and type come from the parameters, so a single instance holding the page number
        // can fetch comments for different items. data_id goes out as a JSON number.
        jsonObject.addProperty("data_id", data_id);
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("page", data.getPage());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        jsonObject.addProperty("type", type);
        return jsonObject.toString();
    }

    /**
     * 发表评论的json数据
     *
     * @param data
     * @param content
     * @param data_id
     * @param point
     * @param type
     * @return
     */
    public static String getJsonCommentPublish(RequestData data, String content, int data_id, int point, String type) {
        // Unlike getJsonComment, this builder sends act and the point score as a number, and sends
        // no page. The content string is placed right after act.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("data_id", data_id);
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("point", point);
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        jsonObject.addProperty("type", type);
        return jsonObject.toString();
    }

    /**
     * 获取地址数据列表
     *
     * @param data
     * @return
     */
    public static String getJsonDeliveryRegion(RequestData data) {
        // This is the smallest key set of any builder: only city, ctl, coordinates and session. No
        // act, email or pwd is sent.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }


    /**
     * 取消订单的json数据
     *
     * @param data
     * @param id
     * @return
     */
    public static String getJsonOrderCancel(RequestData data, int id) {
        // The order is identified under the key id here, while the one-int getJsonOrder overload
        // uses item_id. Passing an order number to the wrong builder therefore sends it under the
        // other key.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }

    /**
     * 带item_id的订单请求
     *
     * @param data
     * @param id
     * @return
     */
    public static String getJsonOrder(RequestData data, int id) {
        // Java picks this overload when the second argument is an int. A String argument selects
        // the overload that parses JSON, and no second argument selects the checkout overload.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("item_id", id);
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }

    /**
     * 退款申请的方法
     *
     * @param data
     * @param id
     * @param content
     * @return
     */
    public static String getJsonOrderRefund(RequestData data, int id, String content) {
        // Same keys as the item_id overload of getJsonOrder, with the refund text added last under
        // content.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("item_id", id);
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        jsonObject.addProperty("content", content);
        return jsonObject.toString();
    }


    /**
     * 获取公告
     *
     * @param data
     * @return
     */
    public static String getJsonNotice(RequestData data) {
        // Sends page, for paging through notices, but no act, email or pwd.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("page", data.getPage());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }


    /**
     * 获取公告详情
     *
     * @param data
     * @param id
     * @return
     */

    public static String getJsonNoticeDetail(RequestData data, int id) {
        // The notice id comes from the int parameter and is sent as a number. The String id field
        // on the instance is ignored here.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }


    /**
     * 提交订单的post参数
     *
     * @param data
     * @param jsonString
     * @return
     */
    public static String getJsonOrder(RequestData data, String jsonString) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        // The string must be valid JSON whose top level is an object. Malformed text makes parse
        // throw JsonSyntaxException. Valid JSON that is not an object, such as [1,2], makes
        // getAsJsonObject throw IllegalStateException.
        JsonElement parse = new JsonParser().parse(jsonString);
        JsonObject asJsonObject = parse.getAsJsonObject();
        // The parsed object is nested whole under num, placed between m_longitude and pwd. For
        // example, the input {"5":2} is sent as "num":{"5":2}.
        jsonObject.add("num", asJsonObject);

        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }

    /**
     * 带act的请求数据
     *
     * @param data
     * @return
     */
    public static String getJsonAct(RequestData data) {
        // This is the common authenticated key set: act plus email, pwd and session. getJsonActId
        // and getJsonId add an id to the same keys.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }

    /**
     * 带act和id的请求数据
     *
     * @param data
     * @param id
     * @return
     */
    public static String getJsonActId(RequestData data, int id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("email", data.getEmail());
        // The id parameter is an int, so it is sent as a JSON number, for example 7.
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }

    /**
     * 带data中id的请求数据
     *
     * @param data
     * @return
     */
    public static String getJsonId(RequestData data) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("email", data.getEmail());
        // The id here is the instance's String field, so it is sent as a JSON string. An id of 7
        // goes out as "7", not 7, and a null id goes out as JSON null.
        jsonObject.addProperty("id", data.getId());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }

    /**
     * 分页请求数据
     *
     * @param data
     * @return
     */
    public static String getJsonPage(RequestData data) {
        // Sends the paging key set without act.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("page", data.getPage());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }


    /**
     * 带tag的分页请求数据
     *
     * @param data
     * @return
     */
    public static String getJsonPageTag(RequestData data) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("city_id", data.getCity_id() + "");
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("page", data.getPage());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        // tag is added last, after sess_id, and is 0 when it was never set.
        jsonObject.addProperty("tag", data.getTag());
        return jsonObject.toString();
    }

    /**
     * 带支付状态的分页请求数据
     *
     * @param data
     * @return
     */

    public static String getJsonPagePayStatus(RequestData data) {
        JsonObject jsonObject = new JsonObject();
        // No string concatenation is used here, so city_id is sent as a JSON number, unlike in
        // getJsonPage.
        jsonObject.addProperty("city_id", data.getCity_id());
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("page", data.getPage());
        jsonObject.addProperty("pay_status", data.getPay_status());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }

    /**
     * 提交订单的post参数
     *
     * @param data
     * @return
     */
    public static String getJsonOrder(RequestData data) {
        // This checkout builder sends the money, delivery and payment fields as numbers;
        // all_account_money is sent as 0.0 if it was never set. The voucher number is read from
        // the instance's ecvsn field and appended after sess_id.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("all_account_money", data.getAll_account_money());
        jsonObject.addProperty("city_id", data.getCity_id());
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("delivery_id", data.getDelivery_id());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("payment", data.getPayment());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        // A null ecvsn is still written, as a JSON null entry.
        jsonObject.addProperty("ecvsn", data.getEcvsn());
        return jsonObject.toString();
    }


    /**
     * 带订单id的订单post参数
     *
     * @param data
     * @param id
     * @return
     */
    public static String getJsonOrderId(RequestData data, int id) {
        // Same checkout fields as getJsonOrder(data), plus the order number under id, but no
        // voucher number.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("all_account_money", data.getAll_account_money());
        jsonObject.addProperty("city_id", data.getCity_id());
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("delivery_id", data.getDelivery_id());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("payment", data.getPayment());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }

    /**
     * 带订单id和留言的订单参数
     *
     * @param data
     * @param id
     * @param content
     * @return
     */
    public static String getJsonOrderIdLiuyan(RequestData data, int id, String content) {
        // The order number goes under order_id here, not id as in getJsonOrderId, and the buyer's
        // message goes under content.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("all_account_money", data.getAll_account_money());
        jsonObject.addProperty("city_id", data.getCity_id());
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("delivery_id", data.getDelivery_id());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("order_id", id);
        jsonObject.addProperty("payment", data.getPayment());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }


    /**
     * 带留言的订单参数
     *
     * @param data
     * @param content
     * @return
     */
    public static String getJsonOrderLiuyan(RequestData data, String content) {
        // Sends the same keys as getJsonOrder(data), plus content. Like that builder, it takes the
        // voucher number from the instance field.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("all_account_money", data.getAll_account_money());
        jsonObject.addProperty("city_id", data.getCity_id());
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("delivery_id", data.getDelivery_id());
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("payment", data.getPayment());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        jsonObject.addProperty("ecvsn", data.getEcvsn());
        return jsonObject.toString();
    }


    /**
     * 使用代金券的订单参数
     *
     * @param data
     * @param ecvsn
     * @param ecvpassword
     * @return
     */
    public static String getJsonOrderDaijinquan(RequestData data , String ecvsn , String ecvpassword) {
        // The voucher number and password come from the parameters, not from the instance's ecvsn
        // and ecvpassword fields. As a result, a setEcvsn call has no effect on this builder's
        // output.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("act", data.getAct());
        jsonObject.addProperty("all_account_money", data.getAll_account_money());
        jsonObject.addProperty("city_id", data.getCity_id());
        jsonObject.addProperty("ctl", data.getCtl());
        jsonObject.addProperty("delivery_id", data.getDelivery_id());
        jsonObject.addProperty("ecvpassword", ecvpassword);
        jsonObject.addProperty("ecvsn", ecvsn);
        jsonObject.addProperty("email", data.getEmail());
        jsonObject.addProperty("m_latitude", data.getM_latitude());
        jsonObject.addProperty("m_longitude", data.getM_longitude());
        jsonObject.addProperty("payment", data.getPayment());
        jsonObject.addProperty("pwd", data.getPwd());
        jsonObject.addProperty("sess_id", data.getSess_id());
        return jsonObject.toString();
    }

    /**
     * Fills the paging, tag, pay status, act and id fields at once. The order, phone and voucher
     * fields keep their defaults.
     */
    public RequestData(int city_id, String ctl, String email, double m_latitude,
                       double m_longitude, int page, String pwd, String sess_id,
                       int tag, int pay_status, String act, String id) {
        super();
        this.city_id = city_id;
        this.ctl = ctl;
        this.email = email;
        this.m_latitude = m_latitude;
        this.m_longitude = m_longitude;
        this.page = page;
        this.pwd = pwd;
        this.sess_id = sess_id;
        this.tag = tag;
        this.pay_status = pay_status;
        this.act = act;
        this.id = id;
    }


    /**
     * Leaves every field at its default, so each value a builder needs must be set through the
     * setters before serializing.
     */
    public RequestData() {
        super();
    }

    /**
     * Page, tag, pay_status, act and id stay at 0 or null. A builder that reads them sends those
     * defaults.
     */
    public RequestData(int city_id, String ctl, String email, double m_latitude,
                       double m_longitude, String pwd, String sess_id) {
        super();
        this.city_id = city_id;
        this.ctl = ctl;
        this.email = email;
        this.m_latitude = m_latitude;
        this.m_longitude = m_longitude;
        this.pwd = pwd;
        this.sess_id = sess_id;
    }


    /**
     * Same as the twelve-argument constructor but without act and id, which stay null and are sent
     * as JSON null by builders that read them.
     */
    public RequestData(int city_id, String ctl, String email, double m_latitude,
                       double m_longitude, int page, String pwd, String sess_id,
                       int tag, int pay_status) {
        super();
        this.city_id = city_id;
        this.ctl = ctl;
        this.email = email;
        this.m_latitude = m_latitude;
        this.m_longitude = m_longitude;
        this.page = page;
        this.pwd = pwd;
        this.sess_id = sess_id;
        this.tag = tag;
        this.pay_status = pay_status;
    }


    /**
     * Only act, ctl and page are set. city_id stays 0, the coordinates stay 0.0 and sess_id stays
     * null, and these defaults still reach every builder.
     */
    public RequestData(String act, String ctl, int page) {
        super();
        this.act = act;
        this.ctl = ctl;
        this.page = page;
    }


    /**
     * The id here is a String, which only getJsonId reads; the builders that take an int id ignore
     * it.
     */
    public RequestData(String act, int city_id, String ctl, String id,
                       double m_latitude, double m_longitude, String sess_id) {
        super();
        this.act = act;
        this.city_id = city_id;
        this.ctl = ctl;
        this.id = id;
        this.m_latitude = m_latitude;
        this.m_longitude = m_longitude;
        this.sess_id = sess_id;
    }


    /**
     * Fills the fields read by getJsonChangePhone, including both the new number and the old one.
     */
    public RequestData(int city_id, String ctl, double m_latitude,
                       double m_longitude, String mobile, String usedmobile, String sess_id, long sms_verify) {
        super();
        this.city_id = city_id;
        this.ctl = ctl;
        this.mobile = mobile;
        this.usedmobile = usedmobile;
        this.m_latitude = m_latitude;
        this.m_longitude = m_longitude;
        this.sess_id = sess_id;
        this.sms_verify = sms_verify;
    }


    /**
     * The overload with a long last argument stores a verification code. Passing 123456 selects
     * this constructor, while passing "abc" selects the next one, which stores unique instead.
     */
    public RequestData(int city_id, String ctl, double m_latitude,
                       double m_longitude, String mobile, String sess_id, long sms_verify) {
        super();
        this.city_id = city_id;
        this.ctl = ctl;
        this.mobile = mobile;
        this.m_latitude = m_latitude;
        this.m_longitude = m_longitude;
        this.sess_id = sess_id;
        this.sms_verify = sms_verify;
    }


    /**
     * Fills the fields read by getJsonLoginCode; sms_verify stays 0.
     */
    public RequestData(int city_id, String ctl, double m_latitude,
                       double m_longitude, String mobile, String sess_id, String unique) {
        super();
        this.city_id = city_id;
        this.ctl = ctl;
        this.mobile = mobile;
        this.m_latitude = m_latitude;
        this.m_longitude = m_longitude;
        this.sess_id = sess_id;
        this.unique = unique;
    }


    @Override
    public String toString() {
        // Prints only nine fields, pwd included. act, id, mobile, pay_status and the order fields
        // do not appear.
        return "RequestData [city_id=" + city_id + ", ctl=" + ctl + ", email="
                + email + ", m_latitude=" + m_latitude + ", m_longitude="
                + m_longitude + ", page=" + page + ", pwd=" + pwd
                + ", sess_id=" + sess_id + ", tag=" + tag + "]";
    }


    public int getCity_id() {
        return city_id;
    }

    /**
     * Every builder sends city_id, so this value reaches every request built from the instance.
     */
    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCtl() {
        return ctl;
    }

    public void setCtl(String ctl) {
        this.ctl = ctl;
    }

    public String getEmail() {
        return email;
    }

    /**
     * email is read by most builders, but getJsonLogin and getJsonRegister send their own
     * parameters instead.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public double getM_latitude() {
        return m_latitude;
    }

    public void setM_latitude(double m_latitude) {
        this.m_latitude = m_latitude;
    }

    public double getM_longitude() {
        return m_longitude;
    }

    public void setM_longitude(double m_longitude) {
        this.m_longitude = m_longitude;
    }

    public int getPage() {
        return page;
    }

    /**
     * page is read only by getJsonComment, getJsonNotice, getJsonPage, getJsonPageTag and
     * getJsonPagePayStatus.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * pwd is sent by the authenticated builders; the login and register builders take the password
     * as a parameter instead.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSess_id() {
        return sess_id;
    }

    public void setSess_id(String sess_id) {
        this.sess_id = sess_id;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Only getJsonPageTag sends tag.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getAct() {
        return act;
    }

    /**
     * getJson, getJsonComment, getJsonDeliveryRegion, getJsonNotice and the three paging builders
     * do not send act, so setting it has no effect on their output.
     */
    public void setAct(String act) {
        this.act = act;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getAll_account_money() {
        return all_account_money;
    }

    /**
     * Read by getJsonOrder(data), getJsonOrderId, getJsonOrderIdLiuyan, getJsonOrderLiuyan and
     * getJsonOrderDaijinquan. delivery_id and payment are read by the same five builders.
     */
    public void setAll_account_money(double all_account_money) {
        this.all_account_money = all_account_money;
    }

    public int getDelivery_id() {
        return delivery_id;
    }

    public void setDelivery_id(int delivery_id) {
        this.delivery_id = delivery_id;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Read by getJsonLoginCode, getJsonLoginPhone and getJsonChangePhone.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUnique() {
        return unique;
    }

    /**
     * Only getJsonLoginCode sends unique.
     */
    public void setUnique(String unique) {
        this.unique = unique;
    }

    public long getSms_verify() {
        return sms_verify;
    }

    public void setSms_verify(long sms_verify) {
        this.sms_verify = sms_verify;
    }


    /**
     * Read by getJsonOrder(data) and getJsonOrderLiuyan; getJsonOrderDaijinquan uses its own
     * parameter instead.
     */
    public String getEcvsn() {
        return ecvsn;
    }

    public void setEcvsn(String ecvsn) {
        this.ecvsn = ecvsn;
    }

    public String getEcvpassword() {
        return ecvpassword;
    }

    public void setEcvpassword(String ecvpassword) {
        this.ecvpassword = ecvpassword;
    }
}

/*
 * Holds the parameters for the second half of a request address, set once in the constructor.
 * i_type and r_type are stored as ints but returned as strings, so 1 becomes "1" and callers can
 * put every value into the address the same way.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 请求地址后半部分的参数（i_type、r_type 以字符串取出）
 */
public class MyRequestDataAfter implements Serializable {
    private int i_type;
    private int r_type;
    private String ctl;
    private String act;
    private String from;
    private String dev_type;

    public MyRequestDataAfter(int i_type, int r_type, String ctl, String act,
                              String from, String dev_type) {
        this.i_type = i_type;
        this.r_type = r_type;
        this.ctl = ctl;
        this.act = act;
        this.from = from;
        this.dev_type = dev_type;
    }

    public String getI_type() {
        return i_type + "";
    }

    public String getR_type() {
        return r_type + "";
    }

    public String getCtl() {
        return ctl;
    }

    public String getAct() {
        return act;
    }

    public String getFrom() {
        return from;
    }

    public String getDev_type() {
        return dev_type;
    }
}

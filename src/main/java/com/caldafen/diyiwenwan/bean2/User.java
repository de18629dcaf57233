/*
 * Mutable user record that carries a status code and an info message alongside account identity,
 * password, contact details and session id.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * Unlike most beans here, every field has a getter and a setter, so callers can build or change a
 * User in place.
 */
public class User implements Serializable {
    /**
     * This is an int while every other field is a String; it is 0 if never set.
     */
    private int status;
    private String info;
    private String id;
    private String user_name;
    private String user_pwd;
    private String email;
    private String mobile;
    /**
     * Null until set; nothing in this class creates or checks it.
     */
    private String sess_id;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_pwd() {
        return user_pwd;
    }

    public void setUser_pwd(String user_pwd) {
        this.user_pwd = user_pwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSess_id() {
        return sess_id;
    }

    public void setSess_id(String sess_id) {
        this.sess_id = sess_id;
    }
}

/*
 * Plain holder for seven string payment parameters, from app id through prepay id to signature.
 */
package com.lanvaren.store.login.bean;

public class PayBean {

    public String appid;
    public String noncestr;
    public String packagex;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;


}

/*
 * Plain holder of share content: an id, a title, two picture strings, a url, a description and a
 * type marker, all kept as strings.
 */
package com.lanvaren.store.login.bean;

public class ShareBean {

    public String id;                                   //序号
    public String title;                                //标题
    public String pic;                                  //图片
    public String url;                                  //路径
    public String titlepic;                             //图片
    public String miaosu;                               //描述
    public String type;                                  //标记

}

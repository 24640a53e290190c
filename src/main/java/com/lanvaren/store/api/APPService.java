/*
 * Declares the form-encoded POST endpoints the app calls for account actions: looking up a user,
 * sending an SMS code, logging in, registering, unbinding, resetting a password and fetching
 * agreement text. Retrofit builds the implementation, and each call returns a Flowable that emits
 * the parsed response body as a UserBean, a BaseModel or a XieYiBean.
 */
package com.lanvaren.store.api;

import com.lanvaren.store.base.BaseModel;
import com.lanvaren.store.login.bean.UserBean;
import com.lanvaren.store.login.bean.XieYiBean;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APPService {

    @FormUrlEncoded
    @POST("home/Other/userInfo")
    Flowable<UserBean> getUserInfo(@Field("phone") String phone);

    /**
     * Only a BaseModel comes back, so callers judge the result from its status and info fields.
     */
    @FormUrlEncoded
    @POST("home/other/smsSend")
    Flowable<BaseModel> getCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("home/Login/userlogin")
    Flowable<UserBean> login(@Field("mobile") String mobile,
                             @Field("password") String password,
                             @Field("jixing") String jixing);

    @FormUrlEncoded
    @POST("home/reg/regadd")
    Flowable<BaseModel> register(@Field("mobile") String mobile,
                                 @Field("phone_code") String phone_code,
                                 @Field("code") String code,
                                 @Field("password") String password);

    @FormUrlEncoded
    @POST("home/Login/jiechu")
    Flowable<BaseModel> unBind(@Field("mobile") String mobile,
                               @Field("password") String password,
                               @Field("phone_code") String phone_code,
                               @Field("jixing") String jixing);

    @FormUrlEncoded
    @POST("home/Login/forget")
    Flowable<BaseModel> forget(@Field("phone") String phone,
                               @Field("phone_code") String phone_code,
                               @Field("password") String password,
                               @Field("repassword") String repassword);

    @POST("home/Reg/zhucexieyi")
    Flowable<XieYiBean> getXieYi();
}

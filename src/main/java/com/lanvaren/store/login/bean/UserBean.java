/*
 * A BaseModel response whose data holds the user's avatar, nickname and numeric user id.
 */
package com.lanvaren.store.login.bean;

import com.lanvaren.store.base.BaseModel;

public class UserBean extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public String head_pic;
        public String nickname;
        public int user_id;
    }
}

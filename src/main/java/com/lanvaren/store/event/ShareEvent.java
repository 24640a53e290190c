package com.lanvaren.store.event;

import com.lanvaren.store.login.bean.ShareBean;

/** The thumbnail of a share is downloaded; type is the WeChat scene (0 chat, 1 moments). */
public class ShareEvent {
    public int type;
    public ShareBean bean;

    public ShareEvent(int type, ShareBean bean) {
        this.type = type;
        this.bean = bean;
    }
}

package com.lanvaren.store.event;

/** The image to share is downloaded; type is the WeChat scene (0 chat, 1 moments). */
public class ShareReMineEvent {
    public int type;

    public ShareReMineEvent(int type) {
        this.type = type;
    }
}

package com.lanvaren.store.event;

/** WeChat answered a share. */
public class ShareResu {
}

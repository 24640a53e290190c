package com.lanvaren.store.event;

/** A WeChat payment ended. */
public class WXPayEvent {
}

package com.lanvaren.store.event;

/** Posted when the session ends on another device and the user must log in again. */
public class LogoutEvent {
}

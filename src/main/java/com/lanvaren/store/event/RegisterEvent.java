package com.lanvaren.store.event;

/** Tells the login screen to close. */
public class RegisterEvent {
}

package com.lanvaren.store.event;

/** The location changed. */
public class LocaEvent {
}

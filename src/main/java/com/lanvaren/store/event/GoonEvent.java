package com.lanvaren.store.event;

/** The page asks for the tab bar to be shown (View.VISIBLE) or hidden (View.GONE). */
public class GoonEvent {
    public int i;

    public GoonEvent(int i) {
        this.i = i;
    }
}

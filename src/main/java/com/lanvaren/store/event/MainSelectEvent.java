package com.lanvaren.store.event;

/**
 * A tab of the main screen was selected (0 to 4), or a payment ended with one of the result codes
 * the pay handlers wait for.
 */
public class MainSelectEvent {
    public int i;

    public MainSelectEvent(int i) {
        this.i = i;
    }
}

package com.lanvaren.store.event;

/** The page comes back from WeChat; state tells how. */
public class OnPauseEvent {
    public String state;

    public OnPauseEvent(String state) {
        this.state = state;
    }
}

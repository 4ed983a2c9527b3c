package com.pro.anime2.lock.screen;

import java.util.HashMap;
import java.util.Map;

/**
 * A tracked event: its name, time and parameters. This app uploads no events, so the prepare and
 * send hooks do nothing.
 */
public abstract class BaseEvent {
    public String name;
    public long timestamp;
    public Map<String, EventValue> params;
    public int state;
    public long retryDelay;

    protected void init() {
        this.params = new HashMap<>();
    }

    protected void prepare() {
    }

    protected void send() {
    }
}

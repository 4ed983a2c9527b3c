package com.pro.anime2.lock.screen;

import java.util.ArrayList;
import java.util.List;

/**
 * A named entry of the registry and the events filed under it.
 */
public final class RegisterInfo {
    private String name;
    private final List<BaseEvent> events = new ArrayList<>();

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void addEvent(BaseEvent event) {
        this.events.add(event);
    }

    public final List<BaseEvent> getEvents() {
        return this.events;
    }
}

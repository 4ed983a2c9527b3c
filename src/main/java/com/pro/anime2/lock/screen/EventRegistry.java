/*
 * Holds RegisterInfo entries in insertion order. getEntries returns the live list itself, not a
 * copy.
 */
package com.pro.anime2.lock.screen;

import java.util.ArrayList;
import java.util.List;

/**
 * The named entries that events are filed under.
 */
public final class EventRegistry {
    private final List<RegisterInfo> entries = new ArrayList<>();

    public final int getEntryCount() {
        return this.entries.size();
    }

    public final List<RegisterInfo> getEntries() {
        return this.entries;
    }

    public final void addEntry(RegisterInfo entry) {
        this.entries.add(entry);
    }
}

package com.pro.anime2.lock.screen;

/**
 * One event parameter, held as text or as a whole number.
 */
public final class EventValue {
    public String stringValue;
    public Long longValue;

    public final void setStringValue(String value) {
        this.stringValue = value;
    }

    public final void setLongValue(long value) {
        this.longValue = value;
    }

    public final boolean isValid() {
        return this.stringValue != null || this.longValue != null;
    }
}

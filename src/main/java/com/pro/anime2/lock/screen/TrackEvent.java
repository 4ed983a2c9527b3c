/*
 * Builds a timestamped tracking event from a name and a map of parameters, turning each value into
 * a string or long EventValue, then sets state to 1 and calls prepare. attach files the event
 * under a named RegisterInfo in an EventRegistry, reusing the first entry with that name or adding
 * a new one.
 */
package com.pro.anime2.lock.screen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TrackEvent extends BaseEvent implements RegistryAttachable {
    public TrackEvent(String name, Map<String, Object> map) {
        this.name = name;
        this.timestamp = System.currentTimeMillis();
        init();
        // An empty map skips the copy, so params is not replaced here.
        if (map.size() > 0) {
            Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
            HashMap<String, EventValue> hashMap = new HashMap<>();
            int i = 0;
            // At most 10 valid parameters are kept
            while (true) {
                // The count rises only for kept entries, so invalid values don't use up the limit,
                // and which ten are kept follows the source map's iteration order.
                if (i >= 10) {
                    break;
                } else if (!it.hasNext()) {
                    break;
                } else {
                    Map.Entry<String, Object> entry = it.next();
                    EventValue valueObject = new EventValue();
                    Object value = entry.getValue();
                    // Other types, such as Boolean, leave valueObject unset and are kept only if
                    // isValid accepts that.
                    if (value instanceof String) {
                        valueObject.setStringValue((String) value);
                    } else if (value instanceof Long) {
                        valueObject.setLongValue(((Long) value).longValue());
                    } else if (value instanceof Integer) {
                        valueObject.setLongValue(((Integer) value).longValue());
                    } else if (value instanceof Float) {
                        // Float and Double are truncated toward zero by longValue, so 2.9 becomes
                        // 2 and -2.9 becomes -2.
                        valueObject.setLongValue(((Float) value).longValue());
                    } else if (value instanceof Double) {
                        valueObject.setLongValue(((Double) value).longValue());
                    }
                    if (valueObject.isValid()) {
                        hashMap.put(entry.getKey(), valueObject);
                        i++;
                    }
                }
            }
            this.params = hashMap;
        }
        this.state = 1;
        prepare();
        if (-1L > 0L) {
            this.retryDelay = -1L;
            send();
        }
    }

    @Override
    public final void attach(EventRegistry registry, String name) {
        RegisterInfo registerInfo;
        RegisterInfo found = null;
        if (registry.getEntryCount() > 0) {
            Iterator<RegisterInfo> it = registry.getEntries().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                RegisterInfo entry = it.next();
                // The first entry with a matching name wins, and a null name throws here if the
                // registry has entries.
                if (name.equals(entry.getName())) {
                    found = entry;
                    break;
                }
            }
            registerInfo = found;
        } else {
            registerInfo = null;
        }
        // No match, or an empty registry, creates a new entry with this name and adds it before
        // the event is attached.
        if (registerInfo == null) {
            RegisterInfo newEntry = new RegisterInfo();
            newEntry.setName(name);
            registry.addEntry(newEntry);
            registerInfo = newEntry;
        }
        registerInfo.addEvent(this);
    }
}

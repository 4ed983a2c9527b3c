/*
 * Checks how TrackEvent turns a map of mixed values into typed EventValue params and how attach
 * files an event in an EventRegistry by entry name. The first test covers which values are kept
 * and how they are converted. The second covers which entry receives the event when names repeat
 * or are new.
 */
package com.pro.anime2.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class TrackEventTest {

    @Test
    public void keepsTenValidValuesAsTextOrWholeNumbers() {
        // A LinkedHashMap keeps put order, so the cap of ten falls on the last valid values put,
        // and the test can name the one that is dropped.
        Map<String, Object> map = new LinkedHashMap<>();
        // A Boolean is neither text nor a number, so the test expects it left out and not counted
        // toward the ten.
        map.put("flag", Boolean.TRUE);
        map.put("text", "hello");
        map.put("long", 5L);
        map.put("int", 7);
        map.put("float", 2.9F);
        map.put("double", -2.9D);
        // These six strings bring the valid values to eleven (text, long, int, float, double,
        // extra0 to extra5), one more than the ten kept, so extra5, put last, is dropped.
        for (int i = 0; i < 6; i++) {
            map.put("extra" + i, "x");
        }
        TrackEvent event = new TrackEvent("click", map);
        assertEquals("click", event.name);
        assertEquals(10, event.params.size());
        assertFalse(event.params.containsKey("flag"));
        assertFalse(event.params.containsKey("extra5"));
        assertEquals("hello", event.params.get("text").stringValue);
        assertEquals(Long.valueOf(5), event.params.get("long").longValue);
        assertEquals(Long.valueOf(7), event.params.get("int").longValue);
        // Floats and doubles are cut toward zero: 2.9 gives 2 and -2.9 gives -2, not the -3 that
        // flooring would give.
        assertEquals(Long.valueOf(2), event.params.get("float").longValue);
        assertEquals(Long.valueOf(-2), event.params.get("double").longValue);

        // Even an empty map must leave params non-null, so code such as TestAdServer.tracked can
        // call containsKey on it directly.
        TrackEvent empty = new TrackEvent("empty", Collections.emptyMap());
        assertNotNull(empty.params);
        assertTrue(empty.params.isEmpty());
    }

    @Test
    public void attachFilesUnderFirstEntryOfThatNameOrANewOne() {
        EventRegistry registry = new EventRegistry();
        TrackEvent first = new TrackEvent("a", Collections.emptyMap());
        first.attach(registry, "adcount");
        RegisterInfo adcount = registry.getEntries().get(0);
        // A second entry with an existing name is added by hand, to see which of the two entries
        // later attaches choose.
        RegisterInfo duplicate = new RegisterInfo();
        duplicate.setName("adcount");
        registry.addEntry(duplicate);

        TrackEvent second = new TrackEvent("b", Collections.emptyMap());
        // The event goes to the first entry named adcount in list order, so the duplicate stays
        // empty. No entry is named session yet, so a third one is appended at index 2.
        second.attach(registry, "adcount");
        second.attach(registry, "session");
        assertEquals(3, registry.getEntryCount());
        assertEquals(2, adcount.getEvents().size());
        assertSame(second, adcount.getEvents().get(1));
        assertTrue(duplicate.getEvents().isEmpty());
        assertEquals("session", registry.getEntries().get(2).getName());
    }
}

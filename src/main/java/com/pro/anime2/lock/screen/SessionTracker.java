package com.pro.anime2.lock.screen;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's event registry and files a "session" event with its duration on every pause.
 */
public final class SessionTracker {
    private static final EventRegistry registry = new EventRegistry();
    private static long resumedAt = 0L;

    public static EventRegistry getRegistry() {
        return registry;
    }

    public static void onResume(Context context) {
        resumedAt = System.currentTimeMillis();
    }

    public static void onPause(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("duration", System.currentTimeMillis() - resumedAt);
        new TrackEvent("session", params).attach(registry, context.getClass().getName());
    }
}

/*
 * Stand-in for the push SDK's PushAgent (the real SDK is not served by a package registry).
 * It keeps the agent's state in the app's preferences: enable() switches pushes on, and
 * onAppStart() registers the device once, giving it a registration id as the push service would.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushAgent {
    static final String PREFS = "push_agent";
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void enable() {
        this.prefs.edit().putBoolean("enabled", true).apply();
    }

    /** The service that a push message is handed to, started with the message JSON as extra "body". */
    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
        this.prefs.edit().putString("service", serviceClass.getName()).apply();
    }

    public void onAppStart() {
        if (this.prefs.getBoolean("enabled", false) && !this.prefs.contains("registration_id")) {
            this.prefs.edit().putString("registration_id", UUID.randomUUID().toString()).apply();
        }
    }
}

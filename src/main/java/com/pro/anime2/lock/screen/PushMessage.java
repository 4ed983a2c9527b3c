package com.pro.anime2.lock.screen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A push message. Its "extra" object carries the app's own fields (action, pkg, title, des, img).
 */
public final class PushMessage {
    public Map<String, String> extra;

    public PushMessage(JSONObject json) {
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            this.extra = new HashMap<>();
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                this.extra.put(key, extraJson.optString(key));
            }
        }
    }
}

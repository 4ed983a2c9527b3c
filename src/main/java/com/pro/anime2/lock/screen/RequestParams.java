package com.pro.anime2.lock.screen;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request's parameters, kept in the order they were put.
 */
public final class RequestParams {
    final Map<String, String> pairs = new LinkedHashMap<>();

    public final void put(String key, String value) {
        this.pairs.put(key, value);
    }
}

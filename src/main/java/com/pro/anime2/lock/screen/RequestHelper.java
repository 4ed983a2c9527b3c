/*
 * Builds the gateway query. applyApi adds the api and v parameters, and buildRequest joins all
 * pairs as key=value with '&', in the order they were put.
 */
package com.pro.anime2.lock.screen;

import android.content.Context;

import java.net.URLEncoder;
import java.util.Map;

public final class RequestHelper {

    public static void applyApi(RequestParams params, String api, String version) {
        params.put("api", api);
        params.put("v", version);
    }

    /**
     * The params as a URL-encoded query, in their order.
     */
    public static String buildRequest(Context context, RequestParams params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.pairs.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are both encoded, so "a&b=c" becomes "a%26b%3Dc" and cannot split
            // into extra pairs.
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }
}

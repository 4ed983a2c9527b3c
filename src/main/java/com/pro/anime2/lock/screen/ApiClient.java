/*
 * Sets a gateway call's app key, API name and version, then runs it, answering through a callback.
 */
package com.pro.anime2.lock.screen;

import android.content.Context;

public interface ApiClient {
    void setAppKey(String appKey);

    void setApiName(String apiName);

    void setApiVersion(String apiVersion);

    void execute(Context context, RequestParams params, ResponseCallback callback);
}

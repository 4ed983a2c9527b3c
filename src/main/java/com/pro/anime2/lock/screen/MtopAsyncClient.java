/*
 * Stores an app key, API name and version from the setters. execute writes the name and version
 * into the params, builds a request and sends it with the key through the inherited sendRequest.
 */
package com.pro.anime2.lock.screen;

import android.content.Context;

public final class MtopAsyncClient extends BaseAsyncClient implements ApiClient {

    private String appKey;
    private String apiName;
    private String apiVersion;

    @Override
    public final void setApiName(String apiName) {
        this.apiName = apiName;
    }

    @Override
    public final void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public final void execute(Context context, RequestParams params, ResponseCallback callback) {
        // Any failure in these steps is logged and passed to callback.onFailure instead of being
        // thrown.
        try {
            RequestHelper.applyApi(params, this.apiName, this.apiVersion);
            sendRequest(context, this.appKey, RequestHelper.buildRequest(context, params), callback);
        } catch (Throwable th) {
            LogUtil.error("MtopAsyncClientV3", "getV3", th);
            callback.onFailure(th, null, null);
        }
    }

    @Override
    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}

package com.pro.anime2.lock.screen;

import android.content.Context;

public final class MtopAsyncClient extends BaseAsyncClient implements ApiClient {

    private String appKey;
    private String apiName;
    private String apiVersion;

    @Override // com.pro.anime2.lock.screen.ApiClient
    public final void setApiName(String str) {
        this.apiName = str;
    }

    @Override // com.pro.anime2.lock.screen.ApiClient
    public final void setApiVersion(String str) {
        this.apiVersion = str;
    }

    @Override // com.pro.anime2.lock.screen.ApiClient
    public final void execute(Context context, RequestParams params, ResponseCallback callback) {
        try {
            // Name and version go into params first because buildRequest reads params.
            RequestHelper.applyApi(params, this.apiName, this.apiVersion);
            sendRequest(context, this.appKey, RequestHelper.buildRequest(context, params), callback);
        } catch (Throwable th) {
            LogUtil.error("MtopAsyncClientV3", "getV3", th);
            callback.onFailure(th, null, null);
        }
    }

    @Override // com.pro.anime2.lock.screen.ApiClient
    public final void setAppKey(String str) {
        this.appKey = str;
    }
}

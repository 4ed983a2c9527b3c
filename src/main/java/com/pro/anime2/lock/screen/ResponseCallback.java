package com.pro.anime2.lock.screen;

public interface ResponseCallback {
    void onSuccess(String body);

    /**
     * error is null when the gateway answered with a status other than 2xx; statusCode and body
     * are null when no answer came.
     */
    void onFailure(Throwable error, Integer statusCode, String body);
}

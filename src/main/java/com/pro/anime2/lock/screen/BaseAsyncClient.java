/*
 * Runs one HTTP GET per call on a new thread and reports the outcome to a ResponseCallback. The
 * URL is the gateway address, the URL-encoded app key and a query the subclass has already built.
 * Every callback call sits in a Runnable posted to a Handler on the main looper, so callbacks run
 * on the main thread.
 */
package com.pro.anime2.lock.screen;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Sends a request to the API gateway on a background thread and answers on the main thread.
 */
public abstract class BaseAsyncClient {
    /** The API gateway's address. */
    public static String gatewayUrl = "http://localhost:8765/gateway";

    private static String read(InputStream stream) {
        if (stream == null) {
            return "";
        }
        // The \A delimiter matches only at the start of input, so one next() returns the whole
        // stream, and an empty stream reads as "".
        Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    protected final void sendRequest(Context context, final String appKey, final String request,
            final ResponseCallback callback) {
        final Handler handler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    // request is appended unchanged, so it must already be encoded. Only the app
                    // key is encoded here, so "key 1" becomes "key+1".
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            gatewayUrl + "?appKey=" + URLEncoder.encode(appKey, "UTF-8") + "&" + request).openConnection();
                    final int status = connection.getResponseCode();
                    // Any 2xx counts as success: 204 / 100 is 2, and 404 / 100 is 4. Other
                    // statuses read their body from the error stream, which may be null and then
                    // reads as "".
                    InputStream stream = status / 100 == 2 ? connection.getInputStream()
                            : connection.getErrorStream();
                    final String body = read(stream);
                    connection.disconnect();
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            if (status / 100 == 2) {
                                callback.onSuccess(body);
                            } else {
                                callback.onFailure(null, status, body);
                            }
                        }
                    };
                } catch (final IOException e) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e, null, null);
                        }
                    };
                }
                handler.post(answer);
            }
        }).start();
    }
}

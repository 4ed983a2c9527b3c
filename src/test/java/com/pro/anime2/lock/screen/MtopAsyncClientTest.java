/*
 * Robolectric tests that run an MtopAsyncClient against a local TestAdServer and wait until the
 * callback sets answered. The success test expects the server to echo the received parameters as
 * JSON. It checks that the app key, api, version and an encoded user value come back unchanged.
 * The failure test covers three paths in turn: a 400 from the server, an unreachable port that
 * gives an IOException, and null params that give a NullPointerException.
 */
package com.pro.anime2.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rennevel.appcenter.TestAdServer;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MtopAsyncClientTest {
    private TestAdServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private String body;
    private Throwable error;
    private Integer status;
    private boolean answered;

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(String body) {
            MtopAsyncClientTest.this.body = body;
            answered = true;
        }

        @Override
        public void onFailure(Throwable error, Integer statusCode, String body) {
            MtopAsyncClientTest.this.error = error;
            MtopAsyncClientTest.this.status = statusCode;
            MtopAsyncClientTest.this.body = body;
            answered = true;
        }
    };

    @Before
    public void start() throws Exception {
        server = new TestAdServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void execute(String apiName, RequestParams params) throws Exception {
        MtopAsyncClient client = new MtopAsyncClient();
        client.setAppKey("key 1");
        client.setApiName(apiName);
        client.setApiVersion("1.0");
        client.execute(context, params, callback);
        // Waits until the callback sets answered. A second execute in the same test must reset
        // answered to false first, as the failure test does.
        TestAdServer.await(() -> answered);
    }

    @Test
    public void requestReachesGatewayWithKeyApiAndParams() throws Exception {
        RequestParams params = new RequestParams();
        // This value contains & and =, which come back as one value only if the query encodes
        // them.
        params.put("user", "a&b=c");
        execute("mtop.ads.get", params);
        assertNull(error);
        JSONObject echo = new JSONObject(body);
        assertEquals("key 1", echo.getString("appKey"));
        assertEquals("mtop.ads.get", echo.getString("api"));
        assertEquals("1.0", echo.getString("v"));
        assertEquals("a&b=c", echo.getString("user"));
    }

    @Test
    public void failuresComeBackThroughOnFailure() throws Exception {
        // An empty api name is expected to get a 400 whose body mentions api, with no exception.
        execute("", new RequestParams());
        assertEquals(Integer.valueOf(400), status);
        assertTrue(body.contains("api"));
        assertNull(error);

        answered = false;
        // Port 1 on loopback is expected to refuse the connection, so the failure arrives as an
        // IOException with a null status.
        BaseAsyncClient.gatewayUrl = "http://127.0.0.1:1/gateway";
        execute("mtop.ads.get", new RequestParams());
        assertTrue(error instanceof IOException);
        assertNull(status);

        answered = false;
        execute("mtop.ads.get", null);
        assertTrue(error instanceof NullPointerException);
    }
}

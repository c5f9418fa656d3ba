/*
 * Exercises HttpRequestManage.post against a local JDK HttpServer on a free port; /echo returns
 * the request body and /broken answers 500 with no body. Each test posts a one-field form, then
 * polls until either callback has fired, sleeping and idling Robolectric's main looper. The
 * callbacks record the answer or exception and whether they ran on the main looper. This lets the
 * tests check the form encoding, error routing and the thread hop together.
 */
package com.app.baseframe.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestManageTest {
    private HttpServer server;
    private String answer;
    private Exception failure;
    private boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The body is read fully and written back unchanged, so the answer is exactly the
            // encoded form the client sent.
            byte[] body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 means the 500 reply has no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void post(String url) throws InterruptedException {
        HttpRequestManage.post(url, Collections.singletonMap("name", "药"), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                answer = response;
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                failure = e;
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        // Up to 200 rounds of 20 ms, about 4 seconds; callbacks posted to the main looper only run
        // when it is idled here.
        for (int i = 0; i < 200 && answer == null && failure == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void formAnswerArrivesOnTheMainThread() throws Exception {
        post(base() + "/echo");
        // The non-ASCII value must arrive percent-encoded as UTF-8 in a urlencoded form body.
        assertEquals("name=%E8%8D%AF", answer);
        assertTrue(onMainThread);
    }

    @Test
    public void serverErrorAndRefusedConnectionGoToError() throws Exception {
        post(base() + "/broken");
        assertNull(answer);
        // A 500 reply goes to error with the message "HTTP 500", not to success with an empty
        // body.
        assertEquals("HTTP 500", failure.getMessage());
        assertTrue(onMainThread);
        // failure is cleared and the server stopped, so the next post meets a refused connection
        // and must also end in error.
        failure = null;
        server.stop(0);
        post(base() + "/echo");
        assertNotNull(failure);
    }
}

/*
 * HttpClient's sync and main-thread requests, download and cookie handling, checked against a JDK
 * HttpServer on a loopback port chosen fresh for each test. The server echoes the method with the
 * query or form body on /echo, sets a session cookie on /signin, returns the Cookie header on
 * /cookie, and answers 404 elsewhere. Comparing echoes shows the encodings: GET sends spaces as
 * "+", POST as "%20". Main-thread callbacks are collected in answers and waited for by running the
 * main looper.
 */
package com.bt.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer server;
    private String base;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        if (path.equals("/echo")) {
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The query wins over the body, so a request with both echoes only the query.
            body = exchange.getRequestMethod() + " " + (query != null ? query : form);
        } else if (path.equals("/signin")) {
            // Path=/ makes the cookie apply to every path on this host.
            exchange.getResponseHeaders().add("Set-Cookie", "session=abc; Path=/");
            body = "ok";
        } else if (path.equals("/cookie")) {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            body = cookie != null ? cookie : "none";
        } else {
            status = 404;
            body = "missing";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact body length is sent as the content length, so the client reads the whole body.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private HttpCallback recorder() {
        return new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                // Every main-thread callback must run on the main looper.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answers.add(code + " " + response);
            }
        };
    }

    private void awaitAnswers(int count) throws InterruptedException {
        // Up to 500 rounds of 10 ms; idling the main looper lets posted callbacks run.
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, answers.size());
    }

    private static HttpParams params() {
        HttpParams params = new HttpParams();
        // A space and an ampersand make the encoding visible: GET sends "a+b%26c", POST sends
        // "a%20b%26c".
        params.put("name", "a b&c");
        return params;
    }

    @Test
    public void getAndPostSendTheirParameters() throws Exception {
        HttpClient client = HttpClient.defaultClient();
        assertEquals("GET name=a+b%26c", client.httpGet(base + "/echo", params()));
        // A query already in the url is kept, and the params are appended after "&".
        assertEquals("GET x=1&name=a+b%26c", client.httpGet(base + "/echo?x=1", params()));
        assertEquals("POST name=a%20b%26c", client.httpPost(base + "/echo", params()));
        // A raw string is sent as the body unchanged.
        assertEquals("POST raw=1", client.httpPost(base + "/echo", "raw=1"));
        // An empty url gives null instead of throwing.
        assertNull(client.httpGet("", params()));
    }

    @Test
    public void mainThreadCallbacksTellSuccessFromAnErrorStatus() throws Exception {
        HttpClient client = HttpClient.defaultClient();
        client.httpGetInMainThread(base + "/echo", params(), recorder());
        awaitAnswers(1);
        client.httpPostInMainThread(base + "/echo", params(), recorder());
        awaitAnswers(2);
        // A 404 is reported like a failure: -1 and a null body.
        client.httpGetInMainThread(base + "/nowhere", null, recorder());
        awaitAnswers(3);
        // Nothing listens on port 1, so the connection fails and also reports -1.
        client.httpPostInMainThread("http://127.0.0.1:1/closed", null, recorder());
        // Each request is awaited before the next, so answers stay in request order.
        awaitAnswers(4);

        assertEquals("0 GET name=a+b%26c", answers.get(0));
        assertEquals("0 POST name=a%20b%26c", answers.get(1));
        assertEquals("-1 null", answers.get(2));
        assertEquals("-1 null", answers.get(3));
    }

    @Test
    public void downloadSavesTheBodyInNewFolders() throws Exception {
        // Folders a and b do not exist yet; the download must create them.
        File target = new File(Files.createTempDirectory("dl").toFile(), "a/b/echo.txt");
        final List<Integer> codes = new ArrayList<>();
        HttpClient.defaultClient().download(base + "/echo", params(), target.getPath(), new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                synchronized (codes) {
                    codes.add(code);
                    codes.notifyAll();
                }
            }
        });
        // Waits on the list's monitor rather than the looper, so the callback must come from
        // another thread within 5 s or codes.get(0) throws.
        synchronized (codes) {
            // Checked first so a callback that already ran doesn't leave the wait hanging for 5 s.
            if (codes.isEmpty()) {
                codes.wait(5000);
            }
        }
        assertEquals(Integer.valueOf(0), codes.get(0));
        assertEquals("GET name=a+b%26c", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cookiesAreKeptPerHost() throws Exception {
        HttpClient client = HttpClient.defaultClient();
        client.httpGet(base + "/signin", null);
        // Only the name and value come back; the Path attribute is not sent with the cookie.
        assertEquals("session=abc", client.httpGet(base + "/cookie", null));
        String otherHost = base.replace("127.0.0.1", "localhost");
        assertEquals("none", client.httpGet(otherHost + "/cookie", null));
    }
}

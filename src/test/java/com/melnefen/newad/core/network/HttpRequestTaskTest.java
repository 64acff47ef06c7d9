package com.melnefen.newad.core.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs HttpRequestTask synchronously against a local HTTP server whose reply echoes the request's
 * method, raw query, content type and body, with status 200 on /echo and 500 on every other path.
 * Every result the task reports lands in results. The server counts the requests that reach it, so
 * a test can tell a failure the server saw from one that made no request at all.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * A plain list is enough: run() is called on the test thread, and the asserts read results
     * right after it.
     */
    private final List<String> results = new ArrayList<>();

    /** Answers /echo with the method, raw query, content type and body it got; anything else with 500. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // Parts that are absent print as null: a GET has no content type and a POST has no
            // query.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body).getBytes(StandardCharsets.UTF_8);
            boolean echo = exchange.getRequestURI().getPath().equals("/echo");
            // Paths other than /echo answer 500 with the same body, so only the status separates
            // them.
            exchange.sendResponseHeaders(echo ? 200 : 500, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Method 6 yields a GET and method 8 a POST, as the first test's echoes show.
     */
    private void request(int method, String url) {
        RequestConfig config = new RequestConfig();
        config.context = RuntimeEnvironment.getApplication();
        config.method = method;
        config.url = url;
        Map<String, String> params = new LinkedHashMap<>();
        // These values need encoding: the space becomes +, & becomes %26 and é becomes its UTF-8
        // bytes %C3%A9.
        params.put("q", "a b&c");
        params.put("lang", "\u00e9");
        config.params = params;
        new HttpRequestTask(config, results::add).run();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void getSendsAQueryStringPostSendsAFormAndTheBodyIsReported() {
        request(6, url("/echo"));
        request(8, url("/echo"));
        assertEquals(Arrays.asList("GET q=a+b%26c&lang=%C3%A9 null ",
                "POST null application/x-www-form-urlencoded; charset=UTF-8 q=a+b%26c&lang=%C3%A9"), results);
    }

    @Test
    public void otherStatusErrorOrNoNetworkReportTheDefaultOnce() {
        request(6, url("/fail"));
        // Nothing is expected to listen on port 1 of the loopback address, so this connection is
        // refused.
        request(6, "http://127.0.0.1:1/refused");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the third request to /echo is never sent.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        request(6, url("/echo"));
        assertEquals(Arrays.asList(RequestConfig.defaultResult, RequestConfig.defaultResult,
                RequestConfig.defaultResult), results);
        // Only /fail reached the server, and each failure reported the default exactly once.
        assertEquals(1, requests.get());
    }
}

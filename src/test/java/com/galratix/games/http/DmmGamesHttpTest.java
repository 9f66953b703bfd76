/*
 * Runs DmmGamesHttp against a local MockWebServer. Each test builds a TestRequest, executes it on
 * a single-thread executor, waits on the future, and then checks both what the server recorded and
 * the Response fields. The tests cover a POST body and its content type, the default and
 * overridden user agent, and OAuth signing in preProcess, where the HMAC-SHA1 signature is
 * recomputed independently. They also check how failures are split: a missing required body is
 * thrown, a parse failure lands in getError, and a refused connection lands in getNetworkError.
 * setUp and tearDown reset the static user agent.
 */
package com.galratix.games.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiSigningStrategy;
import com.galratix.games.oauth.signpost.okhttp.OkHttpOAuthConsumer;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oauth.signpost.http.HttpParameters;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DmmGamesHttpTest {

    public static class TextResponse extends DmmGamesHttp.Response {
        String body;

        @Override
        protected void parse(ResponseBody responseBody) throws Throwable {
            body = responseBody.string();
        }
    }

    /**
     * parse always throws, to show that a parse failure is recorded on the response rather than
     * thrown.
     */
    public static class FailingResponse extends DmmGamesHttp.Response {
        @Override
        protected void parse(ResponseBody responseBody) throws Throwable {
            throw new IOException("unreadable body");
        }
    }

    /**
     * Fixed method, URL and body; getRequestHeaders returns the same mutable map, so a test can
     * add headers before execute.
     */
    static class TestRequest<T extends DmmGamesHttp.Response> extends DmmGamesHttp.Request<T> {
        final Map<String, String> headers = new HashMap<>();
        private final Method method;
        private final String url;
        private final byte[] body;

        TestRequest(Class<T> clazz, Method method, String url, byte[] body) {
            super(clazz);
            this.method = method;
            this.url = url;
            this.body = body;
        }

        @Override
        protected String getUrl() {
            return url;
        }

        @Override
        protected Method getHttpMethod() {
            return method;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            return headers;
        }

        @Override
        protected byte[] getBody() {
            return body;
        }
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * JUnit 4 creates a fresh instance per test, so each test gets its own executor and server.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws IOException {
        server.start();
        DmmGamesHttp.setUserAgent("RebgilTest/1.0");
    }

    @After
    public void tearDown() throws IOException {
        executor.shutdownNow();
        server.shutdown();
        // The user agent is static; resetting it keeps this value out of other test classes.
        DmmGamesHttp.setUserAgent(null);
    }

    @Test
    public void postSendsBodyAndHeadersAndReadsTheResponse() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setHeader("X-Trace", "t1").setBody("created"));

        TextResponse response = new TestRequest<>(TextResponse.class, Method.POST,
                server.url("/items").toString(), "{\"a\":1}".getBytes(UTF_8)).execute(executor).get();

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("{\"a\":1}", recorded.getBody().readUtf8());
        // The request set no Content-Type, so the library added this one for the byte body.
        assertEquals("application/json; charset=utf-8", recorded.getHeader("Content-Type"));
        assertEquals("RebgilTest/1.0", recorded.getHeader("User-Agent"));

        assertNull(response.getNetworkError());
        assertNull(response.getError());
        assertEquals(201, response.getHttpStatus());
        // Looked up as "x-trace" although sent as "X-Trace": response header names are
        // lower-cased, and each value is a list.
        assertEquals(List.of("t1"), response.getResponseHeaders().get("x-trace"));
        assertEquals("created", response.body);
    }

    @Test
    public void preProcessSignsInTheOpenSocialHeaderForm() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer("key", "secret");
        consumer.setSigningStrategy(new DmmOpenSocialApiSigningStrategy());
        HttpParameters realm = new HttpParameters();
        realm.put("realm", "rebgil");
        // The realm goes into the header ahead of the OAuth parameters, but not into the signature
        // base string.
        consumer.setAdditionalParameters(realm);
        // This query parameter must appear in the Authorization header as well as in the signed
        // parameters.
        HttpUrl url = server.url("/people?xoauth_requestor_id=12345");

        TestRequest<TextResponse> request = new TestRequest<>(TextResponse.class, Method.GET, url.toString(), null) {
            @Override
            protected DmmGamesHttp.Callable<TextResponse> createCallable() {
                return new DmmGamesHttp.Callable<>(this) {
                    @Override
                    protected okhttp3.Request preProcess(okhttp3.Request request) {
                        try {
                            return (okhttp3.Request) consumer.sign(request).unwrap();
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                };
            }
        };
        assertEquals("ok", request.execute(executor).get().body);

        String header = server.takeRequest().getHeader("Authorization");
        String prefix = "OAuth realm=\"rebgil\", ";
        assertTrue(header, header.startsWith(prefix));
        List<String> keys = new ArrayList<>();
        Map<String, String> params = new TreeMap<>();
        // Each element has the form key="value"; eq + 2 skips the equals sign and the opening
        // quote, and length - 1 drops the closing quote. For example, oauth_nonce="abc" gives the
        // key oauth_nonce and the value abc.
        for (String element : header.substring(prefix.length()).split(", ")) {
            int eq = element.indexOf('=');
            keys.add(element.substring(0, eq));
            params.put(element.substring(0, eq), element.substring(eq + 2, element.length() - 1));
        }
        // The keys come in sorted order, with the query parameter folded in after the oauth_ keys.
        assertEquals(List.of("oauth_consumer_key", "oauth_nonce", "oauth_signature", "oauth_signature_method",
                "oauth_timestamp", "oauth_version", "xoauth_requestor_id"), keys);
        assertEquals("12345", params.get("xoauth_requestor_id"));

        // HMAC-SHA1 over the OAuth 1.0 base string of what the server received.
        String signature = URLDecoder.decode(params.remove("oauth_signature"), UTF_8);
        // TreeMap iteration is sorted by key, which gives the normalized parameter string; the
        // values are left encoded as they appear in the header.
        String normalized = params.entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        // Method, then the encoded URL without its query, then the encoded parameter string,
        // joined by ampersands.
        String base = "GET&" + URLEncoder.encode("http://" + url.host() + ":" + url.port() + "/people", UTF_8)
                + "&" + URLEncoder.encode(normalized, UTF_8);
        Mac mac = Mac.getInstance("HmacSHA1");
        // The HMAC key is the consumer secret plus an ampersand, because no token secret is used.
        mac.init(new SecretKeySpec("secret&".getBytes(UTF_8), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(UTF_8))), signature);
    }

    @Test
    public void ownUserAgentWinsAndConsumerSignsOnlyOkHttpRequests() throws Exception {
        server.enqueue(new MockResponse());
        TestRequest<TextResponse> request = new TestRequest<>(TextResponse.class, Method.GET,
                server.url("/").toString(), null);
        // A User-Agent in the request's own headers replaces the static one.
        request.headers.put("User-Agent", "Own/2.0");
        request.execute(executor).get();
        assertEquals("Own/2.0", server.takeRequest().getHeader("User-Agent"));

        OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer("key", "secret");
        // sign only accepts OkHttp requests; any other object gives IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> consumer.sign(new Object()));
    }

    @Test
    public void failuresAreThrownOrRecorded() throws Exception {
        // POST requires a body; the IllegalStateException raised in the task reaches the caller
        // wrapped by Future.get.
        ExecutionException missingBody = assertThrows(ExecutionException.class, () -> new TestRequest<>(
                TextResponse.class, Method.POST, server.url("/").toString(), null).execute(executor).get());
        assertTrue(missingBody.getCause() instanceof IllegalStateException);

        server.enqueue(new MockResponse().setResponseCode(500).setHeader("X-Trace", "t2").setBody("oops"));
        // A 500 whose parse fails still completes normally: the parse exception goes to getError,
        // and the status and headers are kept.
        FailingResponse failed = new TestRequest<>(FailingResponse.class, Method.GET,
                server.url("/").toString(), null).execute(executor).get();
        assertEquals("unreadable body", failed.getError().getMessage());
        assertNull(failed.getNetworkError());
        assertEquals(500, failed.getHttpStatus());
        assertEquals(List.of("t2"), failed.getResponseHeaders().get("x-trace"));

        MockWebServer gone = new MockWebServer();
        gone.start();
        String goneUrl = gone.url("/").toString();
        // Once shut down, the server's port refuses connections, so the URL is certain to fail.
        gone.shutdown();
        TextResponse unreachable = new TestRequest<>(TextResponse.class, Method.GET, goneUrl, null)
                .execute(executor).get();
        // A refused connection sets only the network error; getError stays null.
        assertNotNull(unreachable.getNetworkError());
        assertNull(unreachable.getError());
    }
}

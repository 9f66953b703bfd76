/*
 * Runs HTTP calls through OkHttp on a caller-supplied executor and turns each reply into a typed
 * result object. A Request subclass supplies the URL, method, headers and body. execute builds a
 * fresh OkHttpClient with any set timeouts and submits a Callable. The Callable builds the okhttp
 * request (URL, then headers, then method and body), passes it through preProcess, creates the
 * Response class reflectively and runs the call on the executor thread. Transport failures land in
 * networkError and parse failures in error, while one static User-Agent is shared by all requests.
 */
package com.galratix.games.http;

import com.galratix.games.log.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class DmmGamesHttp {

    private final static String HEADER_KEY_USER_AGENT = "User-Agent";

    /**
     * Shared by every Request and read under the class lock in addHeader, so a change applies only
     * to requests built after it.
     */
    private static String userAgent;

    private DmmGamesHttp() {}

    public static synchronized void setUserAgent(String userAgent) {
        DmmGamesHttp.userAgent = userAgent;
    }

    public static synchronized String getUserAgent() {
        return userAgent;
    }

    public static abstract class Request<T extends Response> {

        private final Class<T> clazz;
        private OkHttpClient httpClient;
        /**
         * Null keeps OkHttp's own default; values are in milliseconds.
         */
        private Long connectionTimeoutMillis = null;
        private Long readTimeoutMillis = null;

        public Request(Class<T> clazz) {
            this.clazz = clazz;
        }

        public void setConnectionTimeout(Long timeout) {
            this.connectionTimeoutMillis = timeout;
        }

        public void setReadTimeoutMillis(Long timeout) {
            this.readTimeoutMillis = timeout;
        }

        /**
         * Must run before the Callable, because it sets httpClient, which call reads. Each execute
         * rebuilds the client, so timeouts set later affect only the next execute.
         */
        public final Future<T> execute(ExecutorService executor) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (connectionTimeoutMillis != null) {
                builder.connectTimeout(connectionTimeoutMillis, TimeUnit.MILLISECONDS);
            }
            if (readTimeoutMillis != null) {
                builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
            }
            httpClient = builder.build();
            return executor.submit(createCallable());
        }

        /**
         * Override to supply a Callable subclass, for example one with its own preProcess.
         */
        protected Callable<T> createCallable() {
            return new Callable<>(this);
        }

        protected abstract String getUrl();

        protected abstract Method getHttpMethod();

        protected abstract Map<String, String> getRequestHeaders();

        protected abstract byte[] getBody();

        protected String getContentType() {
            return "application/json; charset=utf-8";
        }

        /**
         * The map from getRequestHeaders is modified in place when it lacks a User-Agent and a
         * global one is set, so it must be mutable in that case. A null map is replaced by an
         * empty one, and the key check matches "User-Agent" exactly as spelled.
         */
        private void addHeader(okhttp3.Request.Builder builder) {
            Map<String, String> requestHeaders = getRequestHeaders();
            if (requestHeaders == null) {
                requestHeaders = new HashMap<>();
            }

            String userAgent = getUserAgent();
            if(!requestHeaders.containsKey(HEADER_KEY_USER_AGENT) && userAgent != null) {
                requestHeaders.put(HEADER_KEY_USER_AGENT, userAgent);
            }

            Log.debug().println("##### REQUEST HEADERS #####");
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                Log.debug().println("KEY : " + header.getKey() + ", VALUE : " + header.getValue());
                // addHeader appends, so a name already on the builder gets a second value instead
                // of being replaced.
                builder.addHeader(header.getKey(), header.getValue());
            }
            Log.debug().println("###########################");
        }

        private void setMethod(okhttp3.Request.Builder builder) {
            Method httpMethod = getHttpMethod();

            RequestBody requestBody = null;
            // A body is built only for methods that carry one, and it is null when getBody returns
            // null. That null is rejected below only if the method requires a body.
            if (httpMethod.hasRequestBody()) {
                requestBody = createRequestBody();
            }
            Log.debug().println("Method : " + httpMethod.name());

            if(httpMethod.isRequestBodyRequired() && requestBody == null) {
                throw new IllegalStateException("Method : ["+ httpMethod.name() + "] requires a request body.");
            }

            switch (httpMethod) {
                case GET:
                    builder.get();
                    break;
                case POST:
                    if (requestBody != null) {
                        builder.post(requestBody);
                    }
                    break;
                case PUT:
                    if (requestBody != null) {
                        builder.put(requestBody);
                    }
                    break;
                case DELETE:
                    if (requestBody == null) {
                        builder.delete();
                    } else {
                        builder.delete(requestBody);
                    }
                    break;
                default:
                    // do nothing
                    break;
            }
        }

        /**
         * Package-private entry used by Callable. OkHttp's url() throws IllegalArgumentException
         * for a malformed URL, which propagates out of call.
         */
        okhttp3.Request createRequest() {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

            String url = getUrl();
            Log.debug().println("URL : " + url);
            builder.url(url);

            addHeader(builder);
            setMethod(builder);

            return builder.build();
        }

        private RequestBody createRequestBody() {
            byte[] bytesPayload = getBody();
            if (bytesPayload == null) {
                return null;
            }
            String contentType = getContentType();
            Log.debug().println("Content-Type : " + contentType);
            // Sends the whole array, from offset 0 for bytesPayload.length bytes. MediaType.parse
            // yields null for an unparseable content type, which gives a body with no media type.
            return RequestBody.create(bytesPayload, MediaType.parse(contentType), 0, bytesPayload.length);
        }
    }

    public abstract static class Response {

        private Map<String, List<String>> responseHeaders;
        private Throwable networkError;
        private Throwable error;
        /**
         * Stays 0 until a response has been parsed.
         */
        private int httpStatus;

        public Response setNetworkError(Throwable e) {
            this.networkError = e;
            return this;
        }

        protected void setThrowable(Throwable e) {
            this.error = e;
        }

        protected abstract void parse(ResponseBody responseBody) throws Throwable;

        /**
         * Status and headers are captured before parse runs, so they stay available even when
         * parse throws. A null response is recorded in error, not networkError. The body and the
         * response are both closed in finally, and errors from closing are dropped.
         */
        void parseResponse(okhttp3.Response response) {
            if (response == null) {
                setThrowable(new NullPointerException("Response object is null."));
                return;
            }

            ResponseBody responseBody = response.body();
            try {
                this.httpStatus = response.code();
                Log.debug().println("HTTP Status : " + this.httpStatus);
                this.responseHeaders = response.headers().toMultimap();
                parse(responseBody);
            } catch (Throwable throwable) {
                setThrowable(throwable);
            } finally {
                if (responseBody != null) {
                    try {
                        responseBody.close();
                    } catch (Throwable t) {
                        // Ignore this exception.
                    }
                }
                try {
                    response.close();
                } catch (Throwable t) {
                    // Ignore this exception.
                }
            }
        }

        public int getHttpStatus() {
            return httpStatus;
        }

        public Map<String, List<String>> getResponseHeaders() {
            // Shallow copy: the caller may change the map, but the value lists are shared.
            return new HashMap<String, List<String>>(responseHeaders);
        }

        public Throwable getError() {
            return error;
        }

        public Throwable getNetworkError() {
            return networkError;
        }
    }

    public static class Callable<T extends Response> implements java.util.concurrent.Callable<T> {

        private final Request<T> request;

        public Callable(Request<T> request) {
            this.request = request;
        }

        @Override
        public T call() throws Exception {
            okhttp3.Request okRequest = request.createRequest();
            okRequest = preProcess(okRequest);

            // Requires an accessible no-argument constructor. A failure here, like one in
            // createRequest or preProcess, is thrown out of call and surfaces from Future.get as
            // an ExecutionException.
            T response = this.request.clazz.newInstance();
            try {
                // Blocks the executor thread until the reply arrives. Only exceptions from this
                // network call reach setNetworkError, since parseResponse catches its own.
                okhttp3.Response httpResponse = this.request.httpClient.newCall(okRequest).execute();
                response.parseResponse(httpResponse);
            } catch (Throwable t) {
                response.setNetworkError(t);
            }

            return response;
        }

        /**
         * By default the request passes through unchanged.
         */
        protected okhttp3.Request preProcess(okhttp3.Request request) {
            return request;
        }
    }
}

/*
 * Presents an immutable okhttp3.Request to signpost as a mutable HttpRequest. Each header write
 * builds a new request and swaps it into the field, so unwrap returns the request with every
 * header added so far.
 */
package com.galratix.games.oauth.signpost.okhttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import oauth.signpost.http.HttpRequest;

import okhttp3.Headers;
import okhttp3.Request;

public class OkHttpRequestAdapter implements HttpRequest {

    private okhttp3.Request request;

    OkHttpRequestAdapter(okhttp3.Request request) {
        this.request = request;
    }

    @Override
    public String getMethod() {
        return request.method();
    }

    @Override
    public String getRequestUrl() {
        return request.url().toString();
    }

    @Override
    public void setRequestUrl(String url) {
        // Any signing step that rewrites the URL fails here, so the signature must be written as a
        // header.
        throw new UnsupportedOperationException("OkHttpRequestAdapter is not supported this method.");
    }

    @Override
    public synchronized void setHeader(String name, String value) {
        // addHeader appends, so setting the same name twice leaves both values on the request.
        okhttp3.Request.Builder builder = this.request.newBuilder();
        builder.addHeader(name, value);
        this.request = builder.build();
    }

    @Override
    public synchronized String getHeader(String name) {
        return this.request.header(name);
    }

    @Override
    public synchronized Map<String, String> getAllHeaders() {
        Headers headers = this.request.headers();
        Map<String, String> map = new HashMap<>();
        // When a header name repeats, the map keeps only the last value seen.
        for (Pair<? extends String, ? extends String> pair : headers) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }

    @Override
    public String getContentType() {
        return getHeader("Content-Type");
    }

    @Override
    public InputStream getMessagePayload() throws IOException {
        // No body is exposed to the signer.
        return null;
    }

    @Override
    public Request unwrap() {
        return this.request;
    }
}

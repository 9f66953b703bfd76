/*
 * Names the HTTP verbs a request can use: only GET may not carry a body, and only POST and PUT
 * must have one.
 */
package com.galratix.games.http;

/**
 * HTTP methods that a Request may use, with the body rules that OkHttp applies to them.
 */
public enum Method {
    GET,
    POST,
    PUT,
    DELETE;

    public boolean hasRequestBody() {
        return this != GET;
    }

    public boolean isRequestBodyRequired() {
        return this == POST || this == PUT;
    }
}

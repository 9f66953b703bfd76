/*
 * Signpost consumer for okhttp3.Request. wrap adapts each request so the library can sign it, and
 * clone builds an independent consumer holding the same key, secret and token pair.
 */
package com.galratix.games.oauth.signpost.okhttp;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;

import okhttp3.Request;

public class OkHttpOAuthConsumer extends AbstractOAuthConsumer implements Cloneable {

    public OkHttpOAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    @Override
    protected HttpRequest wrap(Object request) {
        // Anything other than an okhttp3.Request is rejected before signing starts.
        if (!(request instanceof Request)) {
            throw new IllegalArgumentException("OkHttpOAuthConsumer expect request of type okhttp3.Request");
        }

        return new OkHttpRequestAdapter((Request) request);
    }

    @Override
    public OkHttpOAuthConsumer clone() {
        // Only the key, secret and token pair carry over, and the token only when both it and its
        // secret are non-null. Other settings on this consumer, such as a signing strategy, are
        // not copied.
        String key = getConsumerKey();
        String secret = getConsumerSecret();
        String token = getToken();
        String tokenSecret = getTokenSecret();

        OkHttpOAuthConsumer clone = new OkHttpOAuthConsumer(key, secret);
        if (token != null && tokenSecret != null) {
            clone.setTokenWithSecret(token, tokenSecret);
        }
        return clone;
    }

    public boolean isTokenAndTokenSecretSet() {
        String token = getToken();
        String tokenSecret = getTokenSecret();
        return token != null && tokenSecret != null;
    }
}

/*
 * Builds the OAuth Authorization header for a signed request. An optional realm element comes
 * first, then every oauth_ or xoauth_ parameter plus the new signature, sorted by name and joined
 * with ", ". The header is both set on the request and returned.
 */
package com.galratix.games.api.opensocial.oauth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.SigningStrategy;

public class DmmOpenSocialApiSigningStrategy implements SigningStrategy {

    private static final long serialVersionUID = -2560795515983139735L;

    @Override
    public String writeSignature(String signature, HttpRequest request, HttpParameters requestParameters) {
        StringBuilder sb = new StringBuilder();

        sb.append("OAuth");
        sb.append(" ");

        // Realm is written ahead of the sorted list, and the prefix filter below never picks it up
        // a second time.
        if (requestParameters.containsKey("realm")) {
            sb.append(requestParameters.getAsHeaderElement("realm"));
            sb.append(", ");
        }

        HttpParameters oauthParameters = getOAuthParameters(requestParameters);
        // The signature goes only into the filtered set, with percent-encoding on, so
        // requestParameters never gains an oauth_signature key.
        oauthParameters.put("oauth_signature", signature, true);

        List<String> sortedKeySet = new ArrayList<String>();
        sortedKeySet.addAll(oauthParameters.keySet());
        // Natural String order, so oauth_consumer_key comes before oauth_nonce, which comes before
        // oauth_signature.
        Collections.sort(sortedKeySet);

        Iterator<String> iter = sortedKeySet.iterator();
        while (iter.hasNext()) {
            String param = iter.next();

            sb.append(oauthParameters.getAsHeaderElement(param));

            if (iter.hasNext()) {
                sb.append(", ");
            }
        }

        String header = sb.toString();
        OAuth.debugOut("Auth Header", header);
        request.setHeader("Authorization", header);
        return header;
    }

    /**
     * Builds a new HttpParameters from source. The prefix test is case-sensitive, so a key such as
     * "OAuth_x" is left out.
     */
    private static HttpParameters getOAuthParameters(HttpParameters source) {
        HttpParameters oauthParams = new HttpParameters();
        for (Map.Entry<String, SortedSet<String>> param : source.entrySet()) {
            String key = param.getKey();

            // Only OAuth parameters go into the header.
            if (key.startsWith("oauth_") || key.startsWith("xoauth_")) {
                oauthParams.put(key, param.getValue());
            }
        }
        return oauthParams;
    }
}

/*
 * Holds the nested authentication settings, filled by Gson reflection from the keys named in
 * @SerializedName. There are no setters, so values change only by parsing. A key that is absent
 * leaves its field null. The boxed Integer and Boolean types therefore keep "not set" apart from 0
 * or false, and the outer setting passes that null through unchanged.
 */
package com.galratix.games.sdk.setting.json;

import com.google.gson.annotations.SerializedName;

/**
 * The "authParams" object of the settings JSON.
 */
public class DmmGamesSdkJsonAuthParameter {

    @SerializedName("clientId")
    private String clientId;

    @SerializedName("clientSecret")
    private String clientSecret;

    @SerializedName("secretKey")
    private String secretKey;

    @SerializedName("redirectUri")
    private String redirectUri;

    /**
     * Exposed by the outer setting as getAuthenticationConnectionTimeoutMillis; for example, 1000
     * in the JSON gives 1000 there.
     */
    @SerializedName("connectionTimeoutMillis")
    private Integer connectionTimeoutMillis;

    @SerializedName("readTimeoutMillis")
    private Integer readTimeoutMillis;

    /**
     * Boxed Boolean, so a missing key is null, not false, and callers must handle three states.
     */
    @SerializedName("ignoreSSL")
    private Boolean ignoreSSL;

    @SerializedName("enableExtendTokenAutomatically")
    private Boolean enableExtendTokenAutomatically;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public Integer getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public Integer getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public Boolean getIgnoreSSL() {
        return ignoreSSL;
    }

    public Boolean getEnableExtendTokenAutomatically() {
        return enableExtendTokenAutomatically;
    }
}

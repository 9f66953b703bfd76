/*
 * Holds SDK settings read from a JSON document. Gson fills the private fields by reflection, using
 * the keys named in SerializedName. The getters then apply defaults: a 30-second web view timeout
 * when the value is unset or not positive, null for every auth value when the authParams block is
 * absent, and a new empty list from each event-id getter when marketingEventIds is absent.
 * Environment and development mode are stored as raw strings and converted on each call.
 */
package com.galratix.games.sdk.setting.json;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;

import java.util.ArrayList;
import java.util.List;

public class DmmGamesSdkJsonSetting implements DmmGamesSdkSetting {

    /**
     * A Gson instance holds no per-call state and can be shared across threads, so this one
     * instance serves all parsing.
     */
    private static final Gson GSON = new Gson();

    /**
     * 30000 ms, that is, 30 seconds.
     */
    private static final long DEFAULT_WEB_VIEW_TIMEOUT_MILLIS = 30000;

    @SerializedName("appId")
    private String appId;

    @SerializedName("consumerKey")
    private String consumerKey;

    @SerializedName("consumerSecret")
    private String consumerSecret;

    @SerializedName("environment")
    private String environment;

    @SerializedName("developmentMode")
    private String developmentMode;

    @SerializedName("gameName")
    private String gameName;

    @SerializedName("oauthSignaturePublicKey")
    private String oauthSignaturePublicKey;

    @SerializedName("webViewTimeoutMillis")
    private Long webViewTimeoutMillis;

    /**
     * A primitive boolean reads false when its key is missing from the JSON.
     */
    @SerializedName("isStandaloneAuthEnable")
    private boolean isStandaloneAuthEnable;

    @SerializedName("isSkipMaintenanceApi")
    private boolean isSkipMaintenanceApi;

    @SerializedName("authParams")
    private DmmGamesSdkJsonAuthParameter authParams;

    @SerializedName("marketingEventIds")
    private DmmGamesSdkJsonEventId marketingEventIds;

    /**
     * Boxed, so a missing key stays null and callers can tell "not set" apart from false.
     */
    @SerializedName("isProfileRegisterSkipEnable")
    private Boolean isProfileRegisterSkipEnable;

    @SerializedName("sdkVersion")
    private String sdkVersion;

    /**
     * Malformed JSON throws Gson's JsonSyntaxException.
     */
    public static DmmGamesSdkJsonSetting fromJson(String json) {
        // Unknown keys are ignored, and absent keys leave their fields at the defaults. A null
        // input returns null instead of an object.
        return GSON.fromJson(json, DmmGamesSdkJsonSetting.class);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getConsumerKey() {
        return consumerKey;
    }

    @Override
    public String getConsumerSecret() {
        return consumerSecret;
    }

    @Override
    public Environment getEnvironment() {
        // The conversion runs on each call. An absent or unrecognised string gives whatever
        // Environment.valueFrom returns.
        return Environment.valueFrom(environment);
    }

    @Override
    public DevelopmentMode getDevelopmentMode() {
        return DevelopmentMode.valueFrom(developmentMode);
    }

    @Override
    public String getGameName() {
        return gameName;
    }

    @Override
    public String getOauthSignaturePublicKey() {
        return oauthSignaturePublicKey;
    }

    @Override
    public long getWebViewTimeoutMillis() {
        // Falls back for a missing key and for zero or negative values. Absent, 0 and -5 all give
        // 30000, while 15000 is returned as is.
        if (webViewTimeoutMillis == null || webViewTimeoutMillis <= 0) {
            return DEFAULT_WEB_VIEW_TIMEOUT_MILLIS;
        }

        return webViewTimeoutMillis;
    }

    @Override
    public boolean isStandaloneAuthEnable() {
        return isStandaloneAuthEnable;
    }

    @Override
    public String getClientId() {
        // With no authParams block, every auth getter returns null. The boxed Integer and Boolean
        // return types let callers treat that as "not configured".
        if (authParams == null) {
            return null;
        }

        return authParams.getClientId();
    }

    @Override
    public String getClientSecret() {
        if (authParams == null) {
            return null;
        }

        return authParams.getClientSecret();
    }

    @Override
    public String getSecretKey() {
        if (authParams == null) {
            return null;
        }

        return authParams.getSecretKey();
    }

    @Override
    public String getRedirectUri() {
        if (authParams == null) {
            return null;
        }

        return authParams.getRedirectUri();
    }

    @Override
    public Integer getAuthenticationConnectionTimeoutMillis() {
        if (authParams == null) {
            return null;
        }

        return authParams.getConnectionTimeoutMillis();
    }

    @Override
    public Integer getAuthenticationReadTimeoutMillis() {
        if (authParams == null) {
            return null;
        }

        return authParams.getReadTimeoutMillis();
    }

    @Override
    public Boolean isIgnoreSSL() {
        if (authParams == null) {
            return null;
        }

        return authParams.getIgnoreSSL();
    }

    @Override
    public Boolean enableExtendTokenAutomatically() {
        if (authParams == null) {
            return null;
        }
        return authParams.getEnableExtendTokenAutomatically();
    }

    @Override
    public String getMainActivityName() {
        // No JSON key feeds this value, so it is always null.
        return null;
    }

    @Override
    public List<Long> getFirstBootEventIds() {
        if (marketingEventIds == null) {
            // A fresh mutable list is made on each call, so a caller's changes to it are not kept.
            return new ArrayList<>();
        }
        return marketingEventIds.getFirstBootEventIds();
    }

    @Override
    public List<Long> getBootEventIds() {
        if (marketingEventIds == null) {
            return new ArrayList<>();
        }
        return marketingEventIds.getBootEventIds();
    }

    @Override
    public List<Long> getSignupEventIds() {
        if (marketingEventIds == null) {
            return new ArrayList<>();
        }
        return marketingEventIds.getSignupEventIds();
    }

    @Override
    public List<Long> getSpendEventIds() {
        if (marketingEventIds == null) {
            return new ArrayList<>();
        }
        return marketingEventIds.getSpendEventIds();
    }

    @Override
    public List<Long> getLoginEventIds() {
        if (marketingEventIds == null) {
            return new ArrayList<>();
        }
        return marketingEventIds.getLoginEventIds();
    }

    @Override
    public boolean isSkipMaintenanceApi() {
        return isSkipMaintenanceApi;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public Boolean isProfileRegisterSkipEnable() {
        return isProfileRegisterSkipEnable;
    }
}

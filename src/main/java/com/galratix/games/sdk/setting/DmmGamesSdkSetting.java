/*
 * Declares the read-only view of SDK configuration: app and OAuth credentials, environment and
 * mode, web view and authentication timeouts, feature flags and marketing event id lists.
 * Primitive getters always yield a value, so implementations supply defaults; the JSON form
 * returns 30000 for a missing or non-positive web view timeout.
 */
package com.galratix.games.sdk.setting;

import java.util.List;

/**
 * The SDK settings. Boxed return types are null when the value is not configured.
 */
public interface DmmGamesSdkSetting {

    String getAppId();

    String getConsumerKey();

    String getConsumerSecret();

    Environment getEnvironment();

    DevelopmentMode getDevelopmentMode();

    String getGameName();

    String getOauthSignaturePublicKey();

    long getWebViewTimeoutMillis();

    boolean isStandaloneAuthEnable();

    String getClientId();

    String getClientSecret();

    String getSecretKey();

    String getRedirectUri();

    /**
     * Boxed, so null means not configured rather than zero.
     */
    Integer getAuthenticationConnectionTimeoutMillis();

    Integer getAuthenticationReadTimeoutMillis();

    Boolean isIgnoreSSL();

    Boolean enableExtendTokenAutomatically();

    String getMainActivityName();

    /**
     * The JSON form returns an empty list, not null, when the ids are absent.
     */
    List<Long> getFirstBootEventIds();

    List<Long> getBootEventIds();

    List<Long> getSignupEventIds();

    List<Long> getSpendEventIds();

    List<Long> getLoginEventIds();

    boolean isSkipMaintenanceApi();

    String getSdkVersion();

    Boolean isProfileRegisterSkipEnable();
}

/*
 * Checks how DmmGamesSdkJsonSetting.fromJson maps a settings JSON onto DmmGamesSdkSetting. One
 * test reads a document with every key and both nested objects, and checks that each getter
 * returns it. The nested authParams and marketingEventIds values come out as flat top-level
 * getters. Another test covers the web view timeout fallback, which replaces absent, zero or
 * negative values with 30000 but keeps 1. A third test shows the defaults for missing data.
 * Unknown enum names and absent keys give null, boxed flags stay null, the primitive flag is
 * false, a missing authParams object makes every auth getter null, and a missing marketingEventIds
 * object gives empty lists.
 */
package com.galratix.games.sdk.setting.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;

import java.util.List;

import org.junit.Test;

public class DmmGamesSdkJsonSettingTest {

    /**
     * Every key except mainActivityName is present. The enum values use lower and mixed case to
     * exercise the case-insensitive lookup.
     */
    private static final String FULL = """
            {"appId": "app-1", "consumerKey": "ck", "consumerSecret": "cs",
             "environment": "sandbox", "developmentMode": "Release", "gameName": "Game",
             "oauthSignaturePublicKey": "pk", "webViewTimeoutMillis": 5000,
             "isStandaloneAuthEnable": true, "isSkipMaintenanceApi": true,
             "isProfileRegisterSkipEnable": false, "sdkVersion": "2.1.0",
             "authParams": {"clientId": "cid", "clientSecret": "csec", "secretKey": "sk",
                            "redirectUri": "rebgil://callback", "connectionTimeoutMillis": 1000,
                            "readTimeoutMillis": 2000, "ignoreSSL": false,
                            "enableExtendTokenAutomatically": true},
             "marketingEventIds": {"firstBootEventIds": [1], "bootEventIds": [2, 3],
                                   "signupEventIds": [4], "spendEventIds": [5],
                                   "loginEventIds": [6]}}
            """;

    @Test
    public void readsEveryValueOfASettingsJson() {
        DmmGamesSdkSetting setting = DmmGamesSdkJsonSetting.fromJson(FULL);

        assertEquals("app-1", setting.getAppId());
        assertEquals("ck", setting.getConsumerKey());
        assertEquals("cs", setting.getConsumerSecret());
        // "sandbox" matches SANDBOX only because valueFrom ignores case; likewise "Release"
        // becomes RELEASE.
        assertEquals(Environment.SANDBOX, setting.getEnvironment());
        assertEquals(DevelopmentMode.RELEASE, setting.getDevelopmentMode());
        assertEquals("Game", setting.getGameName());
        assertEquals("pk", setting.getOauthSignaturePublicKey());
        // The JSON integer 5000 is read into the long timeout unchanged, since it is positive.
        assertEquals(5000L, setting.getWebViewTimeoutMillis());
        assertTrue(setting.isStandaloneAuthEnable());
        assertTrue(setting.isSkipMaintenanceApi());
        // Boxed, so an explicit false is kept as Boolean.FALSE and not confused with absent.
        assertEquals(Boolean.FALSE, setting.isProfileRegisterSkipEnable());
        assertEquals("2.1.0", setting.getSdkVersion());
        // The key is absent from FULL, so the getter returns null.
        assertNull(setting.getMainActivityName());

        assertEquals("cid", setting.getClientId());
        assertEquals("csec", setting.getClientSecret());
        assertEquals("sk", setting.getSecretKey());
        assertEquals("rebgil://callback", setting.getRedirectUri());
        // The nested connectionTimeoutMillis surfaces under a different getter name.
        assertEquals(Integer.valueOf(1000), setting.getAuthenticationConnectionTimeoutMillis());
        assertEquals(Integer.valueOf(2000), setting.getAuthenticationReadTimeoutMillis());
        assertEquals(Boolean.FALSE, setting.isIgnoreSSL());
        assertEquals(Boolean.TRUE, setting.enableExtendTokenAutomatically());

        assertEquals(List.of(1L), setting.getFirstBootEventIds());
        // The array [2, 3] becomes Long elements, so it equals List.of(2L, 3L) element by element.
        assertEquals(List.of(2L, 3L), setting.getBootEventIds());
        assertEquals(List.of(4L), setting.getSignupEventIds());
        assertEquals(List.of(5L), setting.getSpendEventIds());
        assertEquals(List.of(6L), setting.getLoginEventIds());
    }

    @Test
    public void webViewTimeoutFallsBackWhenAbsentOrNotPositive() {
        assertEquals(30000L, DmmGamesSdkJsonSetting.fromJson("{}").getWebViewTimeoutMillis());
        assertEquals(30000L, DmmGamesSdkJsonSetting.fromJson("{\"webViewTimeoutMillis\": 0}").getWebViewTimeoutMillis());
        assertEquals(30000L, DmmGamesSdkJsonSetting.fromJson("{\"webViewTimeoutMillis\": -1}").getWebViewTimeoutMillis());
        // 1 is the smallest value kept; 0 and -1 above both fall back to 30000.
        assertEquals(1L, DmmGamesSdkJsonSetting.fromJson("{\"webViewTimeoutMillis\": 1}").getWebViewTimeoutMillis());
    }

    @Test
    public void absentObjectsAndUnknownNamesGiveTheirDefaults() {
        // "staging" matches no Environment, while "debug" matches DEBUG ignoring case.
        DmmGamesSdkSetting setting = DmmGamesSdkJsonSetting.fromJson(
                "{\"environment\": \"staging\", \"developmentMode\": \"debug\"}");

        assertNull(setting.getEnvironment());
        assertEquals(DevelopmentMode.DEBUG, setting.getDevelopmentMode());
        // An absent mode stays null; no default is chosen.
        assertNull(DmmGamesSdkJsonSetting.fromJson("{}").getDevelopmentMode());
        assertNull(setting.isProfileRegisterSkipEnable());
        // A primitive boolean cannot be null, so an absent key reads as false.
        assertFalse(setting.isStandaloneAuthEnable());

        // With no authParams object at all, every auth getter returns null rather than throwing.
        assertNull(setting.getClientId());
        assertNull(setting.getClientSecret());
        assertNull(setting.getSecretKey());
        assertNull(setting.getRedirectUri());
        assertNull(setting.getAuthenticationConnectionTimeoutMillis());
        assertNull(setting.getAuthenticationReadTimeoutMillis());
        assertNull(setting.isIgnoreSSL());
        assertNull(setting.enableExtendTokenAutomatically());

        // With no marketingEventIds object, each list is empty, never null, so callers can iterate
        // without checks.
        assertTrue(setting.getFirstBootEventIds().isEmpty());
        assertTrue(setting.getBootEventIds().isEmpty());
        assertTrue(setting.getSignupEventIds().isEmpty());
        assertTrue(setting.getSpendEventIds().isEmpty());
        assertTrue(setting.getLoginEventIds().isEmpty());
    }
}

/*
 * Holds the marketing event id arrays, filled by Gson reflection. The declared List<Long> type
 * makes a JSON array such as [2, 3] become List.of(2L, 3L). An absent key leaves its field null
 * here, but the outer setting turns that into an empty list before callers see it.
 */
package com.galratix.games.sdk.setting.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "marketingEventIds" object of the settings JSON.
 */
public class DmmGamesSdkJsonEventId {

    @SerializedName("firstBootEventIds")
    private List<Long> firstBootEventIds;

    @SerializedName("bootEventIds")
    private List<Long> bootEventIds;

    @SerializedName("signupEventIds")
    private List<Long> signupEventIds;

    @SerializedName("spendEventIds")
    private List<Long> spendEventIds;

    @SerializedName("loginEventIds")
    private List<Long> loginEventIds;

    public List<Long> getFirstBootEventIds() {
        return firstBootEventIds;
    }

    public List<Long> getBootEventIds() {
        return bootEventIds;
    }

    public List<Long> getSignupEventIds() {
        return signupEventIds;
    }

    public List<Long> getSpendEventIds() {
        return spendEventIds;
    }

    public List<Long> getLoginEventIds() {
        return loginEventIds;
    }
}

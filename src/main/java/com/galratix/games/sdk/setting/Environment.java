/*
 * Names the two server environments; valueFrom maps a setting such as "sandbox" to SANDBOX
 * ignoring case.
 */
package com.galratix.games.sdk.setting;

public enum Environment {
    PRODUCTION,
    SANDBOX;

    /**
     * The constant whose name matches ignoring case; null for null or an unknown name.
     */
    public static Environment valueFrom(String name) {
        for (Environment value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }
}

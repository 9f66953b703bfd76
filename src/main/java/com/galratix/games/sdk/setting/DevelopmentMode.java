/*
 * Names the two development modes; valueFrom maps a setting such as "Release" to RELEASE by a
 * case-insensitive linear search.
 */
package com.galratix.games.sdk.setting;

public enum DevelopmentMode {
    DEBUG,
    RELEASE;

    /**
     * The constant whose name matches ignoring case; null for null or an unknown name.
     */
    public static DevelopmentMode valueFrom(String name) {
        for (DevelopmentMode value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }
}

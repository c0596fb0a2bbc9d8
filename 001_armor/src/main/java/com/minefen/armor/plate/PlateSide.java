/*
 * Names the two plate positions on a carrier, each with a lowercase key.
 */
package com.minefen.armor.plate;

public enum PlateSide {
    FRONT("front"),
    BACK("back");

    private final String key;

    PlateSide(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}

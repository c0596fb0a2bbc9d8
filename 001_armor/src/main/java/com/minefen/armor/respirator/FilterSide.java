/*
 * Names the two filter sockets, each with a lowercase id.
 */
package com.minefen.armor.respirator;

public enum FilterSide
{
    LEFT("left"), RIGHT("right");

    public final String id;

    FilterSide(String id) { this.id = id; }
}

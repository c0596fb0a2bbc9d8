/*
 * Lists the six respirator filter actions, each pairing a side with install, replace or remove,
 * and derives their timing in ticks. Installs run screw 16, commit 32, end 46. Replaces run 50,
 * 66, 80. Removes commit at 28 and end at 42.
 */
package com.minefen.armor.respirator;

public enum FilterOperation
{
    INSTALL_LEFT(FilterSide.LEFT, false, false),
    INSTALL_RIGHT(FilterSide.RIGHT, false, false),
    REPLACE_LEFT(FilterSide.LEFT, true, false),
    REPLACE_RIGHT(FilterSide.RIGHT, true, false),
    REMOVE_LEFT(FilterSide.LEFT, false, true),
    REMOVE_RIGHT(FilterSide.RIGHT, false, true);

    public final FilterSide side;
    public final boolean replacing;
    public final boolean removing;

    FilterOperation(FilterSide side, boolean replacing, boolean removing)
    {
        this.side = side; this.replacing = replacing; this.removing = removing;
    }

    /**
     * A replace waits until 50 so the old filter can come out first; every other operation uses
     * 16.
     */
    public int screwStart() { return replacing ? 50 : 16; }
    public int commitTick() { return removing ? 28 : screwStart() + 16; }
    /**
     * An install ends 14 ticks after its commit, for example 32 + 14 = 46.
     */
    public int duration() { return removing ? 42 : commitTick() + 14; }

    // Index follows declaration order: install/replace/remove pairs, left before right.
    public static FilterOperation of(FilterSide side, boolean remove, boolean occupied)
    {
        // The remove flag overrides occupied, so of(RIGHT, false, true) gives 2 + 1 = 3, which is
        // REPLACE_RIGHT.
        return values()[(remove ? 4 : occupied ? 2 : 0) + (side == FilterSide.RIGHT ? 1 : 0)];
    }
}

/*
 * Enumerates the six plate actions as a side plus replacing and removing flags, and derives the
 * animation schedule from them. Each tick getter builds on an earlier one, starting from openTick,
 * so changing one offset shifts every later milestone.
 */
package com.minefen.armor.plate;

public enum PlateOperation {
    INSERT_FRONT(PlateSide.FRONT, false, false),
    INSERT_BACK(PlateSide.BACK, false, false),
    REPLACE_FRONT(PlateSide.FRONT, true, false),
    REPLACE_BACK(PlateSide.BACK, true, false),
    REMOVE_FRONT(PlateSide.FRONT, false, true),
    REMOVE_BACK(PlateSide.BACK, false, true);

    private final PlateSide side;
    private final boolean replacing;
    private final boolean removing;

    PlateOperation(PlateSide side, boolean replacing, boolean removing) {
        this.side = side;
        this.replacing = replacing;
        this.removing = removing;
    }

    public PlateSide side() {
        return side;
    }

    /**
     * Back-side actions start 6 ticks later: FRONT opens at 10, BACK at 16.
     */
    public int openTick() {
        return side == PlateSide.BACK ? 16 : 10;
    }

    public int handlingTick() {
        return openTick() + 18;
    }

    public int insertTick() {
        return handlingTick() + (replacing ? 36 : 0);
    }

    public int slideTick() {
        return insertTick() + 19;
    }

    /**
     * For REPLACE_FRONT the schedule is handling 28, insert 64, slide 83, close 101, duration 124
     * and commit 97; INSERT_FRONT closes at 65 instead.
     */
    public int closeTick() {
        return handlingTick() + (replacing ? 73 : 37);
    }

    public int durationTicks() {
        return closeTick() + 23;
    }

    /**
     * Removals commit 36 ticks after handling, independent of slideTick; for REMOVE_FRONT that is
     * 64, one tick before its close at 65.
     */
    public int commitTick() {
        return removing ? handlingTick() + 36 : slideTick() + 14;
    }

    public boolean replacing() {
        return replacing;
    }

    public boolean removing() {
        return removing;
    }

    /**
     * remove takes precedence over occupied, so a removal on an occupied side still yields a
     * REMOVE constant.
     */
    public static PlateOperation of(PlateSide side, boolean remove, boolean occupied) {
        if (remove) {
            return side == PlateSide.FRONT ? REMOVE_FRONT : REMOVE_BACK;
        }

        if (occupied) {
            return side == PlateSide.FRONT ? REPLACE_FRONT : REPLACE_BACK;
        }

        return side == PlateSide.FRONT ? INSERT_FRONT : INSERT_BACK;
    }
}

// Stand-in for Minecraft: a mirroring of a block across a vertical plane.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE(null), LEFT_RIGHT(Direction.Axis.Z), FRONT_BACK(Direction.Axis.X);

    private final Direction.Axis flipped;

    Mirror(Direction.Axis flipped) {
        this.flipped = flipped;
    }

    /** The rotation that turns the given facing into its mirror image: half a turn when it points along the flipped axis. */
    public Rotation m_54846_(Direction direction) {
        return flipped != null && direction.m_122434_() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}

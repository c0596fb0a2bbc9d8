// Stand-in for Minecraft: the kind of a dimension, whether the sky lights it.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_223549_) {
}

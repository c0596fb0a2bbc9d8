// Stand-in for Minecraft: a block entity.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}

// Stand-in for Minecraft: a kind of entity (only the type is needed here).
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}

// Stand-in for Minecraft: the baked entity model layers.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}

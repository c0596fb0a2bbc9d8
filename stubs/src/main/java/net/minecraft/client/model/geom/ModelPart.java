// Stand-in for Minecraft: a part of an entity model.
package net.minecraft.client.model.geom;

public final class ModelPart {
}
